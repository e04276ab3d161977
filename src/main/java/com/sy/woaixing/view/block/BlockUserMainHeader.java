/*
 * Shows a user's profile header with avatar, VIP-styled display name, ID, intro and a cover image
 * under a transparent action bar. The constructors call initView, which inflates the layout and
 * binds the annotated views. A caller then pushes data in through setUserDetailInfo or
 * setUserInfo. Both setters recompute isOwnProfile by comparing the shown user ID with the
 * logged-in user's ID. That flag decides what the action bar's right button shows and does: the
 * owner's click posts an event, and anyone else's click opens the report screen, or login when
 * signed out. Tapping the cover opens the album with the avatar URL.
 */
package com.sy.woaixing.view.block;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.api.PayHelper;
import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.UserDetailInfo;
import com.sy.woaixing.bean.UserInfo;
import com.sy.woaixing.page.activity.album.AlbumActivity;
import com.sy.woaixing.page.activity.login.LoginAct;
import com.sy.woaixing.page.activity.personal.ReportAct;
import com.sy.woaixing.view.widget.WgActionBar;
import com.sy.woaixing.view.widget.WgImageView;

import java.util.ArrayList;
import java.util.List;

import lib.frame.image.ImageLoader;
import lib.frame.bean.EventBase;
import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;
import lib.frame.view.widget.WgActionBarBase;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description 用户中心头部
 */
public class BlockUserMainHeader extends FrameLayout implements View.OnClickListener {

    private Context context;
    private App app;
    @BindView(id = R.id.block_user_main_header_actionbar)
    private WgActionBar actionBar;
    @BindView(click = true, id = R.id.block_user_main_header_cover)
    private WgImageView cover;
    @BindView(id = R.id.block_user_main_header_img)
    private WgImageView avatar;
    @BindView(id = R.id.block_user_main_header_name)
    private TextView name;
    @BindView(id = R.id.block_user_main_header_id)
    private TextView idText;
    @BindView(id = R.id.block_user_main_header_signature)
    private TextView signature;

    private FrameLayout bodyFrame;
    private EditText editText;
    /**
     * Stays false until one of the two setters runs, so the right-button listener treats the
     * profile as someone else's before any data arrives.
     */
    private boolean isOwnProfile;//是否自己的个人主页

    /**
     * Assigned only by setUserInfo; reportOrLogin forwards this field, and onClick falls back to
     * it when userDetailInfo is null.
     */
    private UserInfo userInfo;
    /**
     * Assigned only by setUserDetailInfo; onClick prefers this bean's avatar over userInfo's.
     */
    private UserDetailInfo userDetailInfo;

    /**
     * 把数据设置到view
     **/
    public void setUserDetailInfo(UserDetailInfo userDetailInfo) {
        this.userDetailInfo = userDetailInfo;
        avatar.setRoundImg(userDetailInfo.getAvatar(), context.getResources().getDimensionPixelSize(R.dimen.new_2px));
        PayHelper.getInstance(context).setVipName(name, userDetailInfo.getDisplayName(), userDetailInfo.getVipLevel());
        idText.setText("ID：" + userDetailInfo.getUserId());
        signature.setText(userDetailInfo.getIntro());
        // Both the bean's user ID and app.getLoginUser() are dereferenced here, so neither may be
        // null when the setter is called.
        isOwnProfile = userDetailInfo.getUserId().equals(app.getLoginUser().getUserId());
        if (isOwnProfile) {
            // The owner gets the edit icon with empty text; other users get a text label with icon
            // resource 0, meaning no icon.
            actionBar.setBarRight(R.mipmap.user_mainpage_edit, "");
        } else {
            actionBar.setBarRight(0, "举报");
        }
        // This setter loads the avatar URL into the cover through ImageLoader with center-crop,
        // while setUserInfo uses setImgUrl and FIT_XY for the same URL.
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance(context).display(userDetailInfo.getAvatar(), cover);
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        avatar.setRoundImg(userInfo.getAvatar(), context.getResources().getDimensionPixelSize(R.dimen.new_2px));
        PayHelper.getInstance(context).setVipName(name, userInfo.getDisplayName(), userInfo.getVipLevel());
        idText.setText("ID：" + userInfo.getUserId());
        signature.setText(userInfo.getIntro());
        isOwnProfile = userInfo.getUserId().equals(app.getLoginUser().getUserId());
        // For other users the right slot gets neither icon nor text, but a click there still
        // reaches reportOrLogin because the listener only checks isOwnProfile.
        actionBar.setBarRight(isOwnProfile ? R.mipmap.user_mainpage_edit : 0, "");
        cover.setScaleType(ImageView.ScaleType.FIT_XY);
        cover.setImgUrl(userInfo.getAvatar());
    }

    /**
     * Opens ReportAct with the userInfo field under the INTENT_TAG key when logged in, otherwise
     * sends the user to LoginAct first.
     */
    private void reportOrLogin() {
        if (app.isLoggedIn()) {
            app.openActivity(ReportAct.class, "INTENT_TAG", userInfo);
        } else {
            app.openActivity(LoginAct.class);
        }
    }

    /**
     * 初始化页面所有控件
     */
    private void initView() {
        app = (App) context.getApplicationContext();
        // Inflation must happen before initBindView, which looks up the annotated ids inside
        // this view.
        LayoutInflater.from(context).inflate(R.layout.block_user_main_header, this);
        AnnotateUtil.initBindView(this, this);

        actionBar.setBarLeft(R.mipmap.back, "");
        // Default edit icon, shown until a setter replaces the right slot based on isOwnProfile.
        actionBar.setBarRight(R.mipmap.user_mainpage_edit, "");
        // Color 0 is fully transparent, letting the cover image show behind the bar.
        actionBar.setBackgroundColor(0);
        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int location) {
                switch (location) {
                    case WgActionBarBase.LEFT:
                        app.finishActivity(app.getCurrentActivity());
                        break;
                    case WgActionBarBase.RIGHT:
                        if (isOwnProfile) {
                            // Posts an EventBase carrying code 12004 to the default EventBus
                            // instead of opening an editor directly.
                            EventBus.getDefault().post(new EventBase(12004));
                        } else {
                            reportOrLogin();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public BlockUserMainHeader(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BlockUserMainHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public BlockUserMainHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    @Override
    public void onClick(View v) {
        // The cover receives clicks because its BindView has click set, which makes initBindView
        // register this view as its listener. If neither setter has run, the list stays empty and
        // nothing opens. Otherwise the album receives a one-item list and start index 0.
        if (v == cover) {
            List<String> imgList = new ArrayList<>();
            if (userDetailInfo != null) {
                imgList.add(userDetailInfo.getAvatar());
            } else if (userInfo != null) {
                imgList.add(userInfo.getAvatar());
            }
            if (imgList.size() > 0) {
                app.openActivity(AlbumActivity.class, "INTENT_TAG", new Object[]{imgList, 0});
            }
        }
    }
}
