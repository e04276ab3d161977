/*
 * Lets the user buy or renew VIP: it shows the remaining days from the VipCenterInfo passed in,
 * loads the product list, then the payment channels, and creates an order for the chosen pair.
 * Requests chain in onHttpCallBack: a successful product load starts the channel load, and a
 * successful order response branches on the selected channel code to balance, Alipay or WeChat
 * payment. Completion arrives either directly for balance or as event 1129, and both paths go back
 * and post event 1135 so the VIP centre reloads. selectedPayType must be set by submitOrder before
 * the order response arrives, because handleOrderResult reads it.
 */
package com.sy.woaixing.page.activity.personal;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.PayTypeAdapter;
import com.sy.woaixing.adapter.VipProductAdapter;
import com.sy.woaixing.api.PayHelper;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.OrderInfo;
import com.sy.woaixing.bean.PayTypeInfo;
import com.sy.woaixing.bean.ProductInfo;
import com.sy.woaixing.bean.VipCenterInfo;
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
 * 开通VIP
 * 有效期还剩xx天
 * VIP产品列表
 * 支付方式
 */
public class VipOpenAct extends BaseActivity {

    /**
     * Created in initData over the products and payTypes lists; submitOrder reads their selected
     * positions to pick the entries to order.
     */
    private VipProductAdapter productAdapter;
    private PayTypeAdapter payTypeAdapter;

    //----------------------------------------------------------------------------------选中的
    private ProductInfo selectedProduct;
    private PayTypeInfo selectedPayType;
    /**
     * Order returned by createVipOrder; its order string is what gets handed to the Alipay or
     * WeChat payment call.
     */
    private OrderInfo order;

    //----------------------------------------------------------------------------------Header
    @BindView(id = R.id.a_vip_open_actionbar)
    private WgActionBar actionBar;
    @BindView(id = R.id.a_vip_open_status)
    private TextView statusText;

    @BindView(id = R.id.a_vip_open_body)
    private SwipyRefreshLayout refreshLayout;
    @BindView(id = R.id.a_vip_open_content)
    private LinearLayout contentLayout;

    //----------------------------------------------------------------------------------Body
    @BindView(id = R.id.a_vip_open_list)
    private RecyclerView productList;

    @BindView(id = R.id.a_vip_open_pay_type)
    private RecyclerView payTypeList;


    @BindView(click = true, id = R.id.a_vip_open_commit)
    private TextView commitButton;


    /**
     * The three request ids let onHttpCallBack tell the product, channel and order responses
     * apart.
     */
    private final int productReqId = 1;

    private final int payTypeReqId = 2;

    private final int orderReqId = 3;

    /**
     * Passed to ListLoadHelper with each product response; submitOrder returns early while this
     * list or payTypes is empty.
     */
    private List<ProductInfo> products = new ArrayList<>();

    private List<PayTypeInfo> payTypes = new ArrayList<>();

    //----------------------------------------------------------------------------------私有变量
    private VipCenterInfo vipInfo;

    @Override
    public void onReceiveData(String intentTag, Object... values) {
        super.onReceiveData(intentTag, values);
        this.vipInfo = (VipCenterInfo) values[0];
    }

    @Override
    public void dispatchEvent(int flag, Object[] args) {
        super.dispatchEvent(flag, args);
        switch (flag) {
            // 1129 reports a finished payment through the event path rather than an HTTP callback,
            // and shares onPaySuccess with balance payment.
            case 1129://支付
                ViewUtil.showToast(context, "订单支付成功");
                onPaySuccess();
                break;
            default:
                break;
        }
    }

    /**
     * 获取开通VIP产品列表
     */
    private void loadProducts() {
        // Called on first load and on each top pull-to-refresh; its response also starts the
        // channel request, so a refresh reloads both lists.
        UserApi.getInstance(context).getVipProducts(this.productReqId, 1, this.getHttpHelper());
    }

    /**
     * 支付成功
     */
    private void onPaySuccess() {
        // The posted flag 1135 is the one VipCenterAct handles by requesting its VIP info again.
        this.goBack();
        EventBus.getDefault().post(new EventBase(1135));
    }

    /**
     * 创建订单
     */
    private void handleOrderResult(HttpResult httpResult) {
        this.order = (OrderInfo) httpResult.getResults();
        // Branches on the channel chosen at submit time; an unrecognised code only stores the
        // order and starts no payment.
        switch (selectedPayType.getCode()) {
            case "balance"://余额支付
                //支付成功
                onPaySuccess();
                break;
            case "alipay"://支付宝
                PayHelper.getInstance(context).payByAlipay(order.getOrderString());
                break;
            case "weixinpay"://微信
                try {
                    // WeChat takes the order string parsed as JSON while Alipay takes it raw; a
                    // string that fails to parse only prints the stack trace and starts no
                    // payment.
                    PayHelper.getInstance(context).payByWeixin(new JSONObject(order.getOrderString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpCallBack(int resultType, int reqId, String resContent, Object reqObject, HttpResult httpResult) {
        super.onHttpCallBack(resultType, reqId, resContent, reqObject, httpResult);
        // Only the product request is started by pull-to-refresh, so only its response ends the
        // spinner, on failure as well as success.
        if (reqId == productReqId && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (resultType == HttpHelper.SUCCESS) {
            switch (reqId) {
                case productReqId:
                    ListLoadHelper.getInstance(context).handleListResult(refreshLayout, productAdapter, (Integer) reqObject, products, httpResult);
                    //列表高度按项数手动指定
                    if (products.size() > 0) {
                        // Each row is one new_100px plus one new_1px divider; if those resolve to
                        // 100 and 1 pixels, three products give 3 × 101 = 303 pixels.
                        int productListHeight = products.size() * (context.getResources().getDimensionPixelSize(R.dimen.new_100px) + context.getResources().getDimensionPixelSize(R.dimen.new_1px));
                        ViewUtil.setViewSize(productList, ViewUtil.DEFAULT_SIZE, productListHeight);
                        //设置为选中
                        products.get(0).setSelected(true);
                        productAdapter.notifyDataSetChanged();
                    }
                    //获取支付渠道
                    UserApi.getInstance(context).getConsumePayChannels(payTypeReqId, this.getHttpHelper());
                    break;
                case payTypeReqId:
                    ListLoadHelper.getInstance(context).handleListResult(refreshLayout, payTypeAdapter, (int) reqObject, payTypes, httpResult);
                    //列表高度按项数手动指定
                    if (payTypes.size() > 0) {
                        int productListHeight = payTypes.size() * (context.getResources().getDimensionPixelSize(R.dimen.new_100px) + context.getResources().getDimensionPixelSize(R.dimen.new_1px));
                        ViewUtil.setViewSize(payTypeList, ViewUtil.DEFAULT_SIZE, productListHeight);
                        //设置第一个为选中
                        payTypes.get(0).setSelected(true);
                        payTypeAdapter.notifyDataSetChanged();
                    }
                    break;
                case orderReqId://创建订单
                    this.handleOrderResult(httpResult);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 充值
     */
    private void submitOrder() {
        // With no products or no channels loaded, the commit button does nothing.
        if (this.products.size() == 0 || this.payTypes.size() == 0) {
            return;
        }
        //获取选中的产品
        this.selectedProduct = this.products.get(this.productAdapter.getSelectedPosition());
        //获取选中的支付方式
        this.selectedPayType = this.payTypes.get(this.payTypeAdapter.getSelectedPosition());
        UserApi.getInstance(context).createVipOrder(
                this.orderReqId,
                "" + this.selectedProduct.getProductId(),//productId
                this.selectedPayType.getCode(),
                this.getHttpHelper());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == commitButton) {//提交
            this.submitOrder();
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        //----------------------------------------------------ActionBar
        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int flag) {
                switch (flag) {
                    case WgActionBarBase.LEFT:
                        goBack();
                        break;
                    default:
                        break;
                }
            }
        });
        //----------------------------------------------------SwipeRefresh
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    loadProducts();
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        //----------------------------------------------------Vip信息
        statusText.setVisibility(this.vipInfo.getVipFlag() == 0 ? View.GONE : View.VISIBLE);
        statusText.setText("您的VIP有效期还剩" + this.vipInfo.getSurplusDate() + "天！");
        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle(this.vipInfo.getVipFlag() == 0 ? "开通会员" : "续费会员");
        //----------------------------------------------------产品列表
        this.productAdapter = new VipProductAdapter(context);
        this.productAdapter.setProducts(this.products);
        this.productList.setAdapter(this.productAdapter);
        this.productList.setDefaultDivider();
        //----------------------------------------------------支付方式
        this.payTypeAdapter = new PayTypeAdapter(context);
        this.payTypeAdapter.setPayTypes(this.payTypes);
        this.payTypeList.setAdapter(this.payTypeAdapter);
        this.payTypeList.setDefaultDivider();
        //----------------------------------------------------加载数据
        //获取所有的产品
        this.loadProducts();
    }


    @Override
    protected void initLayout() {
        super.initLayout();
        this.layoutResId = R.layout.a_vip_open;
    }
}
