/*
 * Edits the nickname and account a user has bound for one live-streaming platform. The platform
 * info arrives through onReceiveData, and initData then fills the title and the two inputs from
 * it. The confirm button runs submitBinding, which validates the trimmed inputs and sends them
 * with the platform's code. On a successful reply the submitted values are written back into the
 * same info object, which is posted on EventBus with type 1130, and the page closes.
 */
package com.sy.woaixing.page.activity.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.LivePlatformInfo;
import com.sy.woaixing.view.widget.WgActionBar;

import lib.frame.bean.EventBase;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.util.ViewUtil;
import lib.frame.view.widget.WgActionBarBase;

import org.greenrobot.eventbus.EventBus;

/**
 * @Title: 直播平台绑定页Activity
 */
public class LivePlatformBindingAct extends BaseActivity {

    @BindView(id = R.id.a_live_platform_binding_actionbar)
    private WgActionBar actionBar;
    @BindView(id = R.id.a_live_platform_binding_nickname)
    private EditText nicknameInput;
    @BindView(id = R.id.a_live_platform_binding_account)
    private EditText accountInput;
    @BindView(click = true, id = R.id.a_live_platform_binding_confirm)
    private TextView confirmButton;

    /**
     * Request id passed to saveLivePlatform and matched again in onHttpCallBack to recognise its
     * reply.
     */
    private final int requestCode = 1;

    /**
     * Hold the last submitted values so the success callback can copy them into platformInfo.
     */
    private String nickname = "", account = "";
    private LivePlatformInfo platformInfo;

    @Override
    public void onReceiveData(String tag, Object... params) {
        super.onReceiveData(tag, params);
        // The first parameter is cast to LivePlatformInfo. initData and submitBinding both
        // dereference platformInfo, so it must be set here with a non-null value before they run.
        platformInfo = (LivePlatformInfo) params[0];
    }

    private void submitBinding() {
        // Trimmed so that input made only of spaces counts as empty and is rejected below.
        nickname = nicknameInput.getText().toString().trim();
        account = accountInput.getText().toString().trim();

        if (TextUtils.isEmpty(nickname)) {
            ViewUtil.showToast(context, "请正确输入昵称");
            return;
        }
        if (TextUtils.isEmpty(account)) {
            ViewUtil.showToast(context, "请正确输入账号");
            return;
        }
        // Nickname and account are checked only for emptiness. The reply arrives asynchronously in
        // onHttpCallBack under requestCode.
        UserApi.getInstance(context).saveLivePlatform(requestCode, platformInfo.getThirdpartyCode(), account, nickname, getHttpHelper());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == confirmButton) {
            submitBinding();
        }
    }

    @Override
    public void onHttpCallBack(int resultType, int reqId, String resContent, Object reqObject, HttpResult httpResult) {
        super.onHttpCallBack(resultType, reqId, resContent, reqObject, httpResult);
        // Failed replies are left to the base class, so the page stays open and platformInfo keeps
        // its old values.
        if (resultType == HttpHelper.SUCCESS) {
            switch (reqId) {
                case requestCode:
                    ViewUtil.showToast(context, "保存直播平台账号成功！");
                    // The shared object is updated before it is posted, so listeners receive the
                    // new nickname and account rather than the ones the page opened with.
                    platformInfo.setOpenName(nickname);
                    platformInfo.setOpenId(account);
                    EventBus.getDefault().post(new EventBase(1130, platformInfo));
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
    }

    @Override
    protected void initViews() {
        super.initViews();
        actionBar.setBarLeft(R.mipmap.back, "");
    }

    @Override
    protected void initData() {
        super.initData();
        // The title is "设置" followed by the platform name. The inputs are prefilled with the
        // current binding so the user edits it instead of retyping it.
        actionBar.setTitle("设置" + platformInfo.getThirdpartyCodeName());
        nicknameInput.setText(platformInfo.getOpenName());
        accountInput.setText(platformInfo.getOpenId());
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_live_platform_binding;
    }
}
