/*
 * A compact product card that opens ProductDetailAct when tapped with a product bound. It starts
 * INVISIBLE. On the first layout pass with a width, a global layout listener makes the cover a
 * FIT_XY square as wide as the card and posts a refresh 500 ms later through the Handler; later
 * passes, once the cover has a height, make the card visible. The refresh calls setProductInfo
 * again, which loads the cover image only when the cover has a height, so a product bound before
 * layout gets its image from that delayed call.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.ProductInfo;
import com.sy.woaixing.page.activity.order.ProductDetailAct;
import com.sy.woaixing.view.widget.WgImageView;

import lib.frame.util.ViewUtil;
import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

/**
 * Description: 简版商品项
 */
public class ItemOtherProduct extends LinearLayout implements View.OnClickListener {

    @BindView(id = R.id.item_other_product)
    private FrameLayout container;

    @BindView(id = R.id.item_other_product_cover)
    private WgImageView coverImg;

    @BindView(id = R.id.item_other_product_tag)
    private WgImageView tagImg;

    @BindView(id = R.id.item_other_product_fans)
    private TextView fansText;

    @BindView(id = R.id.item_other_product_title)
    private TextView titleText;

    @BindView(id = R.id.item_other_product_price)
    private TextView priceText;

    /**
     * Zero means the card has not been measured; it is set once on the first layout pass that
     * reports a width.
     */
    private int coverWidth = 0;
    private int coverHeight = 0;

    private App app;
    private ProductInfo productInfo;
    private Context context;

    /**
     * A null product makes the container INVISIBLE, which keeps its space in the layout, rather
     * than GONE.
     */
    public void setProductInfo(ProductInfo productInfo){
        this.productInfo = productInfo;
        if (null != productInfo){
            container.setVisibility(View.VISIBLE);
            // The image load waits until the cover is sized; with a height of 0 only the text is
            // set, and the delayed refresh retries it.
            if (coverImg.getHeight() > 0){
                coverImg.setImgUrl(productInfo.getProductCover());
            }
            titleText.setText(productInfo.getProductTitle());
            priceText.setText("￥" + productInfo.getMinPrice());
        }
        else{
            container.setVisibility(INVISIBLE);
        }
    }

    public ItemOtherProduct(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ItemOtherProduct(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ItemOtherProduct(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        app = (App)context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.item_other_product, this);
        AnnotateUtil.initBindView(this, this);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (coverWidth == 0 && getWidth() > 0){
                    coverWidth = getWidth();
                    coverHeight = getHeight();
                    ViewUtil.setViewSize(coverImg, coverWidth, coverWidth * 1 / 1);
                    coverImg.setScaleType(ImageView.ScaleType.FIT_XY);
                    // The 500 ms delay lets the resized cover be laid out first, so that
                    // setProductInfo can pass its height check when the message arrives.
                    handler.sendEmptyMessageDelayed(refreshWhat, 500);
                }
                else if (coverImg.getHeight() > 0){
                    // Visibility is restored only after the cover has a real height, so the card
                    // is never shown with an unsized image.
                    setVisibility(VISIBLE);
                }
            }
        });
        setOnClickListener(this);
        // The card stays hidden until the layout listener has sized the cover, even if
        // setProductInfo runs earlier.
        setVisibility(INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // With no product bound, a tap does nothing.
        if (productInfo != null){
            app.openActivity(ProductDetailAct.class, "INTENT_TAG", productInfo);
        }
    }

    /**------------------异步刷新start------------------**/
    /** 刷新界面 */
    private final int refreshWhat = 1;

    /**
     * The Handler uses the looper of the thread that constructs the view, so the refresh runs on
     * that thread.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case refreshWhat:
                    // The refresh binds whatever product is stored at that moment; if none is, the
                    // container is hidden.
                    setProductInfo(productInfo);
                    break;

                default:
                    break;

            }
        }

    };

    /**------------------异步刷新end------------------**/
}
