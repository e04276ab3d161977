/*
 * Renders one home-page card from a MainPageStar and picks the cover, title, description, tag and
 * fan count by its info type: 0 has a target type, 1 is a user, 2 is a demand and 3 is a product.
 * Cover images load only once the cover view has a height. So init waits for the first layout with
 * a real width, makes the cover square and posts message 1 after 300 ms. The handler then calls
 * setMainPageStar again with the stored entry so the image loads. onClick routes by the same
 * stored entry and does nothing until one is set.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.api.PayHelper;
import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.MainPageStar;
import com.sy.woaixing.bean.UserInfo;
import com.sy.woaixing.page.activity.order.ProductDetailAct;
import com.sy.woaixing.page.activity.order.TaskDetailAct;
import com.sy.woaixing.page.activity.user.UserMainAct;
import com.sy.woaixing.view.widget.WgImageView;

import lib.frame.util.TextUtil;
import lib.frame.util.ViewUtil;
import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

public class ItemStar extends LinearLayout implements View.OnClickListener {
    private App app;
    private Context context;

    @BindView(id = R.id.item_star)
    private FrameLayout starFrame;
    @BindView(id = R.id.item_star_cover)
    private WgImageView cover;
    @BindView(id = R.id.item_star_tag)
    private WgImageView tag;
    @BindView(id = R.id.item_star_fans)
    private TextView fans;
    @BindView(id = R.id.item_star_title)
    private TextView title;
    @BindView(id = R.id.item_star_discription)
    private TextView description;

    /**
     * Zero means no layout with a real width has been seen yet. The layout listener sets it once
     * and uses it as a one-time guard, so the cover is sized and the reload posted only on that
     * first pass.
     */
    private int cachedWidth = 0;
    private int cachedHeight = 0;
    /**
     * Last entry given to setMainPageStar, possibly null; the delayed reload and onClick both read
     * it.
     */
    private MainPageStar mainPageStar;
    private final int mode = 1;
    // Re-applies the current star once the cover has been sized
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    setMainPageStar(mainPageStar);
                    break;
            }
        }
    };

    /**
     * Hides the frame with INVISIBLE, so the card keeps its space, when the entry is null or has
     * neither a cover nor an avatar; an entry with only an avatar still shows. Info types other
     * than 0 to 3 make the frame visible but change none of its child views.
     */
    public void setMainPageStar(MainPageStar mainPageStar) {
        this.mainPageStar = mainPageStar;
        if (mainPageStar == null || (TextUtils.isEmpty(mainPageStar.getCover()) && TextUtils.isEmpty(mainPageStar.getAvatar()))) {
            starFrame.setVisibility(INVISIBLE);
            return;
        }
        starFrame.setVisibility(VISIBLE);
        if (mainPageStar.getInfoType() == 0) {
            // Skipped while the cover is still unmeasured; the handler's call after the first
            // layout loads it.
            if (cover.getHeight() > 0) {
                cover.setImgUrl(mainPageStar.getCover());
            }
            title.setText(mainPageStar.getTitle());
            description.setText(mainPageStar.getBak1());
            // String.valueOf turns a null target type into "null", which falls to default and
            // hides the tag instead of throwing in the switch.
            switch (String.valueOf(mainPageStar.getTargetType())) {
                case "artist":
                    tag.setImageResource(R.mipmap.home_yir);
                    break;
                case "demand":
                    tag.setImageResource(R.mipmap.home_renwu);
                    break;
                case "product":
                    tag.setImageResource(R.mipmap.home_fuwu);
                    break;
                default:
                    tag.setVisibility(GONE);
                    break;
            }
        } else if (mainPageStar.getInfoType() == 1) {
            if (cover.getHeight() > 0) {
                cover.setImgUrl(mainPageStar.getAvatar());
            }
            // The title goes through PayHelper with the display name and VIP level rather than
            // being set directly.
            PayHelper.getInstance(context).setVipName(title, mainPageStar.getDisplayName(), mainPageStar.getVipLevel());
            description.setText(mainPageStar.getIntro());
            tag.setVisibility(GONE);
            fans.setText("粉丝：" + mainPageStar.getFansCount());
        } else if (mainPageStar.getInfoType() == 2) {
            if (cover.getHeight() > 0) {
                cover.setImgUrl(mainPageStar.getDemandCover());
            }
            title.setText(mainPageStar.getDemandTitle());
            // Restyles the description as a price before filling it; for example, a minimum amount
            // of 50 reads "￥50".
            description.setTextAppearance(context, R.style.TEXT_THEME_26PX_100A);
            description.setText("￥" + mainPageStar.getMinAmount());
            fans.setText("粉丝：" + mainPageStar.getFansCount());
        } else if (mainPageStar.getInfoType() == 3) {
            if (cover.getHeight() > 0) {
                cover.setImgUrl(mainPageStar.getProductCover());
            }
            title.setText(mainPageStar.getProductTitle());
            description.setTextAppearance(context, R.style.TEXT_THEME_26PX_100A);
            description.setText("￥" + mainPageStar.getMinPrice());
            fans.setText("粉丝：" + mainPageStar.getFansCount());
        }

    }

    public ItemStar(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ItemStar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ItemStar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Inflation must come before initBindView so the annotated ids can be found among this view's
     * children; the layout and click listeners are attached afterwards.
     */
    private void init() {
        app = (App) context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.item_star, this);
        AnnotateUtil.initBindView(this, this);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Handles the first pass with a real width. For example, a 360 px wide card gets a
                // 360 x 360 cover (width times 1/1), cropped to fill, and the 300 ms delayed
                // message rebinds the entry now that the cover has a height.
                if (cachedWidth == 0 && getWidth() > 0) {
                    cachedWidth = getWidth();
                    cachedHeight = getHeight();
                    ViewUtil.setViewSize(cover, cachedWidth, cachedWidth * 1 / 1);
                    cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    handler.sendEmptyMessageDelayed(1, 300);
                } else if (cover.getHeight() > 0) {
                    setVisibility(VISIBLE);
                }
            }
        });

        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes by the same info type as setMainPageStar; a null entry or an unknown type opens
        // nothing.
        if (mainPageStar != null) {
            if (mainPageStar.getInfoType() == 0) {
                if (mainPageStar != null && !TextUtils.isEmpty(mainPageStar.getTargetType())) {
                    switch (mainPageStar.getTargetType()) {
                        case "artist":
                            // An artist target opens a profile only when the target object is a
                            // non-empty number; that number becomes the user id, with the entry's
                            // title as the display name.
                            if (!TextUtils.isEmpty(mainPageStar.getTargetObject()) && TextUtil.isNumber(mainPageStar.getTargetObject())) {
                                UserInfo userInfo = new UserInfo();
                                userInfo.setUserId(mainPageStar.getTargetObject());
                                userInfo.setDisplayName(mainPageStar.getTitle());
                                userInfo.setAvatar(mainPageStar.getAvatar());
                                app.openActivity(UserMainAct.class, "INTENT_TAG", userInfo);
                            }
                            break;
                        case "demand":
                            app.openActivity(TaskDetailAct.class, "INTENT_TAG", mainPageStar);
                            break;
                        case "product":
                            app.openActivity(ProductDetailAct.class, "INTENT_TAG", mainPageStar);
                            break;
                    }
                }
            } else if (mainPageStar.getInfoType() == 1) {
                // A user entry builds its profile from its own user id, avatar and display name.
                UserInfo uInfo = new UserInfo();
                uInfo.setUserId(mainPageStar.getUserId());
                uInfo.setAvatar(mainPageStar.getAvatar());
                uInfo.setDisplayName(mainPageStar.getDisplayName());
                app.openActivity(UserMainAct.class, "INTENT_TAG", uInfo);
            } else if (mainPageStar.getInfoType() == 2) {
                app.openActivity(TaskDetailAct.class, "INTENT_TAG", mainPageStar);
            } else if (mainPageStar.getInfoType() == 3) {
                app.openActivity(ProductDetailAct.class, "INTENT_TAG", mainPageStar);
            }
        }
    }
}
