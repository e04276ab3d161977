/*
 * Runs the phone counterpart of the email flow. A stored phone with status 0 must be verified
 * first, status 1 leads to replacing it, and with no stored phone a new number is bound. The area
 * code starts at +86 and changes when the country picker returns event 1104. It is sent with the
 * SMS and bind requests, but not with the verify or replace requests. A successful SMS request
 * starts a 60-second handler countdown. onHttpCallBack then either stores the new phone and posts
 * event 1106, or reopens this screen in the replace state.
 */
package com.sy.woaixing.page.activity.setting;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.country.CountryActivity;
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
 * 绑定手机号码
 */
public class BindMobileAct extends BaseActivity {

    @BindView(id = R.id.a_bind_mobile_actionbar)
    private WgActionBar actionBar;
    @BindView(id = R.id.a_bind_mobile_area_zone, click = true)
    private TextView areaZoneView;
    @BindView(id = R.id.a_bind_mobile_account)
    private EditText phoneInput;
    @BindView(id = R.id.a_bind_mobile_code)
    private EditText codeInput;
    @BindView(id = R.id.a_bind_mobile_get_code, click = true)
    private TextView getCodeButton;
    @BindView(id = R.id.a_bind_mobile_commit, click = true)
    private TextView commitButton;


    private final int bindType = 0x01;
    private final int updateType = 0x02;
    private final int verifyType = 0x03;

    /**
     * Same value as bindType; since only sendSmsCode uses this code, command 1 in onHttpCallBack
     * means the SMS was sent.
     */
    private final int smsType = 0x01;

    private int countdown = 60;

    /**
     * Default country prefix; it is replaced only when event 1104 arrives.
     */
    private String areaCode = "+86";
    private String phone = "";
    private String code = "";

    private AccountInfo accountInfo;

    @Override
    public void handleEvent(Message msg) {
        super.handleEvent(msg);
        switch (msg.what) {
            // Each message takes one second off: from 60 the label runs 59s down to 0s. The next
            // tick resets countdown to 60 and restores the 获取验证码 label, which unblocks
            // sendSmsCode.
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

    // 绑定新手机账号
    private void bindMobile() {
        phone = phoneInput.getText().toString().trim();
        code = codeInput.getText().toString().trim();
        if (!TextUtil.isPhone(phone)) {
            ViewUtil.showToast(context, "请正确输入手机号码");
        } else if (TextUtils.isEmpty(code)) {
            ViewUtil.showToast(context, "请正确输入验证码");
        } else {
            // The only submit that includes areaCode. It reports under updateType, so it shares
            // the success branch with updateMobile.
            UserApi.getInstance(context).bindPhone(updateType, phone, code, areaCode, getHttpHelper());
        }
    }

    // 验证当前绑定的手机
    private void verifyMobile() {
        phone = phoneInput.getText().toString().trim();
        code = codeInput.getText().toString().trim();
        if (!TextUtil.isPhone(phone)) {
            ViewUtil.showToast(context, "请正确输入手机号码");
        } else if (TextUtils.isEmpty(code)) {
            ViewUtil.showToast(context, "请正确输入验证码");
        } else {
            // checkOldPhone reports under verifyType, whose success reopens this screen in the
            // replace state.
            UserApi.getInstance(context).checkOldPhone(verifyType, phone, code, getHttpHelper());
        }
    }

    // 换绑新手机
    private void updateMobile() {
        phone = phoneInput.getText().toString().trim();
        code = codeInput.getText().toString().trim();
        if (!TextUtil.isPhone(phone)) {
            ViewUtil.showToast(context, "请正确输入手机号码");
        } else if (TextUtils.isEmpty(code)) {
            ViewUtil.showToast(context, "请正确输入验证码");
        } else {
            UserApi.getInstance(context).bindAppPhone(updateType, phone, code, getHttpHelper());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == areaZoneView) {
            openPage(CountryActivity.class);
        } else if(v == commitButton){
            // The status split only applies when a phone is stored; with no phone, bindMobile runs
            // regardless of status.
            if (!TextUtils.isEmpty(accountInfo.getPhone()) && accountInfo.getStatus() == 0) {
                verifyMobile();
            }else if (!TextUtils.isEmpty(accountInfo.getPhone()) && accountInfo.getStatus() == 1) {
                updateMobile();
            } else {
                bindMobile();
            }
        }else if(v == getCodeButton) {
            sendSmsCode();
        }
    }

    private void sendSmsCode() {
        // Acts only when no countdown is running; the countdown begins in onHttpCallBack once the
        // SMS request succeeds.
        if (countdown == 60) {
            phone = phoneInput.getText().toString();
            if (TextUtil.isPhone(phone)) {
                UserApi.getInstance(context).sendSmsCode(smsType, phone, areaCode, getHttpHelper());
            } else {
                ViewUtil.showToast(context, "请正确输入手机号");
            }
        }
    }


    @Override
    public void onHttpCallBack(int resultType, int command, String message, Object tag, HttpResult httpResult) {
        super.onHttpCallBack(resultType, command, message, tag, httpResult);
        if (resultType == HttpHelper.SUCCESS) {
            switch (command) {
                case smsType:
                    // Shows 60s at once, and the handler moves it to 59s one second later.
                    getCodeButton.setText(countdown + "s");
                    handler.sendEmptyMessageDelayed(1, 1000);
                    break;
                case updateType:
                    ViewUtil.showToast(context, "手机号绑定成功");
                    goBack();
                    // Writes back the number captured at submit time with status 0, then posts
                    // event 1106 so listeners see the new phone.
                    accountInfo.setPhone(phone);
                    accountInfo.setStatus(0);
                    EventBus.getDefault().post(new EventBase(1106, accountInfo));
                    break;
                case verifyType:
                    ViewUtil.showToast(context, "手机号验证成功");
                    // Status 1 makes the reopened screen take the updateMobile path; the order of
                    // goBack and openPage differs from the email screen.
                    accountInfo.setStatus(1);
                    openPage(BindMobileAct.class, "INTENT_TAG", new Object[]{accountInfo});
                    goBack();
                    break;
            }
        }
    }

    @Override
    public void dispatchEvent(int actionType, Object[] params) {
        super.dispatchEvent(actionType, params);
        switch (actionType) {
            // 国家区号选择结果
            case 1104:
                // The code is read from the second parameter; the first is not used here.
                areaCode = (String) params[1];
                areaZoneView.setText(areaCode);
                break;

        }
    }

    @Override
    public void onReceiveData(String tag, Object... cs) {
        super.onReceiveData(tag, cs);
        accountInfo = (AccountInfo) cs[0];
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

        // The verify state prefills and locks the stored number so the check runs against it. The
        // replace and bind states start with an empty field and the 确定 label.
        if (!TextUtils.isEmpty(accountInfo.getPhone()) && accountInfo.getStatus() == 0) {
            phoneInput.setText(accountInfo.getPhone());
            phoneInput.setEnabled(false);
            actionBar.setTitle("验证手机");
            commitButton.setText("下一步");
        } else{
            actionBar.setTitle("绑定手机");
            commitButton.setText("确定");
        }
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_bind_mobile;
    }
}
