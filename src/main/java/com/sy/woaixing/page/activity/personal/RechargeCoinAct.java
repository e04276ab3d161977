/*
 * Recharges star coins: it shows the current balance, loads the payment channels into a list and
 * creates a recharge order for the amount typed in. Channel responses (action 1) fill payTypes,
 * size the list to fit and preselect the first channel. The commit button calls submitRecharge,
 * which stores the chosen channel and sends an order request (action 2). handleOrder then acts on
 * that channel's code. An event with tag 1129 shows a success toast and passes the current login
 * user back to app.setLoginUser.
 */
package com.sy.woaixing.page.activity.personal;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.PayTypeAdapter;
import com.sy.woaixing.api.PayHelper;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.OrderInfo;
import com.sy.woaixing.bean.PayTypeInfo;
import com.sy.woaixing.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

import lib.frame.helper.ListLoadHelper;
import lib.frame.util.TextUtil;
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

/**
 * 充值星币
 *
 */
public class RechargeCoinAct extends BaseActivity {

    @BindView(id = R.id.a_recharge_coin_actionbar)
    private WgActionBar actionBar;
    @BindView(id = R.id.a_recharge_coin_star)
    private TextView starText;
    @BindView(id = R.id.a_recharge_coin_money)
    private EditText moneyEdit;
    @BindView(id = R.id.a_recharge_coin_body)
    private SwipyRefreshLayout refreshLayout;
    @BindView(id = R.id.a_recharge_coin_list)
    private RecyclerView list;
    @BindView(id = R.id.a_recharge_coin_commit, click = true)
    private TextView commitButton;
    private PayTypeAdapter adapter;
    private List<PayTypeInfo> payTypes = new ArrayList<PayTypeInfo>();
    private final int typeBalance = 1;
    private final int typeAlipay = 2;

    /**
     * Order from the most recent successful order response.
     */
    private OrderInfo order;
    /**
     * Set in submitRecharge before the order request is sent and read in handleOrder when the
     * response arrives; handleOrder depends on it being set first.
     */
    private PayTypeInfo selectedPayType;

    private void loadPayTypes() {
        UserApi.getInstance(context).getRechargePayChannels(1, getHttpHelper());
    }

    @Override
    public void dispatchEvent(int tag, Object[] params) {
        super.dispatchEvent(tag, params);
        switch (tag) {
            case 1129:
                ViewUtil.showToast(context, "充值成功");
                // Passes the current login user back into setLoginUser without changing it.
                app.setLoginUser(app.getLoginUser());
                break;
        }
    }

    private void handleOrder(HttpResult result) {
        order = (OrderInfo) result.getResults();
        // Switching on a String throws NullPointerException if the code is null; codes other than
        // the three below only store the order.
        switch (selectedPayType.getCode()) {
            case "balance":
                app.setLoginUser(app.getLoginUser());
                break;
            case "alipay":
                PayHelper.getInstance(context).payByAlipay(order.getOrderString());
                break;
            case "weixinpay":
                try {
                    // The order string is parsed as JSON for this channel; if parsing fails, the
                    // stack trace is printed and no payment starts.
                    PayHelper.getInstance(context).payByWeixin(new JSONObject(order.getOrderString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onHttpCallBack(int type, int actionId, String response, Object requestParams, HttpResult result) {
        super.onHttpCallBack(type, actionId, response, requestParams, result);
        if (actionId == 1 && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (type == HttpHelper.SUCCESS) {
            switch (actionId) {
                case 1:
                    ListLoadHelper.getInstance(context).handleListResult(refreshLayout, adapter, (Integer) requestParams, payTypes, result);
                    // With no channels the list keeps its layout height and nothing is
                    // preselected.
                    if (payTypes.size() > 0) {
                        // The list height is set to one row plus one divider per channel, so 3
                        // channels give 3 × (new_100px + new_1px) and every row shows without
                        // scrolling.
                        int height = payTypes.size() * (context.getResources().getDimensionPixelSize(R.dimen.new_100px) + context.getResources().getDimensionPixelSize(R.dimen.new_1px));
                        ViewUtil.setViewSize(list, ViewUtil.DEFAULT_SIZE, height);
                        // Marks the first channel as selected each time the channels load, and
                        // then redraws the list.
                        payTypes.get(0).setSelected(true);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    handleOrder(result);
                    break;
            }
        }
    }

    protected void submitRecharge() {
        // With no channels loaded, pressing commit does nothing.
        if (payTypes != null && payTypes.size() > 0) {
            String starCoin = moneyEdit.getText().toString();
            // The adapter's selected position indexes payTypes; the channel is stored here for
            // handleOrder to read later.
            selectedPayType = payTypes.get(adapter.getSelectedPosition());
            // The amount is checked only with TextUtil.isNumber and is sent as the text typed; a
            // failing value gets a toast and no request.
            if (TextUtil.isNumber(starCoin)) {
                UserApi.getInstance(context).createRechargeOrder(2, starCoin, selectedPayType.getCode(), getHttpHelper());
            } else {
                ViewUtil.showToast(context, "请正确输入充值金额");
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == commitButton) {
            submitRecharge();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The balance label requires a login user; getLoginUser() must not be null here.
        starText.setText(app.getLoginUser().getBalanceStr() + "星币");
        loadPayTypes();
        adapter = new PayTypeAdapter(context);
        adapter.setPayTypes(payTypes);
        list.setAdapter(adapter);
        list.setDefaultDivider();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int position) {
                if (position == WgActionBarBase.LEFT) {
                    goBack();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    loadPayTypes();
                }
            }
        });
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("星币充值");
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_recharge_coin;
    }

}
