/*
 * A vertical card built in code: a cover image, a single-line title and a single-line price on a
 * rounded framed background. A global layout listener sizes the cover into a square as wide as the
 * card once the card has a width. On later passes where the cover has a height, the listener calls
 * setServiceInfo, which fills the title, the price and a rounded cover with corner radius
 * new_10px.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.bean.ServiceInfo;
import com.sy.woaixing.view.widget.WgImageView;

import lib.frame.util.ViewUtil;

/**
 * Description: 任务订单项
 */
public class ItemOrder extends LinearLayout {

    private WgImageView coverImg;
    private TextView titleText;
    private TextView priceText;

    /**
     * new_12px padding is applied to all four sides of the title but only to the sides and bottom
     * of the price, so the gap between the two is not doubled.
     */
    private int padding = 0;
    /**
     * Zero means the card has not been measured yet; once set, the cover is never resized again.
     */
    private int imageWidth = 0;

    private Context context;

    private ServiceInfo serviceInfo;

    public ItemOrder(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ItemOrder(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ItemOrder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void setServiceInfo(ServiceInfo serviceInfo){
        this.serviceInfo = serviceInfo;
        titleText.setText("空虚等待单子，啥都干，啥都可以！！！");
        priceText.setText("￥9,000/次");
        coverImg.setRoundCornerImg("http://media.example/images/2017/01/18/1518-26-118/",
                context.getResources().getDimensionPixelSize(R.dimen.new_10px));
    }

    private void initView(){
        padding = context.getResources().getDimensionPixelSize(R.dimen.new_12px);
        setOrientation(LinearLayout.VERTICAL);
        coverImg = new WgImageView(context);
        titleText = new TextView(context);
        titleText.setTextAppearance(context, R.style.TEXT_BLACK_26PX_87A);
        titleText.setSingleLine(true);
        titleText.setPadding(padding, padding, padding, padding);
        priceText = new TextView(context);
        priceText.setTextAppearance(context, R.style.TEXT_THEME_26PX_100A);
        priceText.setSingleLine();
        priceText.setPadding(padding, 0, padding, padding);
        addView(coverImg);
        addView(titleText);
        addView(priceText);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (imageWidth == 0 && getWidth() > 0){
                    imageWidth = getWidth();
                    // The cover height equals the width, e.g. a card 300 px wide gets a 300×300
                    // cover.
                    ViewUtil.setViewSize(coverImg, imageWidth, imageWidth * 1 / 1);
                }
                else if (coverImg.getHeight() > 0){
                    // This runs on every later layout pass once the cover has a height, so
                    // setServiceInfo is called repeatedly and must give the same result each time.
                    setServiceInfo(serviceInfo);
                }
            }
        });
        setBackgroundResource(R.drawable.grey_frame_white_bg_round_corner_small);
    }
}
