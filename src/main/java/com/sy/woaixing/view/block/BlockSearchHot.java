/*
 * Shows up to three featured search entries as square cover tiles, each with a badge for its type,
 * and opens the matching screen when a tile is tapped. setList keeps the list in stars and fills
 * tiles and badges for the first one to three entries. It hides the whole block when the list is
 * null or empty. onClick and openItem read that same stored list by tile position, so taps always
 * follow the last list given. init inflates and binds the views, works out the tile size from the
 * screen width, and applies it once after the first real layout pass.
 */
package com.sy.woaixing.view.block;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.MainPageStar;
import com.sy.woaixing.bean.UserInfo;
import com.sy.woaixing.page.activity.order.ProductDetailAct;
import com.sy.woaixing.page.activity.order.TaskDetailAct;
import com.sy.woaixing.page.activity.user.UserMainAct;
import com.sy.woaixing.view.widget.WgImageView;

import java.util.List;

import lib.frame.bean.EventBase;
import lib.frame.util.ViewUtil;
import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

import org.greenrobot.eventbus.EventBus;

public class BlockSearchHot extends RelativeLayout implements View.OnClickListener {
    private App app;

    @BindView(click = true, id = R.id.block_search_hot_refresh)
    private TextView refreshView;

    @BindView(click = true, id = R.id.block_search_hot_0)
    private WgImageView coverFirst;

    @BindView(click = true, id = R.id.block_search_hot_1)
    private WgImageView coverSecond;

    @BindView(click = true, id = R.id.block_search_hot_2)
    private WgImageView coverThird;

    @BindView(id = R.id.block_search_hot_tag0)
    private WgImageView tagFirst;

    @BindView(id = R.id.block_search_hot_tag1)
    private WgImageView tagSecond;

    @BindView(id = R.id.block_search_hot_tag2)
    private WgImageView tagThird;

    @BindView(id = R.id.block_search_hot_frame_0)
    private ImageView frameFirst;

    @BindView(id = R.id.block_search_hot_frame_1)
    private ImageView frameSecond;

    @BindView(id = R.id.block_search_hot_frame_2)
    private ImageView frameThird;

    private Context context;

    /**
     * Stays 0 until the tile sizes have been applied in the layout listener, then 1 for good, so
     * the sizing runs only once per view.
     */
    private int laidOut = 0;

    /**
     * Square tile side, shared by covers and frames. Example: a screen 1080 px wide with a 36 px
     * gap dimension gives (1080 - 144) / 3 = 312 px.
     */
    private int itemWidth = 0, itemHeight = 0;

    /**
     * The last list given to setList. openItem looks entries up here by tile index, so it must
     * stay in the same order as the covers.
     */
    private List<MainPageStar> stars;

    public BlockSearchHot(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BlockSearchHot(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BlockSearchHot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Fills covers and badges from the first one, two or three entries; a list longer than three
     * shows only its first three. The list is stored before the empty check, so an empty list is
     * stored as well and later taps find nothing.
     */
    public void setList(List<MainPageStar> list) {

        this.stars = list;

        if (null != list && list.size() > 0) {
            setVisibility(View.VISIBLE);

            // Slots two and three start INVISIBLE rather than GONE, so they keep their space. With
            // a shorter list the first tile stays where it sits in a full row.
            coverFirst.setVisibility(View.VISIBLE);
            coverSecond.setVisibility(View.INVISIBLE);
            coverThird.setVisibility(View.INVISIBLE);

            if (list.size() == 1) {

                coverFirst.setVisibility(View.VISIBLE);
                coverFirst.setImgUrl(list.get(0).getCover());

                // String.valueOf gives the text "null" for a missing type, so that case falls into
                // default instead of throwing inside the string switch. Unknown types hide the
                // badge.
                switch (String.valueOf(list.get(0).getTargetType())) {
                    case "product":
                        tagFirst.setImageResource(R.mipmap.home_fuwu);
                        break;

                    case "demand":
                        tagFirst.setImageResource(R.mipmap.home_renwu);
                        break;

                    case "artist":
                        tagFirst.setImageResource(R.mipmap.home_yir);
                        break;

                    default:
                        tagFirst.setVisibility(View.GONE);
                        break;
                }
            } else if (list.size() == 2) {

                coverFirst.setVisibility(View.VISIBLE);
                coverSecond.setVisibility(View.VISIBLE);

                coverFirst.setImgUrl(list.get(0).getCover());
                coverSecond.setImgUrl(list.get(1).getCover());

                switch (String.valueOf(list.get(0).getTargetType())) {
                    case "product":
                        tagFirst.setImageResource(R.mipmap.home_fuwu);
                        break;

                    case "demand":
                        tagFirst.setImageResource(R.mipmap.home_renwu);
                        break;

                    case "artist":
                        tagFirst.setImageResource(R.mipmap.home_yir);
                        break;

                    default:
                        tagFirst.setVisibility(View.GONE);
                        break;
                }

                // Same badge choice as the first slot, applied to the second entry.
                switch (String.valueOf(list.get(1).getTargetType())) {
                    case "product":
                        tagSecond.setImageResource(R.mipmap.home_fuwu);
                        break;

                    case "demand":
                        tagSecond.setImageResource(R.mipmap.home_renwu);
                        break;

                    case "artist":
                        tagSecond.setImageResource(R.mipmap.home_yir);
                        break;

                    default:
                        tagSecond.setVisibility(View.GONE);
                        break;
                }
            } else {

                coverFirst.setVisibility(View.VISIBLE);
                coverSecond.setVisibility(View.VISIBLE);
                coverThird.setVisibility(View.VISIBLE);

                coverFirst.setImgUrl(list.get(0).getCover());
                coverSecond.setImgUrl(list.get(1).getCover());
                coverThird.setImgUrl(list.get(2).getCover());

                switch (String.valueOf(list.get(0).getTargetType())) {
                    case "product":
                        tagFirst.setImageResource(R.mipmap.home_fuwu);
                        break;

                    case "demand":
                        tagFirst.setImageResource(R.mipmap.home_renwu);
                        break;

                    case "artist":
                        tagFirst.setImageResource(R.mipmap.home_yir);
                        break;

                    default:
                        tagFirst.setVisibility(View.GONE);
                        break;
                }

                switch (String.valueOf(list.get(1).getTargetType())) {
                    case "product":
                        tagSecond.setImageResource(R.mipmap.home_fuwu);
                        break;

                    case "demand":
                        tagSecond.setImageResource(R.mipmap.home_renwu);
                        break;

                    case "artist":
                        tagSecond.setImageResource(R.mipmap.home_yir);
                        break;

                    default:
                        tagSecond.setVisibility(View.GONE);
                        break;
                }

                // Third entry badge, same mapping. The mapping is repeated per slot and kept in
                // step with the type cases in openItem.
                switch (String.valueOf(list.get(2).getTargetType())) {
                    case "product":
                        tagThird.setImageResource(R.mipmap.home_fuwu);
                        break;

                    case "demand":
                        tagThird.setImageResource(R.mipmap.home_renwu);
                        break;

                    case "artist":
                        tagThird.setImageResource(R.mipmap.home_yir);
                        break;

                    default:
                        tagThird.setVisibility(View.GONE);
                        break;
                }
            }

            // Crops each cover to fill its square tile whatever the source image's aspect ratio.
            coverFirst.setScaleType(ImageView.ScaleType.CENTER_CROP);
            coverSecond.setScaleType(ImageView.ScaleType.CENTER_CROP);
            coverThird.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else
            setVisibility(View.GONE);
    }

    private void init() {
        app = (App) context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.block_search_hot, this);
        AnnotateUtil.initBindView(this, this);

        // Four gap widths are taken from the screen width before it is split into three equal
        // tiles. Integer division drops any remainder pixels.
        itemWidth = (ViewUtil.screenWidth - context.getResources().getDimensionPixelSize(R.dimen.new_12px) * 4) / 3;
        itemHeight = itemWidth;

        // Global layout callbacks fire after every layout pass. The size change is applied here
        // rather than in init because the child views must already be attached and measured.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // Sizes once; setting them again would ask for another layout, endlessly.
                if (laidOut == 0 && getWidth() > 0) {
                    // Set before the sizes change so the layout pass those changes trigger falls
                    // through the guard.
                    laidOut = 1;

                    ViewUtil.setViewSize(coverFirst, itemWidth, itemHeight);
                    ViewUtil.setViewSize(coverSecond, itemWidth, itemHeight);
                    ViewUtil.setViewSize(coverThird, itemWidth, itemHeight);
                    ViewUtil.setViewSize(frameFirst, itemWidth, itemHeight);
                    ViewUtil.setViewSize(frameSecond, itemWidth, itemHeight);
                    ViewUtil.setViewSize(frameThird, itemWidth, itemHeight);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        if (v == refreshView) {
            // The block does not reload anything itself. It posts an EventBase with code 11002 on
            // the default EventBus, and the subscriber to that code supplies a new list through
            // setList.
            EventBus.getDefault().post(new EventBase(11002));
        } else if (v == coverFirst) {
            openItem(0);
        } else if (v == coverSecond) {
            openItem(1);
        } else if (v == coverThird) {
            openItem(2);
        }
    }

    /**
     * Opens the screen for the entry at the tapped tile index. The bounds check drops taps past
     * the end of the stored list; with two entries, index 2 does nothing.
     */
    private void openItem(int position) {

        if (position < stars.size()) {

            MainPageStar star = stars.get(position);

            // Product and demand entries pass the whole entry under "INTENT_TAG". Artist entries
            // pass a UserInfo instead. Any other type does nothing.
            switch (String.valueOf(star.getTargetType())) {
                case "product":
                    app.openActivity(ProductDetailAct.class, "INTENT_TAG", star);
                    break;

                case "demand":
                    app.openActivity(TaskDetailAct.class, "INTENT_TAG", star);
                    break;

                case "artist":

                    // Only the user id is filled, taken from the entry's target object. The user
                    // screen gets no other profile fields from here.
                    UserInfo userInfo = new UserInfo();
                    userInfo.setUserId(star.getTargetObject());

                    app.openActivity(UserMainAct.class, "INTENT_TAG", userInfo);
                    break;

                default:
                    break;
            }
        }
    }
}
