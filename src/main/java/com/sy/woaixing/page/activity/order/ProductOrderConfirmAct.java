/*
 * Confirms and pays for an order. The opener must pass a ProductInfo as the first value, because
 * initData reads its order fields straight into the views. The activity then fetches the available
 * payment channels into payTypes, sizes the list to fit them and preselects the first. Commit
 * sends the order code with the selected channel's code. The pay response is handled by channel:
 * balance completes at once and posts an EventBus event, while alipay and weixinpay pass the
 * returned order string to PayHelper. dispatchEvent reacts to event type 1129 with a success
 * toast.
 */
package com.sy.woaixing.page.activity.order;

import android.view.View;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.PayTypeAdapter;
import com.sy.woaixing.api.DemandOrderApi;
import com.sy.woaixing.api.PayHelper;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.OrderInfo;
import com.sy.woaixing.bean.PayTypeInfo;
import com.sy.woaixing.bean.ProductInfo;
import com.sy.woaixing.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

import lib.frame.bean.EventBase;
import lib.frame.helper.ListLoadHelper;
import lib.frame.util.ViewUtil;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;
import lib.frame.view.swipeRefresh.SwipyRefreshLayoutDirection;
import lib.frame.view.widget.WgActionBarBase;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品订单确认
 */

public class ProductOrderConfirmAct extends BaseActivity {
    @BindView(id = R.id.a_product_order_confirm_actionbar)
    private WgActionBar actionBar;

    @BindView(id = R.id.a_product_order_confirm_body)
    private SwipyRefreshLayout refreshLayout;

    @BindView(id = R.id.a_product_order_confirm_title)
    private TextView titleView;

    @BindView(id = R.id.a_product_order_confirm_artist_name)
    private TextView artistNameView;

    @BindView(id = R.id.a_product_order_confirm_price)
    private TextView priceView;

    @BindView(id = R.id.a_product_order_confirm_num_count)
    private TextView numCountView;

    @BindView(id = R.id.a_product_order_confirm_total_count)
    private TextView totalCountView;

    @BindView(id = R.id.a_product_order_confirm_content)
    private TextView contentView;

    @BindView(id = R.id.a_product_order_confirm_mobile)
    private TextView mobileView;

    @BindView(click = true, id = R.id.a_product_order_confirm_commit)
    private TextView commitButton;

    @BindView(id = R.id.a_product_order_confirm_list)
    private RecyclerView payTypeList;

    /**
     * Product holding this order's fields, set in onReceiveData and marked paid after a balance
     * payment.
     */
    private ProductInfo productInfo;
    /**
     * Filled from the pay response, and its order string is passed to PayHelper.
     */
    private OrderInfo orderInfo;
    /**
     * Set in submitOrder and read in handlePayResult, so it always refers to the channel of the
     * latest submission.
     */
    private PayTypeInfo selectedPayType;
    private PayTypeAdapter payTypeAdapter;

    /**
     * Both ids are matched in onHttpCallBack to tell the channel response from the pay response.
     */
    private final int payChannelsRequestId = 2;
    private final int payRequestId = 3;

    /**
     * Given to the adapter in initViews and filled by ListLoadHelper in the callback. submitOrder
     * indexes into it.
     */
    private List<PayTypeInfo> payTypes = new ArrayList<>();

    @Override
    public void onReceiveData(String tag, Object... values) {
        super.onReceiveData(tag, values);

        // The cast accepts only a ProductInfo or null as the first value.
        this.productInfo = (ProductInfo) values[0];
    }

    private void requestConfirmData() {
        UserApi.getInstance(context).getConsumePayChannels(payChannelsRequestId, getHttpHelper());
    }

    @Override
    public void dispatchEvent(int type, Object[] values) {
        super.dispatchEvent(type, values);

        switch (type) {
            // Event type 1129 shows the success toast and sets the login user to its current
            // value.
            case 1129:
                ViewUtil.showToast(context, "订单支付成功");
                app.setLoginUser(app.getLoginUser());
                break;
        }
    }

    private void handlePayResult(HttpResult result) {
        // The order is stored before the switch, so an unknown channel code keeps it but starts no
        // payment.
        orderInfo = (OrderInfo) result.getResults();

        switch (selectedPayType.getCode()) {
            case "balance":
                ViewUtil.showToast(context, "订单支付成功");
                // The product is marked paid before it is posted with event type 1115 on the
                // default EventBus, so subscribers receive the updated status.
                productInfo.setStatus("paid");

                EventBus.getDefault().post(new EventBase(1115,
                        productInfo));
                app.setLoginUser(app.getLoginUser());
                break;

            case "alipay":
                PayHelper.getInstance(context).payByAlipay(orderInfo.getOrderString());
                break;

            case "weixinpay":
                try {
                    // For weixinpay the order string must be JSON. A parse failure only prints the
                    // stack trace, and no payment starts.
                    PayHelper.getInstance(context).payByWeixin(new JSONObject(orderInfo.getOrderString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    public void onHttpCallBack(int resultType, int reqId, String resStr,
                               Object reqObject, HttpResult result) {
        super.onHttpCallBack(resultType, reqId, resStr, reqObject, result);

        // The spinner stops for the channel request whether it succeeded or failed.
        if (reqId == payChannelsRequestId && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        if (resultType == HttpHelper.SUCCESS) {
            switch (reqId) {
                case payChannelsRequestId:
                    // reqObject carries the load type that the list helper uses to decide whether
                    // to replace or append.
                    ListLoadHelper.getInstance(context).handleListResult(refreshLayout, payTypeAdapter, (int) reqObject,
                            payTypes, result);

                    // Each row gets its height plus one divider. For example, 3 channels with
                    // new_100px at 100px and new_1px at 1px give 3 × 101 = 303px.
                    if (payTypes.size() > 0) {
                        // 按支付方式数量设置列表高度
                        int height = payTypes.size() * (context.getResources().getDimensionPixelSize(R.dimen.new_100px) +
                                context.getResources().getDimensionPixelSize(R.dimen.new_1px));

                        ViewUtil.setViewSize(payTypeList, ViewUtil.DEFAULT_SIZE, height);

                        // The first channel is marked selected after each successful load, and
                        // notifyDataSetChanged redraws the rows with that selection.
                        payTypes.get(0).setSelected(true);
                        payTypeAdapter.notifyDataSetChanged();
                    }

                    break;

                case payRequestId:
                    handlePayResult(result);
                    break;
            }
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int actionId) {
                if (actionId == WgActionBarBase.LEFT) {
                    goBack();
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    requestConfirmData();
                }
            }
        });
    }

    private void submitOrder() {
        // Nothing is sent until at least one channel has loaded.
        if (payTypes != null && payTypes.size() > 0) {
            // The adapter's selected position indexes payTypes, so it must stay within the list's
            // size.
            selectedPayType = payTypes.get(payTypeAdapter.getSelectedPosition());
            // The order code and channel code are sent, and the response returns through
            // payRequestId to handlePayResult.
            DemandOrderApi.getInstance(context).submitPay(payRequestId, productInfo.getOrderCode(), selectedPayType.getCode(), getHttpHelper());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == commitButton) {
            submitOrder();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("确认订单");

        // Created here and given payTypes, so the channels filled in later show in this list.
        payTypeAdapter = new PayTypeAdapter(context);
        payTypeAdapter.setPayTypes(payTypes);
        payTypeList.setAdapter(payTypeAdapter);
        payTypeList.setDefaultDivider();
    }

    @Override
    protected void initData() {
        super.initData();

        titleView.setText(productInfo.getTitle());
        priceView.setText("\uffe5" + productInfo.getProductPrice());
        artistNameView.setText(productInfo.getSellerName());
        // Appending "" turns the buy count into a String for setText.
        numCountView.setText(productInfo.getBuyCount() + "");
        totalCountView.setText("\uffe5" + productInfo.getOrderPrice());
        contentView.setText(productInfo.getOrderRemark());
        mobileView.setText(productInfo.getContactPhone());

        // Channels are requested after the order fields are shown, and pulling down from the top
        // repeats this request.
        requestConfirmData();
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_product_order_confirm;
    }
}
