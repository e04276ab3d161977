/*
 * Renders a single review on a user's page: reviewer avatar, name, ID, date, text, a star rating
 * and an optional order title. initView inflates and binds the views, then configures the star
 * widget once. setCommentInfo fills every view on each call but does not store the bean.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.CommentInfo;
import com.sy.woaixing.view.widget.WgImageView;

import java.util.Date;

import lib.frame.util.DateFormatter;
import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;
import lib.frame.view.widget.WgStar;

/**
 * 用户评论
 */
public class ItemUserMainComment extends RelativeLayout implements View.OnClickListener {
    @BindView(id = R.id.item_user_main_comment_header)
    private WgImageView headerImage;
    @BindView(id = R.id.item_user_main_comment_name)
    private TextView nameText;
    @BindView(id = R.id.item_user_main_comment_id)
    private TextView idText;
    @BindView(id = R.id.item_user_main_comment_date)
    private TextView dateText;
    @BindView(id = R.id.item_user_main_comment_content)
    private TextView contentText;
    @BindView(click = true, id = R.id.item_user_main_comment_subcontent_body)
    private LinearLayout subcontentBody;
    @BindView(id = R.id.item_user_main_comment_subcontent)
    private TextView subcontentText;
    @BindView(id = R.id.item_user_main_comment_star)
    private WgStar starView;

    private Context context;
    private App app;
    private CommentInfo commentInfo;
    private boolean hasFlag;

    public void setCommentInfo(CommentInfo commentInfo) {
        headerImage.setRoundImg(commentInfo.getUserIcon());
        nameText.setText(commentInfo.getDisplayName());
        // The prefix uses a full-width colon, so a user id of 42 shows as "ID：42".
        idText.setText("ID：" + commentInfo.getUserId());
        contentText.setText(commentInfo.getCommentContent());
        starView.setStar(commentInfo.getCommentStar());
        // Clickable is turned off on each bind, which leaves the stars as a read-only display of
        // the rating.
        starView.setClickable(false);
        // The comment time is passed to Date(long), so it is read as milliseconds since the epoch.
        dateText.setText(DateFormatter.formatDate(new Date(commentInfo.getCommentDatetime())));
        // TextUtils.isEmpty is true for both null and "", so a missing order title hides the whole
        // sub-content block. Visibility is set in both branches, so a reused row never keeps the
        // previous state.
        if(!TextUtils.isEmpty(commentInfo.getOrderTitle())){
            subcontentBody.setVisibility(VISIBLE);
            subcontentText.setText(commentInfo.getOrderTitle());
        }else {
            subcontentBody.setVisibility(GONE);
        }
    }

    private void initView() {
        app = (App) context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.item_user_main_comment, this);
        AnnotateUtil.initBindView(this, this);
        // This setup needs starView to be bound, so it must follow initBindView. setNum gets 5,
        // and setSize gets two dimension resources converted to pixels.
        starView.setNum(5);
        starView.setSize(context.getResources().getDimensionPixelSize(R.dimen.new_24px),
                context.getResources().getDimensionPixelSize(R.dimen.new_12px));
    }

    public ItemUserMainComment(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ItemUserMainComment(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ItemUserMainComment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    @Override
    public void onClick(View view) {
    }
}
