/*
 * Shows one product as a list cell. Each constructor stores the context and runs initView, which
 * inflates the layout into this view and fills the @BindView fields. setProductInfo then copies a
 * ProductInfo into those widgets and keeps it. onClick reads that stored bean, so setProductInfo
 * has to run before the cell can be tapped. Taps come from the cell body or the book button, and
 * both hand productInfo to the app to open another activity.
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
import com.sy.woaixing.page.activity.login.LoginAct;
import com.sy.woaixing.page.activity.order.ProductBuyAct;
import com.sy.woaixing.page.activity.order.ProductDetailAct;
import com.sy.woaixing.view.widget.WgImageView;

import java.util.Date;

import lib.frame.util.DateFormatter;
import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

public class ItemProduct extends RelativeLayout implements View.OnClickListener {

    @BindView(id = R.id.item_product_cover)
    private WgImageView productCover;        //图像
    @BindView(id = R.id.item_product_title)
    private TextView productTitle;           //标题
    @BindView(id = R.id.item_product_money)
    private TextView productMoney;        //金额
    @BindView(id = R.id.item_product_detail)
    private TextView productDetail;          //发布人/服务分类
    @BindView(id = R.id.item_product_post_time)
    private TextView postTime;        //过期时间
    /**
     * Flagged click = true so its taps reach onClick; setProductInfo decides whether it shows.
     */
    @BindView(id = R.id.item_product_book,click = true)
    private TextView bookButton;        //订购
    @BindView(id = R.id.item_product_tag)
    private TextView productTag;
    @BindView(id = R.id.item_product_sold)
    private TextView soldCount;
    @BindView(id = R.id.item_product_user0)
    private WgImageView userAvatar0;
    @BindView(id = R.id.item_product_user1)
    private WgImageView userAvatar1;
    @BindView(id = R.id.item_product_user2)
    private WgImageView userAvatar2;


    private App app;
    private int spareInt;
    private Context context;
    private ProductInfo productInfo;
    /**
     * Keeps the bean for onClick, then fills each widget. The publisher line depends on the
     * current activity's simple class name, and the book button depends on login state, so the
     * same bean can render differently on different screens.
     */
    public void setProductInfo(ProductInfo productInfo){
        this.productInfo = productInfo;

        productCover.setImgUrl(productInfo.getProductCover());
        productTitle.setText(productInfo.getProductTitle());
        productMoney.setText("￥"+productInfo.getMinPrice());
        // Inside HisProductAct and MyProductAct the products belong to one publisher, so the
        // service type is shown instead of the publisher name.
        if(app.getCurrentActivity().getClass().getSimpleName().equals("HisProductAct") || app.getCurrentActivity().getClass().getSimpleName().equals("MyProductAct")){
            productDetail.setText("服务分类：" + productInfo.getProductTypeString());
        }else {
            productDetail.setText("发布人：" + productInfo.getDisplayName());
        }
        postTime.setText("过期时间："+ DateFormatter.formatDate(new Date(productInfo.getEndDatetime())));
        // Prefixing an empty string turns the count into text; a bare int would select the setText
        // overload that takes a resource id.
        soldCount.setText(""+productInfo.getBuyCount());
        // The button is hidden only when a user is logged in and owns this product; INVISIBLE
        // keeps its space so the row layout does not shift. Every other case shows it.
        if(app.isLoggedIn() && app.getLoginUser().getUserId().equals(productInfo.getUserId())){
            bookButton.setVisibility(View.INVISIBLE);
        }else {
            bookButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * app must be set before setProductInfo runs. Widgets are bound only after inflation, so the
     * inflate call must precede initBindView.
     */
    private void initView(){
        this.app = (App)context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.item_product,this);
        AnnotateUtil.initBindView(this, this);
        // Registers the whole cell as a click source; onClick tells it apart from the book button
        // by comparing view identity.
        setOnClickListener(this);
    }

    public ItemProduct(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ItemProduct(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ItemProduct(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    @Override
    public void onClick(View view){
        // A tap on the cell body opens the product detail, passing the bean under the key
        // INTENT_TAG.
        if(view == this){
            app.openActivity(ProductDetailAct.class,"INTENT_TAG",productInfo);
        }else if(view == bookButton){
            if(app.isLoggedIn() &&!app.getLoginUser().getUserId().equals(productInfo.getUserId())) {    //已登录且不是自己的商品
                app.openActivity(ProductBuyAct.class, "INTENT_TAG", productInfo);
            }else {
                // Any case that fails the check above, including no login at all, opens the login
                // screen without passing the product.
                app.openActivity(LoginAct.class);
            }
        }
    }
}
