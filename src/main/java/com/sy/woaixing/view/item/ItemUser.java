/*
 * Shows one person as a row bound from either a UserInfo (avatar, VIP-styled name, intro) or a
 * ViewerInfo (avatar, plain name, intro, last visit time). Clicking the row opens that person's
 * profile. The click prefers the UserInfo when both have been set, and otherwise falls back to the
 * viewer's own UserInfo.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.api.PayHelper;
import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.UserInfo;
import com.sy.woaixing.bean.ViewerInfo;
import com.sy.woaixing.page.activity.user.UserMainAct;
import com.sy.woaixing.view.widget.WgImageView;

import lib.frame.util.DateFormatter;
import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

public class ItemUser extends RelativeLayout implements View.OnClickListener {
    private App app;
    private Context context;

    @BindView(id = R.id.item_user_header, click = true)
    private WgImageView header;
    @BindView(id = R.id.item_user_name)
    private TextView name;
    @BindView(id = R.id.item_user_signature)
    private TextView signature;
    @BindView(id = R.id.item_user_date)
    private TextView date;
    private UserInfo userInfo;
    private ViewerInfo viewerInfo;

    /**
     * Leaves the date view untouched, so only viewer rows show a time.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        header.setRoundImg(userInfo.getAvatar());
        PayHelper.getInstance(context).setVipName(name, userInfo.getDisplayName(), userInfo.getVipLevel());
        signature.setText(userInfo.getIntro());
    }

    /**
     * The name is set as plain text here, without the VIP styling that setUserInfo applies.
     */
    public void setViewerInfo(ViewerInfo viewerInfo) {
        this.viewerInfo = viewerInfo;
        header.setRoundImg(viewerInfo.getAvatar());
        name.setText(viewerInfo.getDisplayName());
        signature.setText(viewerInfo.getIntro());
        date.setText(DateFormatter.formatDateTime(viewerInfo.getLastvisitDatetime()));
    }

    public ItemUser(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ItemUser(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ItemUser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Inflates item_user and binds the fields before the row becomes clickable.
     */
    private void init() {
        app = (App) context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.item_user, this);
        AnnotateUtil.initBindView(this, this);
        setOnClickListener(this);
    }

    /**
     * Only clicks on the row itself open a profile; if neither setter was called, nothing happens.
     */
    @Override
    public void onClick(View v) {
        if (v == this) {
            if (userInfo != null) {
                app.openActivity(UserMainAct.class, "INTENT_TAG", userInfo);
            } else if (viewerInfo != null) {
                app.openActivity(UserMainAct.class, "INTENT_TAG", viewerInfo.getUserInfo());
            }
        }
    }
}
