/*
 * Runs one of three email flows, chosen from the AccountInfo passed in. A stored email with status
 * 0 is verified first, and a successful verification sets status 1 so the next commit replaces the
 * address. With no stored email, a new address is bound. onReceiveData must supply the AccountInfo
 * before initData and onClick, since both read it. The get-code button sends a code and starts a
 * once-per-second handler countdown that also blocks resending. onHttpCallBack ends each flow
 * either by posting event 1106 or by reopening this screen in the replace state.
 */
package com.sy.woaixing.page.activity.setting;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.AccountInfo;
import com.sy.woaixing.view.widget.WgActionBar;

import lib.frame.bean.EventBase;
import lib.frame.util.TextUtil;
import lib.frame.util.ViewUtil;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.widget.WgActionBarBase;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定邮箱
 */
public class BindEmailAct extends BaseActivity {

    @BindView(id = R.id.a_bind_email_actionbar)
    private WgActionBar actionBar;
    @BindView(id = R.id.a_bind_email_account)
    private EditText emailInput;
    @BindView(id = R.id.a_bind_email_code)
    private EditText codeInput;
    @BindView(id = R.id.a_bind_email_get_code, click = true)
    private TextView getCodeButton;
    @BindView(id = R.id.a_bind_email_commit, click = true)
    private TextView commitButton;

    private final int bindEmailType = 0x01;
    private final int updateEmailType = 0x02;
    private final int verifyEmailType = 0x03;

    /**
     * Shares value 0x01 with bindEmailType; only the code request uses it, so case emailCodeType
     * means "code sent".
     */
    private final int emailCodeType = 0x01;

    /**
     * Seconds left before another code may be requested; the value 60 means no countdown is
     * running, and sendEmailCode only acts in that state.
     */
    private int countdown = 60;

    private String email = "";
    private String verifyCode = "";

    private AccountInfo accountInfo;

    @Override
    public void onReceiveData(String tag, Object... cs) {
        super.onReceiveData(tag, cs);
        // The AccountInfo must be the first argument; it is cast by position.
        accountInfo = (AccountInfo) cs[0];
    }

    @Override
    public void handleEvent(Message msg) {
        super.handleEvent(msg);
        switch (msg.what) {
            // One decrement per message: from 60 the label reads 59s, 58s, down to 0s. The tick
            // that reaches -1 resets countdown to 60 and restores the label, which lets
            // sendEmailCode run again.
            case 1:
                countdown--;
                if (countdown >= 0) {
                    getCodeButton.setText(countdown + "s");
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    countdown = 60;
                    getCodeButton.setText("获取验证码");
                }
                break;

        }
    }

    // 绑定新邮箱
    private void bindEmail() {
        // Sends under updateEmailType, the same code updateEmail uses, so both flows end in one
        // success branch that stores the address with status 0.
        email = emailInput.getText().toString().trim();
        verifyCode = codeInput.getText().toString().trim();
        if (!TextUtil.isEmail(email)) {
            ViewUtil.showToast(context, "请正确输入邮箱账号");
        } else if (TextUtils.isEmpty(verifyCode)) {
            ViewUtil.showToast(context, "请正确输入验证码");
        } else {
            UserApi.getInstance(context).bindEmail(updateEmailType, email, verifyCode, getHttpHelper());
        }
    }

    // 修改旧邮箱
    private void updateEmail() {
        email = emailInput.getText().toString().trim();
        verifyCode = codeInput.getText().toString().trim();
        if (!TextUtil.isEmail(email)) {
            ViewUtil.showToast(context, "请正确输入邮箱账号");
        } else if (TextUtils.isEmpty(verifyCode)) {
            ViewUtil.showToast(context, "请正确输入验证码");
        } else {
            UserApi.getInstance(context).bindNewEmail(updateEmailType, email, verifyCode, getHttpHelper());
        }
    }

    // 验证旧邮箱
    private void verifyEmail() {
        email = emailInput.getText().toString().trim();
        verifyCode = codeInput.getText().toString().trim();
        // Same check order as the other two submits: address format first, then a non-empty code,
        // each failure with its own toast.
        if (!TextUtil.isEmail(email)) {
            ViewUtil.showToast(context, "请正确输入邮箱账号");
        } else if (TextUtils.isEmpty(verifyCode)) {
            ViewUtil.showToast(context, "请正确输入验证码");
        } else {
            UserApi.getInstance(context).checkOldEmail(verifyEmailType, email, verifyCode, getHttpHelper());
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == commitButton) {
            // The status split only applies when an address is stored; with an empty email,
            // bindEmail runs whatever the status is.
            if (!TextUtils.isEmpty(accountInfo.getEmail()) && accountInfo.getStatus() == 0) {
                verifyEmail();
            } else if (!TextUtils.isEmpty(accountInfo.getEmail()) && accountInfo.getStatus() == 1) {
                updateEmail();
            }else {
                bindEmail();
            }
        } else if (v == getCodeButton) {
            sendEmailCode();
        }
    }

    private void sendEmailCode() {
        // Ignored while a countdown is running; the countdown itself begins only once the server
        // reports the code as sent.
        if (countdown == 60) {
            email = emailInput.getText().toString();
            if (TextUtil.isEmail(email)) {
                UserApi.getInstance(context).sendEmailCode(emailCodeType, email, getHttpHelper());
            } else {
                ViewUtil.showToast(context, "请正确输入邮箱账号");
            }
        }
    }

    @Override
    public void onHttpCallBack(int resultType, int command, String message, Object tag, HttpResult httpResult) {
        super.onHttpCallBack(resultType, command, message, tag, httpResult);
        if (resultType == HttpHelper.SUCCESS) {
            switch (command) {
                case emailCodeType:
                    ViewUtil.showToast(context, "验证码已发送，请查收。");
                    // Shows 60s at once; the first handler tick, one second later, shows 59s.
                    getCodeButton.setText(countdown + "s");
                    handler.sendEmptyMessageDelayed(1, 1000);
                    break;
                case updateEmailType:
                    ViewUtil.showToast(context, "邮箱绑定成功");
                    goBack();
                    // Writes back the email captured at submit time with status 0, then posts it
                    // as event 1106 so listeners see the new address.
                    accountInfo.setEmail(email);
                    accountInfo.setStatus(0);
                    EventBus.getDefault().post(new EventBase(1106, accountInfo));
                    break;
                case verifyEmailType:
                    ViewUtil.showToast(context, "邮箱验证成功");
                    goBack();
                    // With status 1 the reopened screen shows the bind title and an editable
                    // field, and its commit goes to updateEmail.
                    accountInfo.setStatus(1);
                    openPage(BindEmailAct.class, "INTENT_TAG", new Object[]{accountInfo});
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
    protected void initData() {
        super.initData();
        actionBar.setBarLeft(R.mipmap.back, "");
        // Only the verify state prefills and locks the email field, so the check runs against the
        // stored address. The replace and bind states start with an empty field and the 确定 label.
        if (!TextUtils.isEmpty(accountInfo.getEmail()) && accountInfo.getStatus() == 0) {
            actionBar.setTitle("验证邮箱");
            emailInput.setText(accountInfo.getEmail());
            emailInput.setEnabled(false);
            commitButton.setText("下一步");
        }else {
            actionBar.setTitle("绑定邮箱");
            commitButton.setText("确定");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_bind_email;
    }
}
