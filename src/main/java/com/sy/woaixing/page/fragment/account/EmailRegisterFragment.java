/*
 * Registers a new account by email in two steps. requestCode asks the server to mail a
 * verification code, then register submits the address, code and password. The two request ids let
 * onHttpCallBack tell the replies apart. A confirmed code send starts a 60-second handler
 * countdown that blocks further code requests until it ends. A successful registration stores the
 * returned user as the app's login user. A third clickable view opens the user terms page.
 */
package com.sy.woaixing.page.fragment.account;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.AppBaseFragment;
import com.sy.woaixing.bean.UserInfo;

import lib.frame.util.TextUtil;
import lib.frame.util.ViewUtil;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;

/**
 * 邮箱账户注册
 */
public class EmailRegisterFragment extends AppBaseFragment {

    @BindView(id = R.id.fm_register_by_email_account)
    private EditText emailInput;
    @BindView(id = R.id.fm_register_by_email_code)
    private EditText codeInput;
    @BindView(id = R.id.fm_register_by_email_psw)
    private EditText passwordInput;
    @BindView(click = true, id = R.id.fm_register_by_email_get_code)
    private TextView codeButton;
    @BindView(click = true, id = R.id.fm_register_by_email_create)
    private TextView createButton;
    @BindView(click = true, id = R.id.fm_register_by_email_agreement)
    private TextView agreementText;

    /**
     * Request ids passed to UserApi and matched against reqId in onHttpCallBack; they must stay
     * distinct from each other.
     */
    private final int requestCodeType = 1;//获取邮箱验证码
    private final int registerType = 2;//注册
    /**
     * Message what code for countdown ticks, matched in handleEvent.
     */
    private final int countdownStart = 1;
    /**
     * 60 is the idle value; requestCode treats any other value as a countdown still running.
     */
    private int countdown = 60;
    private String email = "";
    private String code = "";
    private String password = "";

    @Override
    protected void handleEvent(Message msg) {
        super.handleEvent(msg);
        switch (msg.what) {
            case countdownStart:
                // Trace: the send reply shows "60s". Each tick lowers the value and shows 59s
                // through 0s. The tick that would show -1 resets it to 60 and restores the label,
                // which ends the loop.
                countdown -= 1;
                if (countdown >= 0) {
                    codeButton.setText(countdown + "s");
                    handler.sendEmptyMessageDelayed(countdownStart, 1000);
                } else {
                    countdown = 60;
                    codeButton.setText("获取验证码");
                }
                break;
        }
    }

    /**
     * 注册
     */
    private void register() {
        email = emailInput.getText().toString().trim();
        code = codeInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        // Validation stops at the first failing field and shows a toast. It needs a valid email, a
        // non-empty code and a trimmed password of at least 6 characters before any request is
        // sent.
        if (!TextUtil.isEmail(email)) {
            ViewUtil.showToast(activity, "请正确输入邮箱账号");
        } else if (TextUtils.isEmpty(code)) {
            ViewUtil.showToast(activity, "请正确输入验证码");
        } else if (TextUtils.isEmpty(password) || password.length() < 6) {
            ViewUtil.showToast(activity, "请正确输入密码");
        } else {
            // The registerType id makes the reply land in the registerType case of onHttpCallBack.
            UserApi.getInstance(activity).registerByEmail(registerType, email, code, password, email, getHttpHelper());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == createButton) {//创建
            register();
        } else if (v == codeButton) {//验证码
            requestCode();
        } else if (v == agreementText) {//用户协议
            // Opens the user terms as an in-app web page titled with the app name.
            app.openH5PageWithTitle("http://api.service.example/api/page/help/userterm", activity.getString(R.string.app_name));
        }
    }

    /**
     * 请求验证码
     */
    private void requestCode() {
        // Ignores taps while a countdown runs, so a second code cannot be requested until the
        // button reads its label again.
        if (countdown == 60) {
            email = emailInput.getText().toString();
            if (TextUtil.isEmail(email)) {
                UserApi.getInstance(activity).sendEmailCode(requestCodeType, email, getHttpHelper());
            } else {
                ViewUtil.showToast(activity, "请正确输入邮箱账号");
            }
        }
    }

    @Override
    public void onHttpCallBack(int flag, int reqId, String rsp, Object obj, HttpResult result) {
        super.onHttpCallBack(flag, reqId, rsp, obj, result);
        if (flag == HttpHelper.SUCCESS) {
            switch (reqId) {
                case requestCodeType:
                    ViewUtil.showToast(activity, "验证码已发送，请查收。");
                    // The button changes to "60s" only after the server confirms, and the first
                    // tick follows one second later.
                    codeButton.setText(countdown + "s");
                    handler.sendEmptyMessageDelayed(countdownStart, 1000);
                    break;
                case registerType:
                    // The reply's results are cast to UserInfo and stored as the app's login user;
                    // this fragment shows no toast and does not navigate on its own.
                    UserInfo userInfo = (UserInfo) result.getResults();
                    app.setLoginUser(userInfo);
                    app.setToken(app.getToken());
                    break;
            }
        }
    }

    @Override
    protected void initLayoutId() {
        super.initLayoutId();
        layoutResId = R.layout.fm_register_by_email;
    }
}
