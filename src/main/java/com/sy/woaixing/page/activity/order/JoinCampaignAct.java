/*
 * Lets a user bid on a task with a self-introduction, paying the task's bid deposit through a
 * chosen channel when it is above 0. initData shows the task and then either uses the channels the
 * task carries, fetches them with PAY_TYPES_REQUEST, or hides the channel list when no deposit is
 * due. submitBid sends BID_REQUEST, and handlePayResult then closes the page for balance or
 * no-channel bids, or starts Alipay or WeChat Pay. After that, event 1129 shows a success toast
 * and closes the current activity.
 */
package com.sy.woaixing.page.activity.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.PayTypeAdapter;
import com.sy.woaixing.api.DemandOrderApi;
import com.sy.woaixing.api.PayHelper;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.OrderInfo;
import com.sy.woaixing.bean.PayTypeInfo;
import com.sy.woaixing.bean.TaskInfo;
import com.sy.woaixing.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

import lib.frame.helper.ListLoadHelper;
import lib.frame.util.ViewUtil;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;
import lib.frame.view.swipeRefresh.SwipyRefreshLayoutDirection;
import lib.frame.view.widget.WgActionBarBase;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinCampaignAct extends BaseActivity {

    @BindView(id = R.id.a_join_campaign_actionbar)
    private WgActionBar actionBar;

    @BindView(id=R.id.a_join_campaign_body)
    private SwipyRefreshLayout refreshLayout;

    @BindView(id = R.id.a_join_campaign_title)
    private TextView titleView;

    @BindView(id = R.id.a_join_campaign_money)
    private TextView moneyView;

    @BindView(id = R.id.a_join_campaign_content)
    private EditText contentEdit;

    @BindView(id = R.id.a_join_campaign_bid_money_body)
    private LinearLayout bidMoneyBody;

    @BindView(id = R.id.a_join_campaign_bid_money)
    private EditText bidMoneyEdit;

    @BindView(id = R.id.a_join_campaign_commit, click = true)
    private TextView commitView;

    @BindView(id = R.id.a_join_campaign_list_title)
    private TextView listTitleView;

    @BindView(id=R.id.a_join_campaign_list)
    private RecyclerView listView;

    /**
     * Created in initActionBar; initData and the channel response both use it, so initActionBar
     * must have run by then.
     */
    private PayTypeAdapter adapter;
    private TaskInfo task;
    private List<PayTypeInfo> payTypes = new ArrayList<>();
    /**
     * Both come from the last submitBid; bidMoney is the task's deposit as text, not the content
     * of bidMoneyEdit.
     */
    private String content,bidMoney;
    /**
     * Chosen channel, set in submitBid only when the deposit is above 0; while null,
     * handlePayResult closes the page without any external payment.
     */
    private PayTypeInfo payType;

    private OrderInfo order;

    private final int PAY_TYPES_REQUEST = 2;//获取支付方式请求
    private final int BID_REQUEST = 3;//参加竞选请求


    @Override
    public void onReceiveData(String aIntentTag, Object... aParams) {
        super.onReceiveData(aIntentTag, aParams);

        // Only the TaskInfo at index 0 is read; initData uses its title, amounts and channel list.
        task = (TaskInfo) aParams[0];
    }

    @Override
    public void dispatchEvent(int aEventType, Object[] aEntity) {
        super.dispatchEvent(aEventType, aEntity);

        switch (aEventType){
            // On event 1129, success closes whatever activity app reports as current, rather than
            // calling goBack.
            case 1129://支付成功
                ViewUtil.showToast(context,"参加竞选成功");
                app.finishActivity(app.getCurrentActivity());
                break;
        }
    }

    private void loadPayTypes(){
        UserApi.getInstance(context).getConsumePayChannels(PAY_TYPES_REQUEST,getHttpHelper());
    }

    private void handlePayResult(HttpResult aResult){

        // The result is cast to OrderInfo, and its order string is what the pay SDK calls receive.
        order = (OrderInfo) aResult.getResults();

        if (payType != null) {
            // balance finishes at once; alipay and weixinpay hand the order string to PayHelper
            // and leave the page open until event 1129; any other code does nothing.
            switch (payType.getCode()){
                case "balance"://余额
                    app.finishActivity(app.getCurrentActivity());
                    break;
                case "alipay"://支付宝支付
                    PayHelper.getInstance(context).payByAlipay(order.getOrderString());
                    break;
                case "weixinpay"://微信支付
                    try {
                        PayHelper.getInstance(context).payByWeixin(new JSONObject(order.getOrderString()));
                    } catch (JSONException aE) {
                        aE.printStackTrace();
                    }
                    break;
            }
        }else {
            app.finishActivity(app.getCurrentActivity());
        }
    }

    @Override
    public void onHttpCallBack(int aHttpAction, int aRequestCode, String aMessage, Object aClientConfig, HttpResult aResult) {
        super.onHttpCallBack(aHttpAction, aRequestCode, aMessage, aClientConfig, aResult);

        // The spinner stops only for the channel request, on success or failure; bid responses
        // never touch it.
        if (aRequestCode==PAY_TYPES_REQUEST && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        if (aHttpAction==HttpHelper.SUCCESS) {
            switch (aRequestCode) {
                case PAY_TYPES_REQUEST:
                    // The client config is passed as the load mode with payTypes and the adapter;
                    // after merging, the first channel is preselected and the height is set to
                    // count × (row + divider), e.g. 2 channels give 2 × (new_100px + new_1px).
                    ListLoadHelper.getInstance(context)
                            .handleListResult(refreshLayout
                                    ,adapter
                                    ,(int)aClientConfig
                                    ,payTypes
                                    ,aResult);

                    if (payTypes.size() > 0) {
                        int height = payTypes.size() * (context.getResources().getDimensionPixelSize(R.dimen.new_100px) + context.getResources().getDimensionPixelSize(R.dimen.new_1px));
                        ViewUtil.setViewSize(listView, ViewUtil.DEFAULT_SIZE, height);//设置高度
                        payTypes.get(0).setSelected(true);
                        // Redraws the rows so the preselected first channel appears checked.
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case BID_REQUEST://支付
                    handlePayResult(aResult);
                    break;
            }
        }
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

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    // Pull-down reloads only the channels; the task's title and amounts are not
                    // fetched again.
                    loadPayTypes();
                }
            }
        });
    }

    private void submitBid(){

        // The introduction is trimmed, so input of only whitespace counts as empty and blocks the
        // bid.
        content = contentEdit.getText().toString().trim();
        bidMoney =  "" + task.getBidDepositAmount();

        if (TextUtils.isEmpty(content)) {
            ViewUtil.showToast(context,"请输入自我介绍");
        }else if (TextUtils.isEmpty(bidMoney)) {
            ViewUtil.showToast(context,"请输入竞选金额");
        }else {

            // A channel is needed only when a deposit is due; if none are loaded, a toast is shown
            // and no request is sent; otherwise the adapter's selected position indexes payTypes.
            if (task.getBidDepositAmount() > 0) {
                if (payTypes.size() == 0) {
                    ViewUtil.showToast(context,"未获取支付方式");
                    return;
                }
                payType = payTypes.get(adapter.getSelectedPosition());
            }

            // The channel code is empty when no deposit is due, so payType is never read in that
            // case.
            DemandOrderApi.getInstance(context).bidDemand(BID_REQUEST
                    ,"" + task.getDemandId() //订单编号
                    ,content //自我介绍
                    ,bidMoney //保证金
                    ,task.getBidDepositAmount() > 0 ? payType.getCode() : ""
                    ,getHttpHelper());
        }
    }

    @Override
    public void onClick(View aView) {
        super.onClick(aView);

        if (aView ==commitView) {//参加竞选
            submitBid();
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();

        actionBar.setBarLeft(R.mipmap.back,"");
        actionBar.setTitle("参加竞选");

        // The list is wired here, during action-bar setup, with payTypes still empty, so that
        // initData and the fetch response can fill it later.
        adapter = new PayTypeAdapter(context);
        adapter.setPayTypes(payTypes);
        listView.setAdapter(adapter);
        listView.setDefaultDivider();

    }

    @Override
    protected void initData() {
        super.initData();

        titleView.setText(task.getDemandTitle());
        moneyView.setText("￥" + task.getMinAmount());
        // The deposit is shown read-only in a disabled field, and its row is hidden when the
        // deposit is 0.
        bidMoneyEdit.setText("￥" + task.getBidDepositAmount());
        bidMoneyEdit.setEnabled(false);
        bidMoneyBody.setVisibility(task.getBidDepositAmount() > 0 ? View.VISIBLE : View.GONE);

        // Three cases follow. A deposit above 0 with no channels fetches them. A deposit above 0
        // with channels uses them, presets the first and fixes the height. No deposit hides the
        // channel title and list.
        if (task.getBidDepositAmount()>0
                && (task.getPayChannelList() == null || task.getPayChannelList().size()==0)){
            loadPayTypes();
        }else if (task.getBidDepositAmount() > 0){
            payTypes = task.getPayChannelList();
            int height = payTypes.size() * (context.getResources().getDimensionPixelSize(R.dimen.new_100px) + context.getResources().getDimensionPixelSize(R.dimen.new_1px));
            ViewUtil.setViewSize(listView, ViewUtil.DEFAULT_SIZE, height);//设置高度
            payTypes.get(0).setSelected(true);
            adapter.setPayTypes(payTypes);
        }else{
            listTitleView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        layoutResId = R.layout.a_join_campaign;
    }
}
