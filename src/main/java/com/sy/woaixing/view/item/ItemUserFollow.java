/*
 * Shows one followed user as a row, with avatar, VIP-aware name and intro text, all bound from a
 * UserInfo. Each constructor stores the context and runs initView, which inflates the layout,
 * binds the annotated views and makes the whole row clickable. setUserInfo fills the views and
 * keeps the bean, and onClick then reads that bean. Tapping the cancel text posts an event; any
 * other tap opens the user's page.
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
import com.sy.woaixing.page.activity.user.UserMainAct;
import com.sy.woaixing.view.widget.WgImageView;

import lib.frame.bean.EventBase;
import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户关注列
 */
public class ItemUserFollow extends RelativeLayout implements View.OnClickListener {
    @BindView(id = R.id.item_user_follow_header)
    private WgImageView headerImage;
    @BindView(click = true, id = R.id.item_user_cancel_follow)
    private TextView cancelFollowText;
    @BindView(id = R.id.item_user_follow_name)
    private TextView nameText;
    @BindView(id = R.id.item_user_follow_signature)
    private TextView signatureText;

    private Context context;
    private App app;
    private UserInfo userInfo;

    /**
     * Must be called before any click, since both onClick branches read the stored userInfo.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        headerImage.setRoundImg(userInfo.getAvatar());
        // PayHelper writes the display name into nameText and is also given the VIP level.
        PayHelper.getInstance(context).setVipName(nameText, userInfo.getDisplayName(), userInfo.getVipLevel());
        signatureText.setText(userInfo.getIntro());
    }

    private void initView() {
        app = (App) context.getApplicationContext();
        // Inflate must come before initBindView, or the annotated fields find no views to bind.
        LayoutInflater.from(context).inflate(R.layout.item_user_follow, this);
        AnnotateUtil.initBindView(this, this);
        setOnClickListener(this);
    }

    public ItemUserFollow(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ItemUserFollow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ItemUserFollow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    @Override
    public void onClick(View view) {
        // The row itself was registered as a click target in initView, so taps anywhere but the
        // cancel text fall to the else branch.
        if (view == cancelFollowText) {
            //取消关注
            EventBus.getDefault().post(new EventBase(12002, userInfo));
        } else {
            //进入用户主页
            userInfo.setUserId(userInfo.getByFollowId());
            app.openActivity(UserMainAct.class, "INTENT_TAG", userInfo);
        }
    }
}
