/*
 * Withdrawal form that shows the payout account and the logged-in user's balance, then sends a
 * withdrawal request for the entered amount. initData prints the balance and calls fetchAccount.
 * Its reply either stores selectedAccount and fills the account row, or, when no account comes
 * back, opens WithdrawalAccountAct and closes this page. submitWithdrawal requires that account, a
 * numeric amount and an amount no larger than the balance before it calls applyWithdraw. A
 * successful withdrawal reply closes the page.
 */
package com.sy.woaixing.page.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.PayAccountInfo;
import com.sy.woaixing.view.widget.WgActionBar;
import com.sy.woaixing.view.widget.WgImageView;

import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.util.TextUtil;
import lib.frame.util.ViewUtil;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;
import lib.frame.view.swipeRefresh.SwipyRefreshLayoutDirection;
import lib.frame.view.widget.WgActionBarBase;

/**
 * @Title: 我要提现Act
 */
public class WithdrawalAct extends BaseActivity {

    @BindView(id = R.id.a_withdrawal_actionbar)
    private WgActionBar actionBar;
    @BindView(id = R.id.a_withdrawal_body)
    private SwipyRefreshLayout refreshLayout;
    @BindView(id = R.id.a_withdrawal_icon)
    private WgImageView accountIcon; //账户图标
    @BindView(id = R.id.a_withdrawal_title)
    private TextView accountTitle; //账户名称
    @BindView(id = R.id.a_withdrawal_detail)
    private TextView accountDetail; //账户详情
    @BindView(id = R.id.a_withdrawal_total_money)
    private TextView totalMoneyText; //账户余额
    @BindView(id = R.id.a_withdrawal_money)
    private EditText moneyInput;
    @BindView(click = true, id = R.id.a_withdrawal_commit)
    private TextView commitButton; //提交申请按钮
    @BindView(click = true, id = R.id.a_withdrawal_all)
    private TextView allButton; //全部提现按钮

    /**
     * Request ids that separate the account load from the withdrawal submission in onHttpCallBack.
     */
    private final int loadRequestCode = 1, withdrawRequestCode = 2;

    /**
     * Null until the account load succeeds with an account. submitWithdrawal refuses to send while
     * it is null.
     */
    private PayAccountInfo selectedAccount;

    /**
     * 获取提现账户
     */
    private void fetchAccount() {
        UserApi.getInstance(context).getWithdrawPayAccount(loadRequestCode, getHttpHelper());
    }

    /**
     * 提交提现申请
     */
    private void submitWithdrawal() {
        if (selectedAccount != null) {
            String money = moneyInput.getText().toString().trim();
            // Once TextUtil.isNumber accepts it, the amount is parsed as an int and compared with
            // the balance. With a balance of 100.5, "100" passes and "101" is refused.
            if (TextUtil.isNumber(money)) {
                if (Integer.parseInt(money) > app.getLoginUser().getBalance()) {
                    ViewUtil.showToast(context, "账户金额不足");
                } else {
                    // The amount is sent as the trimmed text the user typed, together with the
                    // whole account object.
                    UserApi.getInstance(context).applyWithdraw(withdrawRequestCode, money, selectedAccount, getHttpHelper());
                }
            } else {
                ViewUtil.showToast(context, "请正确输入提现金额");
            }
        } else {
            ViewUtil.showToast(context, "未获取到账户信息");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == commitButton) {
            submitWithdrawal();
        } else if (v == allButton) {
            // Fills in the balance truncated to a whole number. For example, 88.9 becomes "88",
            // which stays within the balance check.
            moneyInput.setText("" + (int) app.getLoginUser().getBalance());
        }
    }

    @Override
    public void onHttpCallBack(int resultType, int reqId, String resContent, Object reqObject, HttpResult httpResult) {
        super.onHttpCallBack(resultType, reqId, resContent, reqObject, httpResult);
        // The spinner is stopped for any reply to the load request, including failures.
        if (reqId == loadRequestCode && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (resultType == HttpHelper.SUCCESS) {
            switch (reqId) {
                case loadRequestCode:
                    selectedAccount = (PayAccountInfo) httpResult.getResults();
                    if (selectedAccount != null) {
                        // A bank account shows the last four characters of openId. Other
                        // thirdparty codes leave the account row unchanged.
                        switch (selectedAccount.getThirdpartyCode()) {
                            case "alipay":
                                accountIcon.setImageResource(R.mipmap.alipay);
                                accountTitle.setText("支付宝支付");
                                accountDetail.setVisibility(View.GONE);
                                break;
                            case "bank":
                                accountIcon.setImageResource(selectedAccount.getIconId());
                                accountTitle.setText(selectedAccount.getBak1());
                                accountDetail.setText("尾号" + selectedAccount.getOpenId().substring(selectedAccount.getOpenId().length() - 4) + "储蓄卡");
                                break;
                        }
                    } else {
                        // With no account bound, the user is sent to the binding page and this
                        // page closes, because a withdrawal cannot be sent without an account.
                        ViewUtil.showToast(context, "请先绑定提现账号");
                        openPage(WithdrawalAccountAct.class);
                        goBack();
                    }
                    break;
                case withdrawRequestCode:
                    ViewUtil.showToast(context, "提现申请成功");
                    goBack();
                    break;
            }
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
                // Only a pull from the top refreshes the account.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    fetchAccount();
                }
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("星币提现");
    }

    @Override
    protected void initData() {
        super.initData();
        // The balance text is set once here from the login user and is not updated by a pull to
        // refresh.
        totalMoneyText.setText("可用提现余额" + app.getLoginUser().getBalanceStr() + "元");

        fetchAccount();
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_withdrawal;
    }
}
