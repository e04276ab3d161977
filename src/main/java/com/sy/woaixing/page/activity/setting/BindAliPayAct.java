/*
 * Collects an Alipay account name and number, requires both to be non-empty after trimming, and
 * submits them through addUserPayAccount with the code "alipay". On success it posts event 1105
 * with a PayAccountInfo describing the bound account and closes the page. A failed response leaves
 * the page open with nothing shown by this code.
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
 * 绑定支付宝
 */
public class BindAliPayAct extends BaseActivity {

    /**
     * Only created in the success callback, so it is null at the first success.
     */
    private PayAccountInfo payAccount;

    /**
     * Trimmed values from the last submit; the success callback reads accountNum from here, so
     * edits made after pressing commit do not change what is posted.
     */
    private String accountName = "";
    private String accountNum = "";

    private final int bindReqId = 1;

    //----------------------------------------------------------------------------------VIEW
    @BindView(id = R.id.a_bind_alipay_actionbar)
    private WgActionBar actionBar;
    @BindView(id = R.id.a_bind_alipay_account_name)
    private EditText accountNameInput;
    @BindView(id = R.id.a_bind_alipay_num)
    private EditText accountNumInput;
    @BindView(click = true, id = R.id.a_bind_alipay_commit)
    private TextView commitButton;

    /**
     * 提交绑定
     */
    private void submitBind() {
        accountName = accountNameInput.getText().toString().trim();
        accountNum = accountNumInput.getText().toString().trim();
        // The name is checked before the number, so only the first empty field is reported.
        if (TextUtils.isEmpty(accountName)) {
            ViewUtil.showToast(context, "请正确输入支付宝用户名");
        } else if (TextUtils.isEmpty(accountNum)) {
            ViewUtil.showToast(context, "请正确输入支付宝账号");
        } else {
            //向服务器提交绑定支付宝账号
            UserApi.getInstance(context).addUserPayAccount(this.bindReqId,
                    "alipay",
                    accountNum,
                    accountName,
                    "支付宝", "", "",
                    this.getHttpHelper());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == commitButton) {
            this.submitBind();
        }
    }

    @Override
    public void onHttpCallBack(int resultType, int reqId, String resContent, Object reqObject, HttpResult httpResult) {
        super.onHttpCallBack(resultType, reqId, resContent, reqObject, httpResult);
        if (resultType == HttpHelper.SUCCESS) {
            switch (reqId) {
                case bindReqId:
                    ViewUtil.showToast(context, "绑定支付宝账号成功！");
                    if(payAccount == null){
                        payAccount = new PayAccountInfo("支付宝");
                    }
                    // The posted account mirrors what was submitted: code "alipay" and the account
                    // number as its openId.
                    payAccount.setThirdpartyCode("alipay");
                    payAccount.setOpenId(accountNum);
                    //发送绑定支付宝的消息事件
                    EventBus.getDefault().post(new EventBase(1105, payAccount));
                    //关闭当前Activity
                    goBack();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        //----------------------------------------------------ActionBar
        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int flag) {
                switch (flag) {
                    case WgActionBarBase.LEFT:
                        goBack();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        //----------------------------------------------------ActionBar
        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("绑定支付宝");
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        this.layoutResId = R.layout.a_bind_alipay;
    }

}
