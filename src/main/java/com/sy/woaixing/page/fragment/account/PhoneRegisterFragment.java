/*
 * Registers a new account by phone number. requestCode sends an SMS verification code to the
 * entered number with the current area code, then register submits the number, code, password and
 * area code. The two request ids separate the replies in onHttpCallBack. A confirmed code send
 * starts a 60-second handler countdown that blocks further code requests, and a successful
 * registration stores the returned user as the app's login user. The area code defaults to "+86"
 * and is replaced by event 1104; other views open the country list and the user terms page.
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
import com.sy.woaixing.bean.UserInfo;

import lib.frame.util.TextUtil;
import lib.frame.util.ViewUtil;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;

/**
 * 手机账户注册
 */
public class PhoneRegisterFragment extends AppBaseFragment {

    @BindView(id = R.id.fm_register_by_phone_account)
    private EditText phoneInput;
    @BindView(id = R.id.fm_register_by_phone_code)
    private EditText codeInput;
    @BindView(click = true, id = R.id.fm_register_by_phone_get_code)
    private TextView codeButton;
    @BindView(id = R.id.fm_register_by_phone_psw)
    private EditText passwordInput;
    @BindView(click = true, id = R.id.fm_register_by_phone_create)
    private TextView createButton;
    @BindView(click = true, id = R.id.fm_register_by_phone_area_zone)
    private TextView areaCodeText;
    @BindView(click = true, id = R.id.fm_register_by_phone_agreement)
    private TextView agreementText;

    /**
     * These ids are passed as the first argument of each UserApi call and come back as reqId, so
     * they must stay distinct.
     */
    private final int requestCodeType = 1;//获取短信验证码
    private final int registerType = 2;//注册
    /**
     * What code for countdown messages, matched in handleEvent.
     */
    private final int countdownStart = 1;
    /**
     * 60 is the idle value; any other value means a countdown is running and requestCode does
     * nothing.
     */
    private int countdown = 60;
    private String phone = "";
    private String code = "";
    private String password = "";
    /**
     * Shown on the label in initViews and sent with both the SMS code request and the registration
     * request.
     */
    private String areaCode = "+86";

    @Override
    public void dispatchEvent(int tag, Object[] params) {
        super.dispatchEvent(tag, params);
        switch (tag) {
            case 1104:
                // Event 1104 supplies the area code as a String at params[1]; both the stored
                // value and the label change together.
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
                // Trace: after a confirmed send the button reads "60s", then 59s down to 0s one
                // second apart. The tick that reaches -1 resets the value to 60 and restores the
                // label, which stops the loop.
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
        // Puts the default or last chosen area code on the label as soon as views are bound.
        areaCodeText.setText(areaCode);
    }

    /**
     * 请求验证码
     */
    private void requestCode() {
        if (countdown == 60) {
            phone = phoneInput.getText().toString();
            // The number is checked with TextUtil.isPhone before sending; an invalid number shows
            // a toast and sends nothing.
            if (TextUtil.isPhone(phone)) {
                UserApi.getInstance(activity).sendSmsCode(requestCodeType, phone, areaCode, getHttpHelper());
            } else {
                ViewUtil.showToast(activity, "请正确输入手机号码");
            }
        }
    }

    /**
     * 注册
     */
    private void register() {
        phone = phoneInput.getText().toString().trim();
        code = codeInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        // Validation stops at the first bad field with a toast. It needs a valid phone number, a
        // non-empty code and a trimmed password of at least 6 characters.
        if (!TextUtil.isPhone(phone)) {
            ViewUtil.showToast(activity, "请正确输入手机号码");
        } else if (TextUtils.isEmpty(code)) {
            ViewUtil.showToast(activity, "请正确输入验证码");
        } else if (TextUtils.isEmpty(password) || password.length() < 6) {
            ViewUtil.showToast(activity, "请正确输入密码");
        } else {
            // Unlike the code request, registration passes the area code in the final string
            // position.
            UserApi.getInstance(activity).registerByPhone(registerType, phone, code, password, areaCode, getHttpHelper());
        }
    }

    @Override
    public void onHttpCallBack(int resultType, int reqId, String response, Object requestData, HttpResult result) {
        super.onHttpCallBack(resultType, reqId, response, requestData, result);
        if (resultType == HttpHelper.SUCCESS) {
            switch (reqId) {
                case requestCodeType:
                    ViewUtil.showToast(activity, "验证码已发送，请查收。");
                    codeButton.setText(countdown + "s");
                    // Countdown ticks begin only after the server confirms the SMS was sent.
                    handler.sendEmptyMessageDelayed(countdownStart, 1000);
                    break;
                case registerType:
                    // The reply's results are cast to UserInfo and saved as the app's login user;
                    // this fragment does not navigate afterwards.
                    UserInfo userInfo = (UserInfo) result.getResults();
                    app.setLoginUser(userInfo);
                    app.setToken(app.getToken());
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == createButton) {//创建按钮
            register();
        } else if (v == areaCodeText) {//区号
            openPage(CountryActivity.class);
        } else if (v == codeButton) {//获取验证码
            requestCode();
        } else if (v == agreementText) {//用户协议
            // Opens the user terms as an in-app web page titled with the app name.
            app.openH5PageWithTitle("http://api.service.example/api/page/help/userterm", activity.getString(R.string.app_name));
        }
    }

    @Override
    protected void initLayoutId() {
        super.initLayoutId();
        layoutResId = R.layout.fm_register_by_phone;
    }
}
