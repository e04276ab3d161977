/*
 * Fills a product cell from a ProductInfo and routes its taps. Each constructor runs initView to
 * inflate the layout and bind the widgets. setProductInfo writes the creation time, cover, title,
 * seller intro, minimum price, validity date and buyer count, then lets refreshStatus set the tag.
 * onClick turns the three buttons into indexes for handleAction and sends body taps to the product
 * detail. Both paths read the productInfo stored by setProductInfo, so that call must come before
 * any click.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.ProductInfo;
import com.sy.woaixing.page.activity.order.PostProductAct;
import com.sy.woaixing.page.activity.order.ProductDetailAct;
import com.sy.woaixing.view.widget.WgImageView;

import java.util.Date;

import lib.frame.bean.EventBase;
import lib.frame.util.DateFormatter;
import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

import org.greenrobot.eventbus.EventBus;

/**
 * Product cell for the publisher's own list. The status tag logic is in refreshStatus, which
 * setProductInfo calls.
 */
public class ItemProductMy extends RelativeLayout implements View.OnClickListener {

    @BindView(id = R.id.item_product_my_cover)
    private WgImageView productCover;        //图像
    @BindView(id = R.id.item_product_my_title)
    private TextView productTitle;           //标题
    @BindView(id = R.id.item_product_my_detail)
    private TextView productDetail;          //描述
    @BindView(id = R.id.item_product_my_money)
    private TextView productPrice;        //金额
    @BindView(id = R.id.item_product_my_time)
    private TextView postTime;        //发布时间
    @BindView(id = R.id.item_product_my_tag)
    private TextView statusTag;
    @BindView(id = R.id.item_product_my_status)
    private TextView statusText;
    @BindView(id = R.id.item_product_my_buy_count)
    private TextView buyCountText;
    @BindView(id = R.id.item_product_my_btn_0,click = true)
    private TextView firstButton;
    @BindView(id = R.id.item_product_my_btn_1,click = true)
    private TextView secondButton;
    @BindView(id = R.id.item_product_my_btn_2,click = true)
    private TextView thirdButton;


    private App app;
    private int spareInt;
    private Context context;
    private ProductInfo productInfo;

    /**
     * Every status uses the same background drawable, so only the tag text changes between
     * statuses.
     */
    private void refreshStatus(){
        statusTag.setText(productInfo.getStatusString());
        statusTag.setBackgroundResource(R.drawable.theme_half_right_small_corner);
    }

    public void setProductInfo(ProductInfo productInfo){
        this.productInfo = productInfo;
        postTime.setText(DateFormatter.formatDateTime(productInfo.getCreateDatetime()));
        productCover.setImgUrl(productInfo.getProductCover());
        productTitle.setText(productInfo.getTitle());
        // The description line shows the seller's intro. getSellerInfo is dereferenced directly,
        // so it must not be null.
        productDetail.setText(productInfo.getSellerInfo().getIntro());
        productPrice.setText("￥"+productInfo.getMinPrice());
        // statusText carries the validity date taken from the bean's end time, under the label
        // 有效期.
        statusText.setText("有效期："+DateFormatter.formatDate(new Date(productInfo.getEndDatetime())));
        // The count is concatenated before the suffix; for example, a count of 5 renders as 5人购买.
        buyCountText.setText(productInfo.getBuyCount()+"人购买");
        refreshStatus();
    }

    private void initView(){
        this.app = (App)context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.item_product_my,this);
        AnnotateUtil.initBindView(this, this);
        setOnClickListener(this);
    }

    public ItemProductMy(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ItemProductMy(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ItemProductMy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Index 1 posts code 1122 with the bean on the default EventBus. Index 2 opens the post editor
     * with the bean. Other indexes do nothing.
     */
    private void handleAction(int index){
        if(index == 1){
            EventBus.getDefault().post(new EventBase(1122,productInfo));
        }else if(index == 2){   // 编辑
            app.openActivity(PostProductAct.class, "INTENT_TAG",productInfo);
        }
    }

    @Override
    public void onClick(View view){
        if(view == firstButton){
            handleAction(0);
        }else if(view == secondButton){
            handleAction(1);
        }else if(view == thirdButton){
            handleAction(2);
        }else {
            // Taps outside the three buttons arrive here because initView registered the cell
            // itself, and they open the product detail with the bean.
            app.openActivity(ProductDetailAct.class,"INTENT_TAG",productInfo);
        }
    }

}
