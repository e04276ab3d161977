/*
 * Shows one product order and offers the actions its status allows, from either the buyer's or the
 * seller's side. onReceiveData stores the order passed in, and initSettings requests its details.
 * Each response in onHttpCallBack is told apart by request id: a load replaces product, while an
 * action response sets the status locally, redraws and posts event 1115 on EventBus. refreshView
 * picks the side, then a status method sets the status text and which of three buttons appear.
 * onClick sends a button's index to the matching click handler, which switches on the same status
 * strings.
 */
package com.sy.woaixing.page.activity.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.api.DemandOrderApi;
import com.sy.woaixing.api.PayHelper;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.ProductInfo;
import com.sy.woaixing.page.activity.im.ChatAct;
import com.sy.woaixing.page.activity.user.UserMainAct;
import com.sy.woaixing.view.widget.WgActionBar;
import com.sy.woaixing.view.widget.WgImageView;

import java.util.Date;

import lib.frame.bean.EventBase;
import lib.frame.util.DateFormatter;
import lib.frame.util.ViewUtil;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.swipeRefresh.SwipyRefreshLayoutDirection;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;
import lib.frame.view.widget.WgActionBarBase;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单详情Act
 *
 */
public class OrderDetailAct extends BaseActivity {

    @BindView(id = R.id.a_order_detail_detail)
    private TextView detailText;
    @BindView(id = R.id.a_order_detail_money)
    private TextView moneyText;
    @BindView(id = R.id.a_order_detail_count)
    private TextView countText;
    @BindView(id = R.id.a_order_detail_total_money)
    private TextView totalMoneyText;
    /**
     * Marked for clicks; onClick compares the clicked view with this row and opens the buyer's
     * user page.
     */
    @BindView(id = R.id.a_order_detail_buyer_bar, click = true)
    private LinearLayout buyerBar;
    @BindView(id = R.id.a_order_detail_buyer)
    private TextView buyerText;
    @BindView(id = R.id.a_order_detail_buyer_phone)
    private TextView buyerPhoneText;
    @BindView(id = R.id.a_order_detail_mark)
    private TextView remarkText;
    @BindView(id = R.id.a_order_detail_code)
    private TextView orderCodeText;
    @BindView(id = R.id.a_order_detail_order_time)
    private TextView orderTimeText;
    @BindView(id = R.id.a_order_detail_complete_time)
    private TextView completeTimeText;
    /**
     * The three action buttons. Their labels and meaning change with status and side: the status
     * methods set them, and the click handlers read them back by index 0, 1 or 2.
     */
    @BindView(id = R.id.a_order_detail_btn0, click = true)
    private TextView button0;
    @BindView(id = R.id.a_order_detail_btn1, click = true)
    private TextView button1;
    @BindView(id = R.id.a_order_detail_btn2, click = true)
    private TextView button2;

    /**
     * The order on screen. It is set from the intent, replaced by each detail load and possibly by
     * event 1115. refreshView and both click handlers read it, so it must be non-null before they
     * run.
     */
    private ProductInfo product;
    // 为true时当前用户不是买家，显示卖家视图
    private boolean isSeller;

    @BindView(id = R.id.a_order_detail_actionbar)
    private WgActionBar actionBar;
    @BindView(id = R.id.a_order_detail_body)
    private SwipyRefreshLayout refreshLayout;
    @BindView(id = R.id.a_order_detail_content)
    private LinearLayout contentLayout;
    @BindView(id = R.id.a_order_detail_btn_bar)
    private LinearLayout buttonBar;
    @BindView(id = R.id.a_order_detail_status)
    private TextView statusText;

    @BindView(id = R.id.a_order_detail_cover)
    private WgImageView coverImage;
    @BindView(id = R.id.a_order_detail_tag)
    private TextView tagText;
    @BindView(id = R.id.a_order_detail_title)
    private TextView titleText;

    /**
     * Request ids sent with each API call and echoed back as reqId; as final constants they can be
     * case labels in onHttpCallBack.
     */
    private final int requestLoad = 1;
    private final int requestCancel = 2;
    private final int requestComplete = 3;
    private final int requestAccept = 4;
    private final int requestReject = 5;
    private final int requestApplyCheck = 6;

    public OrderDetailAct() {
    }

    @Override
    public void dispatchEvent(int type, Object[] objects) {
        super.dispatchEvent(type, objects);
        switch (type) {
            // Event 1115 swaps in a new order only when its first object is a ProductInfo;
            // otherwise the current product is just redrawn. This is the same code the activity
            // posts after changing a status.
            case 1115:
                if (objects != null && objects.length > 0){
                    if (objects[0] instanceof ProductInfo){
                        product = (ProductInfo) objects[0];
                    }
                }
                refreshView();
                break;
        }
    }

    /**
     * 买家
     */
    private void applyBuyerStatus() {
        // Each case sets the status text plus the visibility and text of all three buttons. A
        // status string not listed here leaves status text and buttons as the previous render left
        // them.
        switch (product.getStatus()) {
            case "waitAudit":
                statusText.setText("未审核");

                button0.setVisibility(View.GONE);
                button1.setVisibility(View.GONE);
                button2.setVisibility(View.VISIBLE);

                button2.setText("取消订单");
                break;
            case "audited":
                statusText.setText("未支付");

                button0.setVisibility(View.GONE);
                button1.setVisibility(View.VISIBLE);
                button2.setVisibility(View.VISIBLE);

                button1.setText("支付");
                button2.setText("取消订单");
                break;
            case "paid":
                statusText.setText("等待艺人接单");

                button0.setVisibility(View.GONE);
                button1.setVisibility(View.GONE);
                button2.setVisibility(View.VISIBLE);

                button2.setText("联系艺人");
                break;

            case "accepted":
            case "applyCheck":
                // complaintFlag 0 means no complaint: complete, appeal and contact-seller all
                // show. Any other value shows only contact-seller and a text saying an appeal was
                // filed.
                statusText.setText(product.getComplaintFlag() == 0 ? "艺人已接单" : "订单有疑问，已提交申诉");

                button0.setVisibility(product.getComplaintFlag() == 0 ? View.VISIBLE : View.GONE);
                button1.setVisibility(product.getComplaintFlag() == 0 ? View.VISIBLE : View.GONE);
                button2.setVisibility(View.VISIBLE);

                button0.setText("完成");
                button1.setText("申诉");
                button2.setText("联系艺人");

                break;
            case "completed":
                // commentedFlag 1 means the order is already reviewed, so the review button is
                // hidden; any other value shows it.
                statusText.setText(product.getCommentedFlag() == 1 ? "订单已完成" : "未评价");

                button0.setVisibility(View.GONE);
                button1.setVisibility(View.GONE);
                button2.setVisibility(product.getCommentedFlag() == 1 ? View.GONE : View.VISIBLE);

                button2.setText("评价");
                break;

            case "rejected":
                statusText.setText("艺人拒绝接单");

                button0.setVisibility(View.GONE);
                button1.setVisibility(View.GONE);
                button2.setVisibility(View.GONE);

                // The whole button bar is hidden too. refreshView makes it visible again before
                // every render, so a later status can bring it back.
                buttonBar.setVisibility(View.GONE);
                break;

            case "canceled":
                statusText.setText("您已取消订单");

                button0.setVisibility(View.GONE);
                button1.setVisibility(View.GONE);
                button2.setVisibility(View.GONE);

                buttonBar.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 卖家
     */
    private void applySellerStatus() {
        // Seller side of the same mapping from status to text and buttons; the button indexes used
        // here must agree with handleSellerClick.
        switch (product.getStatus()) {
            case "waitAudit":
                statusText.setText("正在等待审核");

                button0.setVisibility(View.GONE);
                button1.setVisibility(View.GONE);
                button2.setVisibility(View.VISIBLE);

                button2.setText("查看详情");
                break;
            case "audited":
                statusText.setText("等待购买");

                button0.setVisibility(View.GONE);
                button1.setVisibility(View.GONE);
                button2.setVisibility(View.VISIBLE);

                button2.setText("查看详情");
                break;
            case "paid":
                statusText.setText("已支付");

                button0.setVisibility(View.GONE);
                button1.setVisibility(View.VISIBLE);
                button2.setVisibility(View.VISIBLE);

                // A paid order waits on the seller: button 1 accepts it and button 2 rejects it.
                button1.setText("同意");
                button2.setText("拒绝");
                break;

            case "accepted":
                statusText.setText(product.getComplaintFlag() == 0 ? "已确认" : "订单有疑问，已提交申诉");

                button0.setVisibility(View.GONE);
                button1.setVisibility(product.getComplaintFlag() == 0 ? View.VISIBLE : View.GONE);
                button2.setVisibility(View.VISIBLE);

                button1.setText("申诉");
                // With no complaint, button 2 requests acceptance; with a complaint it becomes
                // contact-employer. handleSellerClick checks the same flag to choose the action.
                button2.setText(product.getComplaintFlag() == 0 ? "申请验收" : "联系雇主");
                break;
            case "applyCheck":
                statusText.setText(product.getComplaintFlag() == 0 ? "已申请验收" : "订单有疑问，已提交申诉");

                button0.setVisibility(View.GONE);
                button1.setVisibility(View.GONE);
                button2.setVisibility(product.getComplaintFlag() == 0 ? View.VISIBLE : View.GONE);

                button2.setText("申诉");
                break;
            case "completed":
                // Status text here follows complaintFlag, while the review button follows
                // commentedFlag.
                statusText.setText(product.getComplaintFlag() == 0 ? "已完成" : "订单有疑问，已提交申诉");

                button0.setVisibility(View.GONE);
                button1.setVisibility(View.GONE);
                button2.setVisibility(product.getCommentedFlag() == 1 ? View.GONE : View.VISIBLE);

                button2.setText("评价");
                break;

            case "rejected":
                statusText.setText("已拒绝");

                button0.setVisibility(View.GONE);
                button1.setVisibility(View.GONE);
                button2.setVisibility(View.GONE);

                buttonBar.setVisibility(View.GONE);
                break;

            case "canceled":
                statusText.setText("已取消");

                button0.setVisibility(View.GONE);
                button1.setVisibility(View.GONE);
                button2.setVisibility(View.GONE);

                buttonBar.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Needs a loaded product. It fills every field on each call, so it can be called again after
     * any change to product.
     */
    private void refreshView() {
        // Both are shown on every render so that the status methods can hide the bar again for
        // rejected or canceled orders.
        contentLayout.setVisibility(View.VISIBLE);
        buttonBar.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(product.getBuyerId())){
            // isSeller is true when the current user is the seller: a buyer id not matching the
            // user, or a seller id matching it. With neither id set, the previous value is kept.
            isSeller = !(product.getBuyerId().equals(app.getLoginUser().getUserId()));
        }else if (!TextUtils.isEmpty(product.getSellerId())){
            isSeller = product.getSellerId().equals(app.getLoginUser().getUserId());
        }

        // A true isSeller selects the seller view and seller click handling; false selects the
        // buyer ones.
        if (isSeller) {
            applySellerStatus();
        } else {
            applyBuyerStatus();
        }

        coverImage.setRoundCornerImg(product.getProductCover(), context.getResources().getDimensionPixelSize(R.dimen.new_10px));
        titleText.setText(product.getProductTitle());
        // getSellerInfo and getBuyerInfo are dereferenced directly, so product must carry both.
        detailText.setText("发布人：" + product.getSellerInfo().getDisplayName());
        moneyText.setText("￥" + product.getPrice());
        countText.setText("数量：x" + product.getNumber());
        // The total is computed here as number times price; for example, number 3 at price 20
        // gives 60.
        totalMoneyText.setText("￥" + product.getNumber() * product.getPrice());

        // An empty buyer name clears the field; otherwise PayHelper writes the name together with
        // the buyer's VIP level.
        if (!TextUtils.isEmpty(product.getBuyerInfo().getDisplayName())) {
            PayHelper.getInstance(context).setVipName(buyerText, product.getBuyerInfo().getDisplayName(), product.getBuyerInfo().getVipLevel());
        } else {
            buyerText.setText("");
        }

        buyerPhoneText.setText(product.getBuyerPhone());
        remarkText.setText(product.getOrderRemark());

        orderCodeText.setText("订单编号：" + product.getOrderCode());
        // java.util.Date reads the stored value as milliseconds since the epoch.
        orderTimeText.setText("下单时间：" + DateFormatter.formatDateTime(new Date(product.getOrderDatetime())));
        // A completion time of 0 or less hides the line; its text is still set, but it is not
        // shown.
        completeTimeText.setVisibility(product.getCompletedDatetime() > 0 ? View.VISIBLE : View.GONE);
        completeTimeText.setText("完成时间：" + DateFormatter.formatDateTime(new Date(product.getCompletedDatetime())));
    }

    private void loadDetail() {
        // Sends the current product with requestLoad; on success the response replaces product.
        DemandOrderApi.getInstance(context).getProductOrderDetail(requestLoad, product, getHttpHelper());
    }

    @Override
    public void onHttpCallBack(int resultType, int reqId, String resContent, Object reqObject, HttpResult httpResult) {
        super.onHttpCallBack(resultType, reqId, resContent, reqObject, httpResult);

        // Every response, for any request and whether or not it succeeds, ends a showing refresh
        // spinner.
        if (refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }

        if (resultType == HttpHelper.SUCCESS) {
            switch (reqId) {
                case requestLoad:
                    // The loaded detail replaces product, and refreshView decides seller or buyer
                    // again from its ids.
                    product = (ProductInfo) httpResult.getResults();
                    refreshView();
                    break;
                case requestCancel:// 取消
                case requestComplete:// 结束
                case requestAccept:// 接单
                case requestReject:// 拒单
                    // reqObject is the order sent with the request. Its status is set locally from
                    // the request id: cancel gives canceled, complete gives completed, accept
                    // gives accepted and reject gives rejected. Nothing is reloaded from the
                    // server.
                    ProductInfo pInfo = (ProductInfo) reqObject;
                    if (reqId == requestCancel) {
                        pInfo.setStatus("canceled");
                    } else if (reqId == requestComplete) {
                        pInfo.setStatus("completed");
                    } else if (reqId == requestAccept) {
                        pInfo.setStatus("accepted");
                    } else if (reqId == requestReject) {
                        pInfo.setStatus("rejected");
                    }
                    refreshView();
                    // Event 1115 tells EventBus subscribers, this activity's dispatchEvent among
                    // them, that the order changed.
                    EventBus.getDefault().post(new EventBase(1115, product));
                    break;
                case requestApplyCheck:// 申请验收

                    ProductInfo productInfo = (ProductInfo) reqObject;
                    // A successful acceptance request moves the order to applyCheck locally, then
                    // redraws and announces it as above.
                    productInfo.setStatus("applyCheck");

                    refreshView();
                    EventBus.getDefault().post(new EventBase(1115, productInfo));
                    break;

            }
        }
    }

    @Override
    protected void initSettings() {
        super.initSettings();
        // Details are requested once at start, using the order stored by onReceiveData.
        loadDetail();
    }

    @Override
    public void onReceiveData(String tag, Object... objects) {
        super.onReceiveData(tag, objects);
        // The first intent value is used as the order; it must be a ProductInfo and
        // arrive before initSettings calls loadDetail, which sends product.
        product = (ProductInfo) objects[0];
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each button goes to the handler for the side chosen in the last refreshView, with the
        // index the status methods used for it.
        if (v == button0) {
            if (isSeller) {
                handleSellerClick(0);
            } else {
                handleBuyerClick(0);
            }
        } else if (v == button1) {
            if (isSeller) {
                handleSellerClick(1);
            } else {
                handleBuyerClick(1);
            }
        } else if (v == button2) {
            if (isSeller) {
                handleSellerClick(2);
            } else {
                handleBuyerClick(2);
            }
        } else if (v == buyerBar) {
            // The buyer row opens the buyer's user page.
            openPage(UserMainAct.class, "INTENT_TAG", new Object[]{product.getBuyerInfo()});
        }
    }

    /**
     * 买家点击
     *
     * @param index
     */
    private void handleBuyerClick(int index) {
        // Each status case acts only on the indexes it lists; any other index, or a status with no
        // case, does nothing.
        switch (product.getStatus()) {
            case "waitAudit":
                if (index == 2) {
                    // Cancelling sends the current order; on success onHttpCallBack marks it
                    // canceled.
                    DemandOrderApi.getInstance(context).cancelProductOrder(requestCancel, product, getHttpHelper());
                }
                break;
            case "audited":
                if (index == 1) {
                    // Payment is handed to ProductOrderConfirmAct with the current order.
                    app.openActivity(ProductOrderConfirmAct.class, "INTENT_TAG", product);
                } else if (index == 2) {
                    // 取消
                    DemandOrderApi.getInstance(context).cancelProductOrder(requestCancel, product, getHttpHelper());
                }
                break;
            case "paid":

                if (index == 2) {
                    // 联系艺人
                    openPage(ChatAct.class, "INTENT_TAG", new Object[]{product.getSellerInfo()});
                }

                break;
            case "accepted":
            case "applyCheck":
                // accepted and applyCheck share the buyer's actions: 0 completes, 1 opens an
                // appeal and 2 chats with the seller.
                if (index == 0) {
                    // 完成
                    DemandOrderApi.getInstance(context).completeProductOrder(requestComplete, product, getHttpHelper());
                } else if (index == 1) {
                    app.openActivity(AppealAct.class, "INTENT_TAG", product);
                } else if (index == 2) {
                    openPage(ChatAct.class, "INTENT_TAG", new Object[]{product.getSellerInfo()});
                }
                break;
            case "completed":
                if (index == 2) {
                    app.openActivity(CommentAct.class, "INTENT_TAG", product);
                }
                break;

            case "rejected":
                if (index == 2) {
                    app.openActivity(OrderDetailAct.class, "INTENT_TAG", product);
                }
                break;

            case "canceled":
                if (index == 2) {
                    app.openActivity(OrderDetailAct.class, "INTENT_TAG", product);
                }
                break;
        }
    }

    /**
     * 卖家点击
     *
     * @param index
     */
    private void handleSellerClick(int index) {
        // Statuses with no case here have no seller action.
        switch (product.getStatus()) {
            case "paid":
                if (index == 1) {
                    // 同意
                    DemandOrderApi.getInstance(context).acceptProductOrder(requestAccept, product, getHttpHelper());
                } else if (index == 2) {
                    // 拒绝
                    DemandOrderApi.getInstance(context).rejectProductOrder(requestReject, product, getHttpHelper());
                }
                break;

            // Button 2's action follows complaintFlag just as its label in applySellerStatus does:
            // 0 requests acceptance, and any other value opens a chat with the buyer.
            case "accepted":
                if (index == 1) {
                    // 申诉
                    app.openActivity(AppealAct.class, "INTENT_TAG", product);
                } else if (index == 2) {
                    // 申请验收或联系雇主
                    if (product.getComplaintFlag() == 0)
                        DemandOrderApi.getInstance(context).applyCheckProduct(requestApplyCheck, product, getHttpHelper());
                    else
                        app.openActivity(ChatAct.class, "INTENT_TAG", product.getBuyerInfo());
                }
                break;
            case "applyCheck":
                if (index == 2) {
                    app.openActivity(AppealAct.class, "INTENT_TAG", product);
                }
                break;
            case "completed":

                if (index == 2) {
                    app.openActivity(CommentAct.class, "INTENT_TAG", product);
                }

                break;

            case "rejected":
                if (index == 2) {
                    app.openActivity(OrderDetailAct.class, "INTENT_TAG", product);
                }
                break;

            case "canceled":
                if (index == 2) {
                    app.openActivity(OrderDetailAct.class, "INTENT_TAG", product);
                }
                break;
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int index) {
                if (index == WgActionBarBase.LEFT) {
                    goBack();
                }
            }
        });

        // Any pull direction reloads the order details.
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                loadDetail();
            }
        });
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();

        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("订单详情");

        // Cover width is a third of the screen minus twice the new_12px dimension. For example, a
        // 1080-pixel screen and a 12-pixel dimension give 360 − 24 = 336. coverW * 1/1 evaluates
        // left to right to coverW, so the cover is square.
        int coverW = ViewUtil.screenWidth / 3 - context.getResources().getDimensionPixelSize(R.dimen.new_12px) * 2;
        ViewUtil.setViewSize(coverImage, coverW, coverW * 1/1);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_order_detail;
    }

}
