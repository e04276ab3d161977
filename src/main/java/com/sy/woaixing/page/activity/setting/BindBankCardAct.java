/*
 * Lets the user add a bank card as a pay account. The bank is picked on a separate list screen,
 * while the account name and card number are typed here. The picked bank arrives through
 * dispatchEvent as event 1107 carrying a PayAccountInfo. The commit click runs submitBankCard, and
 * the reply reaches onHttpCallBack under the bindType command. On success that same PayAccountInfo
 * is filled with the submitted details and broadcast before the screen closes.
 */
package com.sy.woaixing.page.activity.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.PayAccountInfo;
import com.sy.woaixing.view.widget.WgActionBar;

import lib.frame.bean.EventBase;
import lib.frame.util.ViewUtil;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.widget.WgActionBarBase;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定银行卡号
 */
public class BindBankCardAct extends BaseActivity{


    @BindView(id = R.id.a_bind_bank_actionbar)
    private WgActionBar actionBar;
    @BindView(id = R.id.a_bind_bank_account_name)
    private EditText accountNameInput;
    @BindView(id = R.id.a_bind_bank_num)
    private EditText bankNumInput;
    @BindView(id = R.id.a_bind_bank_name, click = true)
    private TextView bankNameView;
    @BindView(id = R.id.a_bind_bank_commit, click = true)
    private TextView commitButton;


    private String bankName = "";
    private String accountName = "";
    private String bankNumber = "";

    /**
     * Request code given to addUserPayAccount and matched in onHttpCallBack; only this one request
     * kind is sent from this screen.
     */
    private final int bindType = 0x01;

    /**
     * Set only by event 1107; onHttpCallBack later writes the card details into this same object
     * before posting it.
     */
    private PayAccountInfo payAccountInfo;

    @Override
    public void dispatchEvent(int actionType, Object[] params) {
        super.dispatchEvent(actionType, params);
        switch (actionType) {
            // 开户行选择结果
            case 1107:
                payAccountInfo = (PayAccountInfo) params[0];
                // The label text comes from getBak1 of the chosen entry, and submitBankCard reads
                // that text back as the bank name to validate and send.
                bankNameView.setText(payAccountInfo.getBak1());
                break;

        }
    }

    /**
     * Reads and trims all three fields, stops at the first failing check with a toast, and only
     * then sends the request; for example "12345" is rejected as a card number because it has five
     * characters, under the minimum of six.
     */
    private void submitBankCard() {

        bankName = bankNameView.getText().toString().trim();
        accountName = accountNameInput.getText().toString().trim();
        bankNumber = bankNumInput.getText().toString().trim();


        if (TextUtils.isEmpty(bankName)) {
            ViewUtil.showToast(context, "请选择开户行");
            return;
        }
        if (TextUtils.isEmpty(accountName)) {
            ViewUtil.showToast(context, "请正确输入银行卡账户名");
            return;
        }
        if (TextUtils.isEmpty(bankNumber) || bankNumber.length() < 6) {
            ViewUtil.showToast(context, "请正确输入银行卡卡号");
            return;
        }
        UserApi.getInstance(context).addUserPayAccount(bindType, "bank", bankNumber, accountName, bankName, "", "", getHttpHelper());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == bankNameView) {
            openPage(BankListAct.class);
        } else if (v == commitButton) {
            submitBankCard();
        }
    }

    @Override
    public void onHttpCallBack(int resultType, int command, String message, Object tag, HttpResult httpResult) {
        super.onHttpCallBack(resultType, command, message, tag, httpResult);
        if (resultType == HttpHelper.SUCCESS) {
            switch (command) {
                case bindType:
                    ViewUtil.showToast(context, "绑定银行卡账号成功！");
                    // Uses the values saved by submitBankCard, so the posted object holds what was
                    // sent rather than whatever is in the inputs now.
                    payAccountInfo.setOpenId(bankNumber);
                    payAccountInfo.setThirdpartyCode("bank");
                    payAccountInfo.setOpenName(accountName);
                    // Event 1105 hands the updated account to listeners before goBack closes the
                    // screen.
                    EventBus.getDefault().post(new EventBase(1105, payAccountInfo));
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
            public void onActionBarClick(int actionBarKey) {
                if (actionBarKey == WgActionBarBase.LEFT) {
                    goBack();
                }
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("绑定银行卡");
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_bind_bank_card;
    }



}
