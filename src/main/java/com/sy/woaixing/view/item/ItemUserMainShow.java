/*
 * Shows one show entry from a user's page as a cover image with title and content, and opens its
 * web page on tap. setShowInfo stores the bean and fills the views. onClick reads the stored bean,
 * so a bind must come before any click.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.ShowInfo;
import com.sy.woaixing.view.widget.WgImageView;

import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

/**
 * 用户秀场
 */

public class ItemUserMainShow extends RelativeLayout implements View.OnClickListener {
    @BindView(id = R.id.item_user_main_show_header)
    private WgImageView coverImage;
    @BindView(id = R.id.item_user_main_show_title)
    private TextView titleText;
    @BindView(id = R.id.item_user_main_show_content)
    private TextView contentText;

    private Context context;
    private App app;
    private ShowInfo showInfo;

    public void setShowInfo(ShowInfo showInfo){
        this.showInfo = showInfo;
        // The cover is drawn with rounded corners sized by the new_10px dimension converted to
        // pixels.
        coverImage.setRoundCornerImg(showInfo.getCover(), context.getResources().getDimensionPixelSize(R.dimen.new_10px));
        titleText.setText(showInfo.getTitle());
        contentText.setText(showInfo.getContent());
    }

    private void initView() {
        app = (App) context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.item_user_main_show, this);
        AnnotateUtil.initBindView(this, this);
        setOnClickListener(this);
    }

    public ItemUserMainShow(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ItemUserMainShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ItemUserMainShow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    @Override
    public void onClick(View view) {
        // A row with a null or empty URL does nothing on tap. Otherwise the URL opens in an H5
        // page titled with the app name string.
        if(!TextUtils.isEmpty(showInfo.getUrl())){
            app.openH5PageWithTitle(showInfo.getUrl(), context.getString(R.string.app_name));
        }
    }
}
