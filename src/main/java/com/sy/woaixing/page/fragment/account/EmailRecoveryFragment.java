/*
 * Resets an account password by email in two steps. requestCode sends a verification code to the
 * entered address, then resetPassword submits the address, code and new password. Each request
 * carries its own id, typeSendCode or typeCreate, which onHttpCallBack uses to tell the replies
 * apart. A successful code send starts a 60-second countdown driven by handler messages through
 * handleEvent, and requestCode does nothing while it runs. A successful reset shows a toast and
 * leaves the page.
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

import lib.frame.util.TextUtil;
import lib.frame.util.ViewUtil;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;

/**
 * 邮件找回密码
 */
public class EmailRecoveryFragment extends AppBaseFragment {

    @BindView(id = R.id.fm_getback_psw_by_email_account)
    private EditText emailInput;
    @BindView(id = R.id.fm_getback_psw_by_email_code)
    private EditText codeInput;
    @BindView(id = R.id.fm_getback_psw_by_email_psw)
    private EditText passwordInput;
    @BindView(click = true, id = R.id.fm_getback_psw_by_email_get_code)
    private TextView codeButton;
    @BindView(click = true, id = R.id.fm_getback_psw_by_email_create)
    private TextView createButton;

    /**
     * These ids are passed as the first argument of each UserApi call and come back as reqId in
     * onHttpCallBack.
     */
    private final int typeSendCode = 1;//获取邮箱验证码
    private final int typeCreate = 2;//重设密码
    /**
     * Holds 60 whenever no countdown is running; requestCode and handleEvent both rely on that
     * resting value.
     */
    private int countdown = 60;
    private String email = "";
    private String code = "";
    private String password = "";

    @Override
    protected void handleEvent(Message msg) {
        super.handleEvent(msg);
        switch (msg.what) {
            case 1:
                // Trace: after a send the button shows "60s". Each tick lowers the value, so it
                // reads 59s down to 0s. The tick that reaches -1 restores 60 and the original
                // label instead of rescheduling.
                countdown -= 1;
                if (countdown >= 0) {
                    codeButton.setText(countdown + "s");
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    countdown = 60;
                    codeButton.setText("获取验证码");
                }
                break;
        }
    }

    /**
     * 重设密码
     */
    private void resetPassword() {
        email = emailInput.getText().toString().trim();
        code = codeInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        // Checks run in order and stop at the first failure with a toast. A request goes out only
        // if the email is valid, the code is non-empty and the trimmed password has at least 6
        // characters.
        if (!TextUtil.isEmail(email)) {
            ViewUtil.showToast(activity, "请正确输入邮箱账号");
        } else if (TextUtils.isEmpty(code)) {
            ViewUtil.showToast(activity, "请正确输入验证码");
        } else if (TextUtils.isEmpty(password) || password.length() < 6) {
            ViewUtil.showToast(activity, "请正确输入密码");
        } else {
            UserApi.getInstance(activity).resetPasswordByEmail(typeCreate, email, code, password, email, getHttpHelper());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == createButton) {//完成
            resetPassword();
        } else if (v == codeButton) {//验证码
            requestCode();
        }
    }

    /**
     * 请求验证码
     */
    private void requestCode() {
        // Any value other than 60 means a countdown is in progress, so taps are ignored until it
        // finishes.
        if (countdown == 60) {
            email = emailInput.getText().toString();
            if (TextUtil.isEmail(email)) {
                UserApi.getInstance(activity).sendEmailCode(typeSendCode, email, getHttpHelper());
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
                case typeSendCode:
                    ViewUtil.showToast(activity, "验证码已发送，请查收。");
                    // The countdown is not started on the click itself, only once the server
                    // confirms the code was sent.
                    codeButton.setText(countdown + "s");
                    // Message what 1 is the tick handled in handleEvent, posted one second later.
                    handler.sendEmptyMessageDelayed(1, 1000);
                    break;
                case typeCreate:
                    ViewUtil.showToast(activity, "密码修改成功");
                    // After a successful reset the user is returned to the previous page.
                    activity.goBack();
                    break;
            }
        }
    }

    @Override
    protected void initLayoutId() {
        super.initLayoutId();
        layoutResId = R.layout.fm_getback_psw_by_email;
    }
}
