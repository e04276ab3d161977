/*
 * Shows one order that the current user is selling as a list row: cover, title, buyer, unit price,
 * quantity and total, plus a status line and up to three action buttons. setProductInfo fills the
 * views and then calls bindStatus, which picks each button's label and visibility from the order's
 * status string. Clicks go to onClick, which maps the three buttons to indexes 0–2 for
 * handleAction. handleAction switches on the same status again, so it must agree with bindStatus
 * about which button means what. A click on the row itself always opens the order detail screen.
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
import com.sy.woaixing.page.activity.im.ChatAct;
import com.sy.woaixing.page.activity.order.AppealAct;
import com.sy.woaixing.page.activity.order.CommentAct;
import com.sy.woaixing.page.activity.order.OrderDetailAct;
import com.sy.woaixing.view.widget.WgImageView;

import lib.frame.bean.EventBase;
import lib.frame.util.DateFormatter;
import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单 出售  item
 */
public class ItemProductSold extends RelativeLayout implements View.OnClickListener {


    @BindView(id = R.id.item_product_buy_time)
    private TextView timeText;
    @BindView(id = R.id.item_product_buy_cover)
    private WgImageView coverImage;
    @BindView(id = R.id.item_product_buy_money)
    private TextView moneyText;
    @BindView(id = R.id.item_product_buy_title)
    private TextView titleText;
    @BindView(id = R.id.item_product_buy_detail)
    private TextView detailText;
    @BindView(id = R.id.item_product_buy_tag)
    private TextView tagText;
    @BindView(id = R.id.item_product_buy_num)
    private TextView numberText;
    @BindView(id = R.id.item_product_buy_money_count)
    private TextView totalText;
    @BindView(id = R.id.item_product_buy_user)
    private TextView userText;
    @BindView(click = true, id = R.id.item_product_buy_btn_0)
    private TextView firstButton;
    @BindView(click = true, id = R.id.item_product_buy_btn_1)
    private TextView secondButton;
    @BindView(click = true, id = R.id.item_product_buy_btn_2)
    private TextView thirdButton;


    /**
     * Set only by setProductInfo; handleAction and onClick read it, so a click before the first
     * bind has no order to act on.
     */
    private ProductInfo productInfo;
    private Context context;
    private int index;

    /**
     * Call only after construction, because the bound views exist only once init has run. Every
     * getter result is written straight to a view, so the buyer info must be present.
     */
    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
        // The order time goes through DateFormatter.formatTime before display, not as raw text.
        timeText.setText(DateFormatter.formatTime(productInfo.getOrderDatetime()));
        coverImage.setImgUrl(productInfo.getProductCover());
        titleText.setText(productInfo.getTitle());
        detailText.setText("购买人：" + productInfo.getBuyerInfo().getDisplayName());
        moneyText.setText("￥" + productInfo.getPrice());
        numberText.setText("数量：x" + productInfo.getNumber());
        // The total is computed here as quantity times unit price, not read from the order. For
        // example, a quantity of 3 at a price of 20 shows the product of the two after "合计：￥".
        totalText.setText("合计：￥" + (productInfo.getNumber() * productInfo.getPrice()));


        // Runs last, so the tag, status line and buttons match the order that was just stored.
        bindStatus();

    }

    /**
     * The tag text comes from getStatusString and always gets the same background. Each case below
     * then sets the status line and the visibility of all three buttons, so a reused row does not
     * keep the buttons of an earlier order. The first button is hidden in every case.
     */
    private void bindStatus() {
        tagText.setText(productInfo.getStatusString());
        tagText.setBackgroundResource(R.drawable.theme_half_right_small_corner);

        // A status that matches no case leaves the status line and buttons as they were.
        switch (productInfo.getStatus()) {
            case "waitAudit"://等待审核
                userText.setText("正在等待审核");
                firstButton.setVisibility(View.GONE);
                secondButton.setVisibility(View.GONE);
                thirdButton.setVisibility(View.VISIBLE);
                thirdButton.setText("查看详情");

                break;
            case "audited"://等待购买
                userText.setText("等待购买");
                firstButton.setVisibility(View.GONE);
                secondButton.setVisibility(View.GONE);
                thirdButton.setVisibility(View.VISIBLE);
                thirdButton.setText("查看详情");

                break;
            case "paid"://订单已支付
                userText.setText("订单已支付");
                firstButton.setVisibility(View.GONE);
                secondButton.setVisibility(View.VISIBLE);
                thirdButton.setVisibility(View.VISIBLE);
                secondButton.setText("同意");
                thirdButton.setText("拒绝");

                break;
            case "accepted"://订单已确认
                // When getComplaintFlag() is 0, the row offers appeal and request-acceptance
                // actions. Any other value means an appeal is already filed, so the buttons change
                // to show that and to contact the other party, and handleAction branches on the
                // same flag.
                userText.setText(productInfo.getComplaintFlag()==0?"订单已确认":"订单有疑问，已提交申诉");
                firstButton.setVisibility(View.GONE);
                secondButton.setVisibility(View.VISIBLE);
                thirdButton.setVisibility(View.VISIBLE);
                secondButton.setText(productInfo.getComplaintFlag()==0?"申诉":"已申诉");
                thirdButton.setText(productInfo.getComplaintFlag()==0?"申请验收":"联系雇主");

                break;
            case "applyCheck"://已验收，等待雇主验收--申请验收
                userText.setText("已申请验收");
                firstButton.setVisibility(View.GONE);
                secondButton.setVisibility(View.VISIBLE);
                thirdButton.setVisibility(View.VISIBLE);
                secondButton.setText("申诉");
                thirdButton.setText("已申请验收");


                break;
            case "completed"://订单已完成	 --确认验收
                userText.setText("订单已完成");
                firstButton.setVisibility(View.GONE);
                secondButton.setVisibility(View.GONE);
                thirdButton.setVisibility(View.VISIBLE);
                // getCommentedFlag() of 0 means no review yet. handleAction uses the same test to
                // choose between the comment screen and the detail screen.
                thirdButton.setText(productInfo.getCommentedFlag()==0?"评价":"已评价");

                break;

            case "rejected":
                userText.setText("您已拒绝该订单");
                firstButton.setVisibility(View.GONE);
                secondButton.setVisibility(View.GONE);
                thirdButton.setVisibility(View.VISIBLE);
                thirdButton.setText("已拒绝");

                break;
            case "canceled":
                userText.setText("您已取消该订单");
                firstButton.setVisibility(View.GONE);
                secondButton.setVisibility(View.GONE);
                thirdButton.setVisibility(View.GONE);

                break;
        }

    }


    /**
     * The Context must be the App application or the cast fails. Inflating the layout has to
     * happen before AnnotateUtil.initBindView so the annotated fields can find their views.
     */
    private void init() {
        app = ((App) context.getApplicationContext());
        LayoutInflater.from(context).inflate(R.layout.item_product_buy, this);
        AnnotateUtil.initBindView(this, this);

        // A click on the row background also reaches onClick and falls through to the detail
        // screen.
        setOnClickListener(this);

    }

    public ItemProductSold(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ItemProductSold(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ItemProductSold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }


    private App app;

    /**
     * index is 0, 1 or 2 for the first, second or third button, as set by onClick. The visible
     * buttons for each status come from bindStatus. Any index with no branch here does nothing.
     */
    private void handleAction(int index) {
        switch (productInfo.getStatus()) {
            case "waitAudit"://等待审核
                if (index == 2) {
                    app.openActivity(OrderDetailAct.class, "INTENT_TAG", productInfo);
                }
                break;
            case "audited"://等待购买
                if (index == 2) {
                    app.openActivity(OrderDetailAct.class, "INTENT_TAG", productInfo);
                }
                break;
            case "paid"://订单已支付
                if (index == 1) {
                    // The "paid" state shows 同意 on the second button and 拒绝 on the third. These
                    // post events 1117 and 1118 with the order on the default EventBus, and a
                    // subscriber elsewhere acts on them.
                    EventBus.getDefault().post(new EventBase(1117, productInfo));
                } else if (index == 2) {
                    EventBus.getDefault().post(new EventBase(1118, productInfo));

                }
                break;
            case "accepted"://订单已确认
                if (index == 1) {
                    // This uses the same complaint-flag test as bindStatus. With no complaint the
                    // second button opens the appeal screen; otherwise it opens the order detail.
                    if(productInfo.getComplaintFlag()==0) {

                        app.openActivity(AppealAct.class, "INTENT_TAG", productInfo);
                    }else{
                        app.openActivity(OrderDetailAct.class, "INTENT_TAG", productInfo);
                    }
                } else if (index == 2) {
                    if(productInfo.getComplaintFlag()==0) {

                        // Request-acceptance is sent as event 1126 on the default EventBus rather
                        // than by opening a screen.
                        EventBus.getDefault().post(new EventBase(1126, productInfo));
                    }else{
                        // After an appeal the third button reads 联系雇主 and opens chat with the
                        // order's buyer info.
                        app.openActivity(ChatAct.class, "INTENT_TAG", productInfo.getBuyerInfo());
                    }
                } else {
                    app.openActivity(OrderDetailAct.class, "INTENT_TAG", productInfo);

                }

                break;
            case "applyCheck"://已验收，等待雇主验收--申请验收
                if (index == 1) {
                    app.openActivity(AppealAct.class, "INTENT_TAG", productInfo);

                } else if (index == 2) {
                    app.openActivity(OrderDetailAct.class, "INTENT_TAG", productInfo);

                }
                break;
            case "completed"://订单已完成	 --确认验收
                if (index == 2) {
                    //评价
                    if (productInfo.getCommentedFlag()==0) {
                        app.openActivity(CommentAct.class, "INTENT_TAG", productInfo);

                    }else{
                        app.openActivity(OrderDetailAct.class, "INTENT_TAG", productInfo);
                    }
                }
                break;

            case "rejected":
                if (index == 2) {
                    app.openActivity(OrderDetailAct.class, "INTENT_TAG", productInfo);
                }
                break;
            case "canceled":
                if (index == 2) {
                    app.openActivity(OrderDetailAct.class, "INTENT_TAG", productInfo);
                }
                break;
        }

    }


    /**
     * Buttons are matched by reference to the bound fields. Any other view, in practice the row
     * itself, opens the order detail.
     */
    @Override
    public void onClick(View v) {
        if (v == this.firstButton) {
            handleAction(0);
        } else if (v == this.secondButton) {
            handleAction(1);

        } else if (v == this.thirdButton) {
            handleAction(2);

        } else {
            app.openActivity(OrderDetailAct.class, "INTENT_TAG", productInfo);

        }

    }




}
