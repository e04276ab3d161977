/*
 * Resets a password by phone number in two steps. requestCode sends an SMS code to the entered
 * number with the current area code, then resetPassword submits the number, code and new password.
 * Two request ids separate the replies in onHttpCallBack. A confirmed send starts a 60-second
 * handler countdown during which more code requests are ignored. The area code starts as "+86",
 * and event 1104 can replace it. Tapping its label opens CountryActivity, and a successful reset
 * shows a toast and goes back.
 */
package com.sy.woaixing.page.fragment.account;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.country.CountryActivity;
import com.sy.woaixing.R;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.AppBaseFragment;

import lib.frame.util.TextUtil;
import lib.frame.util.ViewUtil;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;

/**
 * 电话找回密码
 */
public class PhoneRecoveryFragment extends AppBaseFragment {

    @BindView(id = R.id.fm_getback_psw_by_phone_account)
    private EditText phoneInput;
    @BindView(id = R.id.fm_getback_psw_by_phone_code)
    private EditText codeInput;
    @BindView(click = true, id = R.id.fm_getback_psw_by_phone_get_code)
    private TextView codeButton;
    @BindView(id = R.id.fm_getback_psw_by_phone_psw)
    private EditText passwordInput;
    @BindView(click = true, id = R.id.fm_getback_psw_by_phone_create)
    private TextView createButton;
    @BindView(click = true, id = R.id.fm_getback_psw_by_phone_area_zone)
    private TextView areaCodeText;

    /**
     * Ids passed as the first UserApi argument and echoed back as reqId to onHttpCallBack.
     */
    private final int requestCodeType = 1;//获取短信验证码
    private final int resetPasswordType = 2;//重设密码
    /**
     * What code of the countdown message, matched in handleEvent.
     */
    private final int countdownStart = 1;
    /**
     * Resting value 60 means no countdown is active; both requestCode and handleEvent test or
     * restore it.
     */
    private int countdown = 60;
    private String phone = "";
    private String code = "";
    private String password = "";
    /**
     * Default area code, shown in initViews and sent with every SMS code request until event 1104
     * changes it.
     */
    private String areaCode = "+86";

    @Override
    public void dispatchEvent(int tag, Object[] params) {
        super.dispatchEvent(tag, params);
        switch (tag) {
            case 1104:
                // Event 1104 carries the chosen area code as a String at index 1; the label is
                // updated at once, and index 0 is not read here.
                areaCode = (String) params[1];
                areaCodeText.setText(areaCode);
                break;
        }
    }

    @Override
    protected void handleEvent(Message msg) {
        super.handleEvent(msg);
        switch (msg.what) {
            case countdownStart:
                // Trace: the send reply shows "60s", and the ticks show 59s down to 0s. The tick
                // that reaches -1 resets the value to 60 and restores the label instead of posting
                // another tick.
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

    @Override
    protected void initViews() {
        super.initViews();
        // Shows the current area code as soon as views are bound, before any event arrives.
        areaCodeText.setText(areaCode);
    }

    /**
     * 请求验证码
     */
    private void requestCode() {
        // Skips the request while a countdown runs; the number is then checked with
        // TextUtil.isPhone before sending.
        if (countdown == 60) {
            phone = phoneInput.getText().toString();
            if (TextUtil.isPhone(phone)) {
                UserApi.getInstance(activity).sendSmsCode(requestCodeType, phone, areaCode, getHttpHelper());
            } else {
                ViewUtil.showToast(activity, "请正确输入手机号码");
            }
        }
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        phone = phoneInput.getText().toString().trim();
        code = codeInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        // Fields are checked in order with a toast at the first failure. The request needs a valid
        // phone number, a non-empty code and a trimmed password of at least 6 characters.
        if (!TextUtil.isPhone(phone)) {
            ViewUtil.showToast(activity, "请正确输入手机号码");
        } else if (TextUtils.isEmpty(code)) {
            ViewUtil.showToast(activity, "请正确输入验证码");
        } else if (TextUtils.isEmpty(password) || password.length() < 6) {
            ViewUtil.showToast(activity, "请正确输入密码");
        } else {
            UserApi.getInstance(activity).resetPasswordByPhone(resetPasswordType, phone, code, password, phone, getHttpHelper());
        }
    }

    @Override
    public void onHttpCallBack(int flag, int reqId, String response, Object obj, HttpResult httpResult) {
        super.onHttpCallBack(flag, reqId, response, obj, httpResult);
        if (flag == HttpHelper.SUCCESS) {
            switch (reqId) {
                case requestCodeType:
                    ViewUtil.showToast(activity, "验证码已发送，请查收。");
                    codeButton.setText(countdown + "s");
                    // The countdown starts only on a successful send reply, with the first tick
                    // one second later.
                    handler.sendEmptyMessageDelayed(countdownStart, 1000);
                    break;
                case resetPasswordType:
                    ViewUtil.showToast(activity, "密码修改成功");
                    // After a successful reset the user is taken back to the previous page.
                    activity.goBack();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == createButton) {//完成
            resetPassword();
        } else if (v == areaCodeText) {//区号
            // The label text itself changes only through event 1104 in dispatchEvent.
            openPage(CountryActivity.class);
        } else if (v == codeButton) {//发送验证码
            requestCode();
        }
    }

    @Override
    protected void initLayoutId() {
        super.initLayoutId();
        layoutResId = R.layout.fm_getback_psw_by_phone;
    }
}
