/*
 * Shows one order as a list cell with up to three action buttons. setProductInfo fills price,
 * quantity, parties and time, then calls refreshStatus. refreshStatus uses the order's status
 * string to rewrite the buyerName line and to choose which buttons show and what they say. onClick
 * maps the three buttons to indexes 0, 1 and 2 for handleAction, which switches on the same status
 * strings, so a button's label in refreshStatus and its action in handleAction must be changed
 * together. Cancel and complete are posted as EventBase objects on the default EventBus; the other
 * actions open activities through the app, passing productInfo or its seller info.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.ProductInfo;
import com.sy.woaixing.page.activity.im.ChatAct;
import com.sy.woaixing.page.activity.order.AppealAct;
import com.sy.woaixing.page.activity.order.CommentAct;
import com.sy.woaixing.page.activity.order.OrderDetailAct;
import com.sy.woaixing.page.activity.order.ProductOrderConfirmAct;
import com.sy.woaixing.view.widget.WgImageView;

import lib.frame.bean.EventBase;
import lib.frame.util.DateFormatter;
import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

import org.greenrobot.eventbus.EventBus;

public class ItemProductBuy extends FrameLayout implements View.OnClickListener {

    @BindView(id = R.id.item_product_buy_title)
    private TextView productTitle;           //标题
    /**
     * Starts as the buyer's name, but refreshStatus replaces its text in each of the eight
     * statuses it handles, so it usually shows a status message instead.
     */
    @BindView(id = R.id.item_product_buy_user)
    private TextView buyerName;          //购买人/订单状态
    @BindView(id = R.id.item_product_buy_cover)
    private WgImageView productCover;        //产品图
    @BindView(id = R.id.item_product_buy_detail)
    private TextView sellerName;        //发布人
    @BindView(id = R.id.item_product_buy_money)
    private TextView productPrice;        //单价
    @BindView(id = R.id.item_product_buy_num)
    private TextView quantityText;        //数量
    @BindView(id = R.id.item_product_buy_time)
    private TextView orderTime;
    @BindView(id = R.id.item_product_buy_tag)
    private TextView statusTag;
    @BindView(id = R.id.item_product_buy_money_count)
    private TextView totalPrice;        //合计
    /**
     * Like the other two buttons it is flagged click = true; onClick passes index 0 for it, 1 for
     * secondButton and 2 for thirdButton.
     */
    @BindView(id = R.id.item_product_buy_btn_0,click = true)
    private TextView firstButton;        //完成
    @BindView(id = R.id.item_product_buy_btn_1,click = true)
    private TextView secondButton;
    @BindView(id = R.id.item_product_buy_btn_2,click = true)
    private TextView thirdButton;



    private App app;
    private final int defaultCount = 1;
    private int spareInt;
    private Context context;
    private ProductInfo productInfo;

    public ItemProductBuy(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ItemProductBuy(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ItemProductBuy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Stores the bean for the click handlers, then fills the fixed fields. getSellerInfo and
     * getBuyerInfo are dereferenced directly, so both must be present. refreshStatus has to run
     * last because it overwrites the buyer line set just before it.
     */
    public void setProductInfo(ProductInfo productInfo){
        this.productInfo = productInfo;
        orderTime.setText(DateFormatter.formatDateTime(productInfo.getOrderDatetime()));
        productCover.setImgUrl(productInfo.getProductCover());
        productTitle.setText(productInfo.getTitle());
        sellerName.setText("发布人：" + productInfo.getSellerInfo().getDisplayName());
        productPrice.setText("￥" + productInfo.getPrice());
        quantityText.setText("数量：x"+productInfo.getNumber());
        // The total is computed here as quantity times unit price rather than read from the bean.
        // For example, number 3 and price 50 append 150 after the 合计：￥ prefix.
        totalPrice.setText("合计：￥"+(productInfo.getNumber()*productInfo.getPrice()));
        buyerName.setText("购买人：" + productInfo.getBuyerInfo().getDisplayName());
        refreshStatus();
    }

    /**
     * The tag always shows the bean's own status text on the same background. The switch then
     * picks, per status, the buyerName message and style and the three buttons' visibility and
     * labels. A status string outside the eight cases leaves the buttons and buyer line as they
     * were.
     */
    private void refreshStatus(){
        statusTag.setText(productInfo.getStatusString());           //订单状态的文本
        statusTag.setBackgroundResource(R.drawable.theme_half_right_small_corner);
        switch (productInfo.getStatus()){      // 设置按钮状态
            case "waitAudit":
                buyerName.setText("未审核");
                firstButton.setVisibility(View.GONE);
                secondButton.setVisibility(View.GONE);
                thirdButton.setVisibility(View.VISIBLE);
                thirdButton.setText("取消订单");
                break;
            case "audited":
                buyerName.setTextAppearance(context, R.style.TEXT_RED_28PX_100A);
                buyerName.setText("未支付");
                firstButton.setVisibility(View.GONE);
                secondButton.setVisibility(View.VISIBLE);
                thirdButton.setVisibility(View.VISIBLE);
                secondButton.setText("支付");
                thirdButton.setText("取消订单");
                break;
            case "paid":
                buyerName.setText("等待接单");
                buyerName.setTextAppearance(context, R.style.TEXT_GOLD_28PX_100A);
                firstButton.setVisibility(View.GONE);
                secondButton.setVisibility(View.GONE);
                thirdButton.setVisibility(View.VISIBLE);
                thirdButton.setText("联系艺人");
                break;
            case "accepted":
                buyerName.setTextAppearance(context, R.style.TEXT_GOLD_28PX_100A);
                // With complaintFlag 0 the line reads 艺人已接单 and the 申诉 button shows. Any other
                // value switches to the appeal notice and hides that button.
                buyerName.setText(productInfo.getComplaintFlag() == 0? "艺人已接单" : "订单有疑问，已提交申诉");
                firstButton.setVisibility(View.GONE);
                secondButton.setVisibility(productInfo.getComplaintFlag() == 0 ? View.VISIBLE : View.GONE);
                thirdButton.setVisibility(View.VISIBLE);
                secondButton.setText("申诉");
                thirdButton.setText("联系艺人");
                break;
            case "applyCheck":
                buyerName.setTextAppearance(context, R.style.TEXT_THEME_28PX_100A);
                buyerName.setText("艺人已完成");
                // Both 完成 and 申诉 appear only when complaintFlag is 0; 联系艺人 shows either way.
                firstButton.setVisibility(productInfo.getComplaintFlag() == 0 ? View.VISIBLE : View.GONE);
                secondButton.setVisibility(productInfo.getComplaintFlag() == 0 ? View.VISIBLE : View.GONE);
                thirdButton.setVisibility(View.VISIBLE);
                firstButton.setText("完成");
                secondButton.setText("申诉");
                thirdButton.setText("联系艺人");
                break;
            case "completed":
                buyerName.setTextAppearance(context, R.style.TEXT_RED_28PX_100A);
                // commentedFlag 1 gives 订单已完成 with the label 已评价; any other value gives 未评价 and
                // the label 评价.
                buyerName.setText(productInfo.getCommentedFlag() == 1 ? "订单已完成" : "未评价");
                firstButton.setVisibility(View.GONE);
                secondButton.setVisibility(View.GONE);
                if(productInfo.getCommentedFlag() == 1){
                    thirdButton.setText("已评价");
                }else {
                    thirdButton.setText("评价");
                }
                break;
            case "rejected":
                buyerName.setTextAppearance(context, R.style.TEXT_RED_28PX_100A);
                buyerName.setText("艺人拒绝接单");
                firstButton.setVisibility(View.GONE);
                secondButton.setVisibility(View.GONE);
                thirdButton.setVisibility(View.VISIBLE);
                thirdButton.setText("已拒绝");
                break;
            case "canceled":
                buyerName.setTextAppearance(context, R.style.TEXT_BLACK_28PX_54A);
                buyerName.setText("您已取消订单");
                firstButton.setVisibility(View.GONE);
                secondButton.setVisibility(View.GONE);
                thirdButton.setVisibility(View.VISIBLE);
                thirdButton.setText("已取消");
                break;
        }
    }

    private void initView(){
        this.app = (App)context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.item_product_buy,this);
        AnnotateUtil.initBindView(this, this);
        setOnClickListener(this);
    }

    /**
     * Interprets a button index against the current status, matching the labels refreshStatus
     * gave. An index with no meaning for the status, or a status outside these cases, does
     * nothing.
     */
    private void handleAction(int index){
        switch (productInfo.getStatus()){
            case "waitAudit":       //未审核
                if(index == 2){     //取消订单
                    // Cancelling is not done in the cell. An EventBase with code 1116 carrying the
                    // bean is posted for any subscriber on the default bus.
                    EventBus.getDefault().post(new EventBase(1116,productInfo));
                }
                break;
            case "audited":     //已审核
                if(index == 1){     //支付
                    // Before the confirm screen opens, the order values are copied into the bean's
                    // purchase setters. The unit price becomes the product price, the quantity
                    // becomes the buy count, the down payment becomes the order price, the buyer
                    // phone becomes the contact phone, and the seller display name becomes the
                    // seller name. These setters change the same bean this cell displays.
                    productInfo.setProductPrice(productInfo.getPrice());
                    productInfo.setBuyCount(productInfo.getNumber());
                    productInfo.setOrderPrice(productInfo.getDownpayment());
                    productInfo.setContactPhone(productInfo.getBuyerPhone());
                    productInfo.setSellerName(productInfo.getSellerInfo().getDisplayName());
                    app.openActivity(ProductOrderConfirmAct.class,"INTENT_TAG",productInfo);
                } else if(index == 2){       //取消订单
                    EventBus.getDefault().post(new EventBase(1116,productInfo));
                }
                break;
            case "paid":        //等待接单
                if(index == 2){     //联系
                    app.openActivity(ChatAct.class, "INTENT_TAG", productInfo.getSellerInfo());
                }
                break;
            case "accepted":        //艺人已接单
            // accepted falls through to applyCheck, so both statuses share these three actions. In
            // accepted, refreshStatus hides the 完成 button, so index 0 arrives only from applyCheck
            // with complaintFlag 0.
            case "applyCheck":
                if(index == 0){     //完成
                    // Completion is posted as code 1119 with the bean, in the same way cancel uses
                    // 1116.
                    EventBus.getDefault().post(new EventBase(1119,productInfo));
                }else if(index == 1){       //申诉
                    app.openActivity(AppealAct.class,"INTENT_TAG",productInfo);
                }else if(index == 2){       //联系
                    app.openActivity(ChatAct.class, "INTENT_TAG", productInfo.getSellerInfo());
                }
                break;
            case "completed":       //订单已完成
                if(index == 2){
                    // commentedFlag 0 opens the comment screen; any other value opens the order
                    // detail instead.
                    if(productInfo.getCommentedFlag() == 0){
                        app.openActivity(CommentAct.class,"INTENT_TAG",productInfo);
                    }else {
                        app.openActivity(OrderDetailAct.class, "INTENT_TAG", productInfo);
                    }
                }
                break;
            case "rejected":        //艺人拒绝接单
                if(index == 2){
                    app.openActivity(OrderDetailAct.class, "INTENT_TAG", productInfo);
                 }
                break;
            case "canceled":        //您已取消订单
                if(index == 2){
                    app.openActivity(OrderDetailAct.class, "INTENT_TAG", productInfo);
                }
                break;
        }
    }

    @Override
    public void onClick(View view){
        // Buttons are matched by identity. Any other click source, which is the cell body
        // registered in initView, opens the order detail.
        if(view == firstButton){
            handleAction(0);
        }else if(view == secondButton){
            handleAction(1);
        }else if(view == thirdButton){
            handleAction(2);
        }else {
            app.openActivity(OrderDetailAct.class,"INTENT_TAG",productInfo);
        }
    }
}
