/*
 * Builds a home-page ad block made of a paging carousel and two smaller side images, all sized
 * from the screen width. Every constructor runs initView, which inflates the layout, binds the
 * views and fixes their pixel sizes once. setData must come afterwards: it supplies the carousel
 * pages and sets the two side image covers. A tap on a carousel page or on either side image is
 * passed to PayHelper.handleTarget with that ad's target type and target object.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.sy.woaixing.R;
import com.sy.woaixing.api.PayHelper;
import com.sy.woaixing.bean.MainPageAdInfo;
import com.sy.woaixing.view.widget.WgImageView;

import java.util.List;

import lib.frame.util.ViewUtil;
import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

/**
 * 首页Banner
 */
public class ItemMainPageBanner extends LinearLayout implements View.OnClickListener {

    @BindView(id = R.id.item_mainpage_banner_0)
    private ConvenientBanner banner;
    @BindView(id = R.id.item_mainpage_banner_1_0, click = true)
    private WgImageView leftImage;
    @BindView(id = R.id.item_mainpage_banner_1_1, click = true)
    private WgImageView rightImage;

    private Context context;
    private List<MainPageAdInfo> adList;
    /**
     * leftAd and rightAd are set only by setData, and onClick dereferences them, so setData must
     * run before a side image can be tapped.
     */
    private MainPageAdInfo leftAd;
    private MainPageAdInfo rightAd;

    private int itemWidth = 0;
    private int itemHeight = 0;
    private int smallImageWidth = 0;
    private int smallImageHeight = 0;

    public ConvenientBanner getBanner() {
        return banner;
    }

    /**
     * 设置数据
     */
    public void setData(final List<MainPageAdInfo> list, final MainPageAdInfo
            adLeft, final MainPageAdInfo adRight) {
        this.adList = list;
        this.leftAd = adLeft;
        this.rightAd = adRight;

        banner.setVisibility(View.VISIBLE);

        // The holder creator makes a new MainPageAdHolder each time the carousel asks for one.
        // setPages returns the banner, which lets the click listener be chained on.
        banner.setPages(new CBViewHolderCreator<MainPageAdHolder>() {
            @Override
            public MainPageAdHolder createHolder() {
                return new MainPageAdHolder();
            }
        }, list).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes into the same list given to setPages, the final parameter
                // captured here rather than the adList field.
                PayHelper.getInstance(context)
                        .handleTarget(
                                list.get(position).getTargetType(),
                                list.get(position).getTargetObject());
            }
        });

        // Both adLeft and adRight must be non-null, since their covers are read without a check.
        leftImage.setImgUrl(adLeft.getCover());
        rightImage.setImgUrl(adRight.getCover());
    }

    public ItemMainPageBanner(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    public ItemMainPageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    public ItemMainPageBanner(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.item_mainpage_banner,
                this);
        AnnotateUtil.initBindView(this, this);
        // Three new_12px gaps are subtracted from the screen width and the rest is halved. For
        // example, with a width of 1080 and a gap of 12 px, the result is (1080 - 36) / 2 = 522.
        // Two such columns plus three gaps fill the screen width.
        itemWidth = (ViewUtil.screenWidth - context.getResources()
                .getDimensionPixelOffset(R.dimen.new_12px) * 3) / 2;
        // The height keeps a 7:5 ratio using integer division, so 522 * 5 / 7 = 2610 / 7 = 372.
        itemHeight = itemWidth * 5 / 7;
        smallImageWidth = itemWidth;
        // One gap is taken off the carousel height and the rest is split between the two images.
        // With the numbers above, (372 - 12) / 2 = 180, so two small images and the gap match the
        // carousel height.
        smallImageHeight = (itemHeight - context.getResources()
                .getDimensionPixelOffset(R.dimen.new_12px)) / 2;
        ViewUtil.setViewSize(banner, itemWidth, itemHeight);
        ViewUtil.setViewSize(leftImage, smallImageWidth, smallImageHeight);
        ViewUtil.setViewSize(rightImage, smallImageWidth, smallImageHeight);
        leftImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rightImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onClick(View v) {
        if (v == leftImage) {
            PayHelper.getInstance(context).handleTarget(
                    leftAd.getTargetType(), leftAd.getTargetObject());
        } else if (v == rightImage) {
            PayHelper.getInstance(context).handleTarget(
                    rightAd.getTargetType(), rightAd.getTargetObject());
        }
    }
}
