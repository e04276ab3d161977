/*
 * Shows the payout account bound to the user, or a bind entry when there is none. initData and
 * pull-to-refresh both call loadAccount. The reply stops the refresh spinner, reveals the content
 * and passes the list to showAccount, which displays the first entry. Tapping the bind entry opens
 * a sheet that leads to the alipay or bank-card binding page. An event of type 1105 carrying a
 * PayAccountInfo updates the shown account in place without reloading. bindLayout and
 * accountLayout are switched as a pair, so after each update one is visible and the other is gone.
 */
package com.sy.woaixing.page.activity.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.PayAccountInfo;
import com.sy.woaixing.view.dialog.BindAccountDialog;
import com.sy.woaixing.view.widget.WgActionBar;
import com.sy.woaixing.view.widget.WgImageView;

import java.util.List;

import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;
import lib.frame.view.swipeRefresh.SwipyRefreshLayoutDirection;
import lib.frame.view.widget.WgActionBarBase;

/**
 * @Title: 提现账户页Activity
 */
public class WithdrawalAccountAct extends BaseActivity {

    @BindView(id = R.id.a_withdrawal_actionbar)
    private WgActionBar actionBar;
    @BindView(id = R.id.a_withdrawal_body)
    private SwipyRefreshLayout refreshLayout;
    @BindView(id = R.id.a_withdrawal_content)
    private LinearLayout contentLayout;
    @BindView(id = R.id.a_withdrawal_account)
    private LinearLayout accountLayout;
    @BindView(click = true, id = R.id.a_withdrawal_bind)
    private LinearLayout bindLayout;
    @BindView(id = R.id.a_withdrawal_account_icon)
    private WgImageView accountIcon;
    @BindView(id = R.id.a_withdrawal_account_title)
    private TextView accountTitle;
    @BindView(id = R.id.a_withdrawal_account_detail)
    private TextView accountDetail;

    /**
     * The same id is used for every account load, whether it comes from initData or from a
     * refresh.
     */
    private final int requestCode = 1;

    /**
     * Holds the account last displayed, taken either from the list reply or from event 1105.
     */
    private PayAccountInfo selectedAccount; //绑定的账号
    /**
     * Built on the first tap of the bind entry and reused afterwards, so its callback is attached
     * only once.
     */
    private BindAccountDialog accountTypeSheet;

    /**
     * 获取绑定的账户
     */
    private void loadAccount() {
        UserApi.getInstance(context).getMyPayAccounts(requestCode, getHttpHelper());
    }

    /**
     * 展示绑定的账户
     */
    private void showAccount(HttpResult result) {
        // The reply is cast to a list without checking. A null or empty list is treated as having
        // no binding.
        List<PayAccountInfo> accounts = (List<PayAccountInfo>) result.getResults();
        if (accounts != null && accounts.size() > 0) {
            // Only the first account in the list is displayed.
            selectedAccount = accounts.get(0);
            switch (selectedAccount.getThirdpartyCode()) {
                case "alipay":
                    bindLayout.setVisibility(View.GONE);
                    accountLayout.setVisibility(View.VISIBLE);
                    // Alipay rows show no detail line, a fixed title and a local icon resource.
                    accountDetail.setVisibility(View.GONE);
                    accountIcon.setImageResource(R.mipmap.alipay);
                    accountTitle.setText("支付宝支付");
                    break;
                case "bank":
                    bindLayout.setVisibility(View.GONE);
                    accountLayout.setVisibility(View.VISIBLE);
                    // For a bank card, the title comes from getBak1 and the detail shows the last
                    // four characters of openId. For example, openId "12345678" gives "尾号5678储蓄卡".
                    accountIcon.setImageResource(selectedAccount.getIconId());
                    accountTitle.setText(selectedAccount.getBak1());
                    accountDetail.setText("尾号" + selectedAccount.getOpenId().substring(selectedAccount.getOpenId().length() - 4) + "储蓄卡");
                    break;
                default:
                    // An unrecognised account type is treated like no binding and shows the bind
                    // entry.
                    bindLayout.setVisibility(View.VISIBLE);
                    accountLayout.setVisibility(View.GONE);
                    break;
            }
        } else {
            bindLayout.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHttpCallBack(int resultType, int reqId, String resContent, Object reqObject, HttpResult httpResult) {
        super.onHttpCallBack(resultType, reqId, resContent, reqObject, httpResult);
        // The spinner is stopped for any reply to this request, success or failure, so a failed
        // refresh does not leave it spinning.
        if (reqId == requestCode) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
        if (resultType == HttpHelper.SUCCESS) {
            switch (reqId) {
                case requestCode:
                    // contentLayout is revealed only after a successful load.
                    contentLayout.setVisibility(View.VISIBLE);
                    showAccount(httpResult);
                    break;
            }
        }
    }

    @Override
    public void dispatchEvent(int type, Object[] params) {
        super.dispatchEvent(type, params);
        switch (type) {
            case 1105:
                // params[0] must be a PayAccountInfo. In this path the alipay icon comes from
                // getIconId, whereas showAccount uses a fixed resource.
                selectedAccount = (PayAccountInfo) params[0];
                switch (selectedAccount.getThirdpartyCode()) {
                    case "alipay":
                        accountIcon.setImageResource(selectedAccount.getIconId());
                        accountTitle.setText("支付宝支付");
                        accountDetail.setVisibility(View.GONE);
                        break;
                    case "bank":
                        bindLayout.setVisibility(View.GONE);
                        accountLayout.setVisibility(View.VISIBLE);
                        accountIcon.setImageResource(selectedAccount.getIconId());
                        accountTitle.setText(selectedAccount.getBak1());
                        accountDetail.setText("尾号" + selectedAccount.getOpenId().substring(selectedAccount.getOpenId().length() - 4) + "储蓄卡");
                        break;
                }
                // Set after the switch, so any account type, including ones not matched above,
                // replaces the bind entry with the account row.
                bindLayout.setVisibility(View.GONE);
                accountLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == bindLayout) {
            if (accountTypeSheet == null) {
                accountTypeSheet = new BindAccountDialog(context);
                accountTypeSheet.setCallback(new BindAccountDialog.Callback() {
                    @Override
                    public void onAlipaySelected() {
                        // The binding pages open on top of this one. This page changes afterwards
                        // only through event 1105 or a refresh.
                        openPage(BindAliPayAct.class);
                    }

                    @Override
                    public void onBankCardSelected() {
                        openPage(BindBankCardAct.class);
                    }
                });
            }
            accountTypeSheet.show();
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int index) {
                switch (index) {
                    case WgActionBarBase.LEFT:
                        goBack();
                        break;
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Any swipe direction reloads here, whereas WithdrawalAct refreshes only on TOP.
                loadAccount();
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("提现账户");
    }

    @Override
    protected void initData() {
        super.initData();
        loadAccount();
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_withdrawal_account;
    }
}
