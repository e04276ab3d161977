/*
 * Shows a payment page for a task and creates either a deposit order or a balance order, chosen by
 * the mode that arrives with the task in onReceiveData. initData fills in the title, the amounts
 * and the pay-channel list. When the task needs a deposit but carries no channels, it fetches them
 * from the server under payChannelsRequest. Pressing commit calls submitPayment, whose
 * createOrderRequest response reaches handlePayResult. That method either moves on at once or
 * hands the order string to PayHelper for Alipay or WeChat Pay, and event 1129 then leads to
 * goNext. goNext picks the follow-up page or event by payMode and closes this page.
 */
package com.sy.woaixing.page.activity.order;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.PayTypeAdapter;
import com.sy.woaixing.api.DemandOrderApi;
import com.sy.woaixing.api.PayHelper;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.OrderInfo;
import com.sy.woaixing.bean.PayTypeDemandInfo;
import com.sy.woaixing.bean.PayTypeInfo;
import com.sy.woaixing.bean.TaskInfo;
import com.sy.woaixing.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

import lib.frame.bean.EventBase;
import lib.frame.util.ViewUtil;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.dlg.DlgUtils;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.widget.WgActionBarBase;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateTaskPayAct extends BaseActivity {

    @BindView(id=R.id.a_create_task_pay_actionbar)
    private WgActionBar actionBar;

    @BindView(id = R.id.a_create_task_pay_titler)
    private TextView titleView;

    @BindView(id = R.id.a_create_task_pay)
    private TextView minAmountView;

    @BindView(id = R.id.a_create_task_pay_money)
    private TextView moneyView;

    @BindView(id = R.id.a_create_task_pay_list_title)
    private TextView listTitleView;

    @BindView(id=R.id.a_create_task_pay_list)
    private RecyclerView payListView;

    @BindView(id = R.id.a_create_task_pay_commit,click = true)
    private TextView commitView;

    /**
     * Task received in onReceiveData; its deposit amount decides whether a pay channel must be
     * chosen, and a channel fetch overwrites its deposit and minimum amounts.
     */
    private TaskInfo task;
    /**
     * Channels shown in the list, replaced by the task's own list or the fetched one; whenever it
     * is non-empty, index 0 is preselected, and submitPayment indexes it with the adapter's
     * selected position.
     */
    private List<PayTypeInfo> payTypes = new ArrayList<>();
    private PayTypeAdapter payTypeAdapter;

    public final static int TYPE_FIRST_PAYMENT = 1;//首付
    public final static int TYPE_BALANCE_PAYMENT = 2;//余款

    /**
     * The request code for both deposit and balance order creation; onHttpCallBack routes on it.
     */
    private final int createOrderRequest = 2;//创建订单请求
    /**
     * Request code for fetching pay channels; it must differ from createOrderRequest or the two
     * responses would be handled by the same case.
     */
    private final int payChannelsRequest = 3;//获取支付方式请求
    /**
     * Stays 0 until onReceiveData runs; any value other than TYPE_FIRST_PAYMENT or
     * TYPE_BALANCE_PAYMENT makes the title, submit and goNext switches do nothing.
     */
    private int payMode = 0;

    /**
     * Assigned only in submitPayment when the deposit is above 0; handlePayResult treats null as
     * nothing left to pay in an external app.
     */
    private PayTypeInfo selectedPayType;

    private OrderInfo order;

    @Override
    public void onReceiveData(String aIntentTag, Object... aParams) {
        super.onReceiveData(aIntentTag, aParams);
        task = (TaskInfo) aParams[0];
        payMode = (int) aParams[1];
    }

    @Override
    public void onBackPressed() {
        DlgUtils.buildDialogNoView(context
                , "温馨提示"
                , "确定退出支付页面？"
                , "确定"
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface aDialog, int aWhich) {
                        CreateTaskPayAct.super.onBackPressed();
                    }
                }, "取消"
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface aDialog, int aWhich) {
                        aDialog.dismiss();
                    }
                });
    }

    /**
     * First-payment mode opens TaskArtistListAct with the task, and balance mode posts event 1112
     * carrying the task for other listeners; in every case, including an unknown mode, this page
     * then closes through goBack.
     */
    private void goNext(){

        switch (payMode){
            case TYPE_FIRST_PAYMENT://去选择美工
                openPage(TaskArtistListAct.class, "INTENT_TAG", task);
                break;
            case TYPE_BALANCE_PAYMENT:
                EventBus.getDefault().post(new EventBase(1112, task));
                break;
        }

        goBack();

    }

    @Override
    public void dispatchEvent(int aEventType, Object[] aEntity) {
        super.dispatchEvent(aEventType, aEntity);

        switch (aEventType){
            // Event 1129 is the only event handled here, and it runs the same goNext that a
            // balance payment reaches at once.
            case 1129://支付成功 【支付回调】

                goNext();

                break;
        }
    }

    private void handlePayResult(HttpResult aResult) {

        order = (OrderInfo) aResult.getResults();

        // With no selected channel (a zero deposit), nothing has to be paid in an external app, so
        // the flow moves on immediately.
        if (selectedPayType != null) {
            switch (selectedPayType.getCode()){
                // Balance needs no external app and proceeds at once, while alipay and weixinpay
                // go through PayHelper and the page waits for event 1129; a code other than these
                // three does nothing.
                case "balance"://余额
                    goNext();
                    break;
                case "alipay"://支付宝支付
                    PayHelper.getInstance(context).payByAlipay(order.getOrderString());
                    break;
                case "weixinpay"://微信支付
                    // The WeChat order string must parse as a JSON object; on a parse failure only
                    // the stack trace is printed and no payment starts.
                    try {
                        PayHelper.getInstance(context).payByWeixin(new JSONObject(order.getOrderString()));
                    } catch (JSONException aE) {
                        aE.printStackTrace();
                    }
                    break;
            }
        }else {
            goNext();
        }
    }

    @Override
    public void onHttpCallBack(int aHttpAction, int aRequestCode, String aMessage, Object aClientConfig, HttpResult aResult) {
        super.onHttpCallBack(aHttpAction, aRequestCode, aMessage, aClientConfig, aResult);

        // Failed responses reach only the superclass; this page does not react to them.
        if (aHttpAction==HttpHelper.SUCCESS) {
            switch (aRequestCode) {
                case createOrderRequest://支付
                    handlePayResult(aResult);
                    break;
                case payChannelsRequest: {
                    PayTypeDemandInfo payTypeResultInfo = (PayTypeDemandInfo) aResult.getResults();
                    payTypes = payTypeResultInfo.getPayChannelList();
                    if (payTypes.size() > 0) {
                        // List height is count × (new_100px row + new_1px divider), so 3 channels
                        // give 3 × (row + divider) and every row shows without inner scrolling.
                        int height = payTypes.size() * (context.getResources().getDimensionPixelSize(R.dimen.new_100px) + context.getResources().getDimensionPixelSize(R.dimen.new_1px));
                        ViewUtil.setViewSize(payListView, ViewUtil.DEFAULT_SIZE, height);//设置高度
                        payTypes.get(0).setSelected(true);
                        payTypeAdapter.setPayTypes(payTypes);
                    }
                    // The server's deposit and minimum amounts replace the task's values and are
                    // shown again, so the amount submitPayment later sends is the fetched one.
                    task.setBidDepositAmount(payTypeResultInfo.getBidDepositAmount());
                    task.setMinAmount(payTypeResultInfo.getMinAmount());

                    minAmountView.setText("￥" + task.getMinAmount());
                    moneyView.setText("￥" + task.getBidDepositAmount());
                    break;
                }
            }
        }
    }

    /**
     * A channel is required only when the deposit is above 0; with a zero deposit the order is
     * created with an empty channel code and selectedPayType is not updated.
     */
    protected void submitPayment() {
        //判断支付方式 包括余额、支付宝、微信支付
        if (task.getBidDepositAmount() > 0) {
            if (payTypes != null && payTypes.size() > 0) {
                selectedPayType = payTypes.get(payTypeAdapter.getSelectedPosition());
            } else {
                ViewUtil.showToast(context,"未获取支付方式");
                return;
            }
        }

        switch (payMode){
            case TYPE_FIRST_PAYMENT:
                // Both modes use the same request code, so both responses go through
                // handlePayResult; the ternary keeps selectedPayType from being read when the
                // deposit is 0.
                DemandOrderApi.getInstance(context).createDepositOrder(createOrderRequest
                        , "" + task.getDemandId()
                        , "" + task.getBidDepositAmount()//首付款
                        , task.getBidDepositAmount() == 0 ? "" : selectedPayType.getCode()
                        , getHttpHelper());
                break;
            case TYPE_BALANCE_PAYMENT:
                DemandOrderApi.getInstance(context).createBalanceOrder(createOrderRequest
                        , "" + task.getDemandId()
                        , "" + task.getBidDepositAmount()
                        , task.getBidDepositAmount() == 0 ? "" : selectedPayType.getCode()
                        , getHttpHelper());
                break;
        }
    }

    @Override
    public void onClick(View aView) {
        super.onClick(aView);

        if (aView==commitView) {
            submitPayment();
        }
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        layoutResId = R.layout.a_create_task_pay;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();

        actionBar.setBarLeft(R.mipmap.back, "");
    }

    /**
     * The mode must already be set by onReceiveData, since title and request branch depend on it.
     */
    @Override
    protected void initData() {
        super.initData();

        switch (payMode){
            case TYPE_FIRST_PAYMENT:
                actionBar.setTitle("任务首付");
                break;
            case TYPE_BALANCE_PAYMENT:
                actionBar.setTitle("补交余款");
                break;
        }

        titleView.setText(task.getDemandTitle());
        minAmountView.setText("￥" + task.getMinAmount());

        // The adapter first gets the task's own list, which may be null or empty; the branch below
        // either fetches channels from the server or sizes the list.
        payTypes = task.getPayChannelList();

        payTypeAdapter = new PayTypeAdapter(context);
        payTypeAdapter.setPayTypes(payTypes);

        payListView.setAdapter(payTypeAdapter);
        payListView.setDefaultDivider();

        // Three cases follow. A deposit above 0 with no channels fetches them, and the answer
        // arrives in onHttpCallBack. A deposit above 0 with channels presets the first and fixes
        // the height. A zero deposit hides the channel section.
        if (task.getBidDepositAmount()>0
                && (task.getPayChannelList() == null || task.getPayChannelList().size()==0)){
            UserApi.getInstance(context).getDemandDepositForm(payChannelsRequest,task,getHttpHelper());
        }else if (task.getBidDepositAmount() > 0){
            payTypes = task.getPayChannelList();
            if (payTypes.size() > 0) {
                int height = payTypes.size() * (context.getResources().getDimensionPixelSize(R.dimen.new_100px) + context.getResources().getDimensionPixelSize(R.dimen.new_1px));
                ViewUtil.setViewSize(payListView, ViewUtil.DEFAULT_SIZE, height);//设置高度
                payTypes.get(0).setSelected(true);
                payTypeAdapter.setPayTypes(payTypes);
            }
        }else{
            listTitleView.setVisibility(View.GONE);
            payListView.setVisibility(View.GONE);
        }

        // Shows the task's deposit; after a channel fetch it is overwritten with the server's
        // value.
        moneyView.setText("￥" + task.getBidDepositAmount());
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int aAction) {
                if (aAction==WgActionBarBase.LEFT) {
                    goBack();
                }
            }
        });
    }
}
