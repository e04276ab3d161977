/*
 * Shows the VIP-center header: avatar, name, a level text line and a pay button, under a
 * transparent action bar with a back icon and a title. The constructors call initView, which
 * inflates the layout and binds the views. setVipCenterInfo then fills the views and keeps the
 * bean so that the pay button can forward it to VipOpenAct.
 */
package com.sy.woaixing.view.block;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.VipCenterInfo;
import com.sy.woaixing.page.activity.personal.VipOpenAct;
import com.sy.woaixing.view.widget.WgActionBar;
import com.sy.woaixing.view.widget.WgImageView;

import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;
import lib.frame.view.widget.WgActionBarBase;

/**
 * @Description 会员中心头部
 */
public class BlockVipCenterHeader extends FrameLayout implements View.OnClickListener {

    private Context context;
    private App app;
    @BindView(id = R.id.block_vip_center_header_actionbar)
    private WgActionBar actionBar;
    @BindView(id = R.id.block_vip_center_header_cover)
    private WgImageView cover;
    @BindView(id = R.id.block_vip_center_header_img)
    private WgImageView avatar;
    @BindView(id = R.id.block_vip_center_header_name)
    private TextView name;
    @BindView(id = R.id.block_vip_center_header_leavel)
    private TextView levelText;
    /**
     * The click flag makes initBindView route this button's taps to onClick; it is the only
     * clickable bound view here.
     */
    @BindView(click = true, id = R.id.block_vip_center_header_pay)
    private TextView payButton;

    /**
     * Held so that onClick can pass it on; it stays null until setVipCenterInfo runs.
     */
    private VipCenterInfo vipCenterInfo;

    /**
     * 把数据设置到view
     **/
    public void setVipCenterInfo(VipCenterInfo vipCenterInfo) {
        this.vipCenterInfo = vipCenterInfo;
        avatar.setRoundImg(vipCenterInfo.getAvatar());
        name.setText(vipCenterInfo.getDisplayName());
        levelText.setText(vipCenterInfo.getContent());
        // A vipFlag of 0 selects the first label; any other value, for example 1 or 2, selects the
        // second.
        payButton.setText(vipCenterInfo.getVipFlag() == 0 ? "开通VIP" : "VIP续费");
    }


    /**
     * 初始化页面所有控件
     */
    private void initView() {
        app = (App) context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.block_vip_center_header, this);
        AnnotateUtil.initBindView(this, this);

        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("会员中心");
        // Color 0 makes the bar transparent over the cover.
        actionBar.setBackgroundColor(0);
        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int location) {
                // Only the left location is handled, closing the current activity; any other
                // location does nothing.
                switch (location) {
                    case WgActionBarBase.LEFT:
                        app.finishActivity(app.getCurrentActivity());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public BlockVipCenterHeader(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BlockVipCenterHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public BlockVipCenterHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v == payButton) {
            // Forwards the stored bean under INTENT_TAG, so it carries whatever the last
            // setVipCenterInfo call supplied, or null before any call.
            app.openActivity(VipOpenAct.class, "INTENT_TAG", vipCenterInfo);
        }
    }
}
