/*
 * Edits one of three third-party platform ids on the user's account, chosen by the platform index
 * passed in with the AccountInfo. initData shows the matching title and current value. The confirm
 * click sends only that id through updateSnsData, with the other two arguments null. On success
 * the same field is written into AccountInfo and event 1106 is posted before the screen closes.
 * platformType is switched on in all three places, so they must keep the same 0, 1, 2 mapping.
 */
package com.sy.woaixing.page.activity.setting;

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
import lib.frame.util.ViewUtil;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.widget.WgActionBarBase;

import org.greenrobot.eventbus.EventBus;

/**
 * 三方平台id设置（微信号、微博号、qq）
 */
public class BindGamAct extends BaseActivity {

    @BindView(id = R.id.a_bind_gam_actionbar)
    private WgActionBar actionBar;
    @BindView(id = R.id.a_bind_gam_account)
    private EditText accountInput;
    @BindView(id = R.id.a_bind_gam_confirm, click = true)
    private TextView confirmButton;

    /**
     * Trimmed value from the last confirm click; onHttpCallBack writes this back, so it reflects
     * what was actually sent.
     */
    private String account;

    private final int bindType = 0x01;

    /**
     * A value outside 0 to 2 falls through every switch: no title is set, nothing is prefilled and
     * no request is sent.
     */
    private int platformType = 0;// 0: 微信平台； 1：微博平台；2：QQ平台

    private AccountInfo accountInfo;

    @Override
    protected void initData() {
        super.initData();
        // Requires onReceiveData to have run first, since both platformType and accountInfo come
        // from it.
        switch (platformType) {
            case 0:
                actionBar.setTitle("设置微信");
                accountInput.setText(accountInfo.getWechat());
                break;
            case 1:
                actionBar.setTitle("设置微博");
                accountInput.setText(accountInfo.getWeibo());
                break;
            case 2:
                actionBar.setTitle("设置QQ");
                accountInput.setText(accountInfo.getQq());
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == confirmButton) {
            account = accountInput.getText().toString().trim();
            // An empty input never reaches the server. The position of account among
            // updateSnsData's three id arguments selects the platform; for platformType 1 it is
            // the second argument, with the first and third null.
            if (!TextUtils.isEmpty(account)) {
                switch (platformType) {
                    case 0:
                        UserApi.getInstance(context).updateSnsData(bindType, account, null, null, getHttpHelper());
                        break;
                    case 1:
                        UserApi.getInstance(context).updateSnsData(bindType, null, account, null, getHttpHelper());
                        break;
                    case 2:
                        UserApi.getInstance(context).updateSnsData(bindType, null, null, account, getHttpHelper());
                        break;
                }
            } else {
                ViewUtil.showToast(context, "请输入账号");
            }
        }
    }

    @Override
    public void onHttpCallBack(int resultType, int command, String message, Object tag, HttpResult httpResult) {
        super.onHttpCallBack(resultType, command, message, tag, httpResult);
        if (resultType == HttpHelper.SUCCESS) {
            switch (command) {
                case bindType:
                    // Only the field that matches the request is updated; the other two keep their
                    // previous values.
                    switch (platformType) {
                        case 0:
                            accountInfo.setWechat(account);
                            break;
                        case 1:
                            accountInfo.setWeibo(account);
                            break;
                        case 2:
                            accountInfo.setQq(account);
                            break;
                    }
                    // Posts the whole AccountInfo as event 1106, the same event the phone and
                    // email screens post after their updates.
                    EventBus.getDefault().post(new EventBase(1106, accountInfo));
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
    }

    @Override
    public void onReceiveData(String tag, Object... cs) {
        super.onReceiveData(tag, cs);
        // cs[0] must be the Integer platform index and cs[1] the AccountInfo, because both are
        // cast by position.
        platformType = (Integer) cs[0];
        accountInfo = (AccountInfo) cs[1];
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_bind_gam;
    }
}
