/*
 * A profile header that shows the logged-in user's avatar, name with VIP styling, ID, intro, coin
 * balance and experience, or a logged-out placeholder. refresh reads everything from App's current
 * login user on each call. init does not call refresh, so the owner must call it after
 * construction and after any login change. onClick checks login state at tap time: when logged in,
 * the coin area, star area and header open their screens. When logged out, any of them opens the
 * login screen.
 */
package com.sy.woaixing.view.block;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.api.PayHelper;
import com.sy.woaixing.base.App;
import com.sy.woaixing.page.activity.login.LoginAct;
import com.sy.woaixing.page.activity.personal.MyCoinAct;
import com.sy.woaixing.page.activity.personal.MyStarAct;
import com.sy.woaixing.page.activity.user.UserMainAct;
import com.sy.woaixing.view.widget.WgImageView;

import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

public class BlockUserHeader extends RelativeLayout implements View.OnClickListener {
    private App app;

    @BindView(click = true, id = R.id.block_user_header)
    private LinearLayout headerLayout;

    @BindView(id = R.id.block_user_header_cover)
    private WgImageView coverView;

    @BindView(id = R.id.block_user_header_title)
    private TextView titleView;

    @BindView(id = R.id.block_user_header_id)
    private TextView idView;

    @BindView(id = R.id.block_user_header_signature)
    private TextView signatureView;

    @BindView(click = true, id = R.id.block_user_header_coin)
    private LinearLayout coinLayout;

    @BindView(id = R.id.block_user_header_coin_str)
    private TextView coinText;

    @BindView(click = true, id = R.id.block_user_header_star)
    private LinearLayout starLayout;

    @BindView(id = R.id.block_user_header_star_str)
    private TextView starText;

    private Context context;

    public BlockUserHeader(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BlockUserHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BlockUserHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * No user is cached here. Every call rereads the login state and user from App, so a call
     * right after login or logout shows the change.
     */
    public void refresh() {

        if (app.isLoggedIn()) {
            idView.setVisibility(View.VISIBLE);
            signatureView.setVisibility(View.VISIBLE);

            // Assumes getLoginUser is non-null whenever isLoggedIn is true.
            coverView.setRoundImg(app.getLoginUser().getAvatar());
            // PayHelper writes the display name into the title view, styled by the user's VIP
            // level.
            PayHelper.getInstance(context).setVipName(titleView, app.getLoginUser().getDisplayName(), app.getLoginUser().getVipLevel());
            idView.setText("ID：" + app.getLoginUser().getUserId());
            signatureView.setText(app.getLoginUser().getIntro());

            coinText.setText(app.getLoginUser().getBalanceStr() + " 星币");
            starText.setText(app.getLoginUser().getExperience() + " 星星");
        } else {
            idView.setVisibility(View.GONE);
            signatureView.setVisibility(View.GONE);

            // The previous user's image URL is cleared before the placeholder resource is set, so
            // the placeholder does not sit alongside an earlier avatar URL.
            coverView.clearImgUrl();
            coverView.setImageResource(R.mipmap.me_head);

            // The logged-out placeholder name is passed with VIP level 0.
            PayHelper.getInstance(context).setVipName(titleView, "未登录", 0);

            // The logged-out counters show a bare "0" without the unit text used in the logged-in
            // case.
            coinText.setText("0");
            starText.setText("0");
        }
    }

    private void init() {
        app = (App) context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.block_user_header, this);
        AnnotateUtil.initBindView(this, this);
    }

    @Override
    public void onClick(View v) {
        // Login is checked when the tap happens, not when refresh last ran. A tap after logout
        // therefore goes to the login screen even if the header still shows old data.
        if (app.isLoggedIn()) {
            if (v == coinLayout) {
                app.openActivity(MyCoinAct.class);
            } else if (v == starLayout) {
                app.openActivity(MyStarAct.class);
            } else if (v == headerLayout) {
                // Passes the current login user under "INTENT_TAG", the same key the search blocks
                // use for the user screen.
                app.openActivity(UserMainAct.class, "INTENT_TAG", app.getLoginUser());
            }
        } else
            app.openActivity(LoginAct.class);
    }
}
