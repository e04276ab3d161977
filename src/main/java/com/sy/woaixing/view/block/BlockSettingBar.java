/*
 * A settings row made of an icon, a title and up to three round avatars. setData sets the icon and
 * title; setImg decides which avatars show. The two setters are independent and can be called in
 * any order after construction. The block handles no clicks itself.
 */
package com.sy.woaixing.view.block;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.bean.UserInfo;
import com.sy.woaixing.view.widget.WgImageView;

import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

public class BlockSettingBar extends RelativeLayout {

    @BindView(id = R.id.block_setting_bar_icon)
    private ImageView iconView;

    @BindView(id = R.id.block_setting_bar_title)
    private TextView titleView;

    @BindView(id = R.id.block_setting_bar_img0)
    private WgImageView avatarFirst;

    @BindView(id = R.id.block_setting_bar_img1)
    private WgImageView avatarSecond;

    @BindView(id = R.id.block_setting_bar_img2)
    private WgImageView avatarThird;

    private Context context;

    public BlockSettingBar(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BlockSettingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BlockSettingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Each avatar slot depends only on its own argument. A non-null user shows that user's avatar
     * as a round image, and null removes the slot with GONE. Example: (a, null, b) shows the first
     * and third avatars with no gap left for the second.
     */
    public void setImg(UserInfo user0, UserInfo user1, UserInfo user2) {

        if (null != user0) {
            avatarFirst.setVisibility(View.VISIBLE);
            avatarFirst.setRoundImg(user0.getAvatar());
        } else
            avatarFirst.setVisibility(View.GONE);

        if (null != user1) {
            avatarSecond.setVisibility(View.VISIBLE);
            avatarSecond.setRoundImg(user1.getAvatar());
        } else
            avatarSecond.setVisibility(View.GONE);

        if (null != user2) {
            avatarThird.setVisibility(View.VISIBLE);
            avatarThird.setRoundImg(user2.getAvatar());
        } else
            avatarThird.setVisibility(View.GONE);
    }

    /**
     * resIcon must be a drawable resource id; strTitle is shown as given.
     */
    public void setData(int resIcon, String strTitle) {

        iconView.setImageResource(resIcon);
        titleView.setText(strTitle);
    }

    private void init() {

        // The binding step fills the annotated fields from the inflated layout, so it must follow
        // the inflation.
        LayoutInflater.from(context).inflate(R.layout.block_setting_bar, this);
        AnnotateUtil.initBindView(this, this);
    }
}
