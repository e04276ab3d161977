/*
 * Changes the logged-in user's password. initViews shows the account id taken from the login user.
 * The confirm button runs submitModify, which checks the three inputs locally and then sends the
 * old and new passwords through UserApi.changePassword. A successful reply shows a toast and calls
 * app.logout().
 */
package com.sy.woaixing.page.activity.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.view.widget.WgActionBar;

import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.util.ViewUtil;
import lib.frame.view.widget.WgActionBarBase;

/**
 * @Title: 密码修改页Activity
 */
public class PswModifyAct extends BaseActivity {

    @BindView(id = R.id.a_psw_modify_actionbar)
    private WgActionBar actionBar;
    @BindView(id = R.id.a_psw_modify_account)
    private TextView accountText;
    @BindView(id = R.id.a_psw_modify_psw_old)
    private EditText oldPswInput;
    @BindView(id = R.id.a_psw_modify_psw_new)
    private EditText newPswInput;
    @BindView(id = R.id.a_psw_modify_psw_confirm)
    private EditText confirmPswInput;
    @BindView(click = true, id = R.id.a_psw_modify_confirm)
    private TextView confirmButton;

    private final int requestCode = 1;

    private String oldPsw, newPsw;

    private void submitModify() {
        oldPsw = oldPswInput.getText().toString().trim();
        newPsw = newPswInput.getText().toString().trim();
        String confirmPsw = confirmPswInput.getText().toString().trim();

        // Both passwords must be at least 6 characters after trimming. For example, "abc12" (5
        // characters) is rejected, and the old and new password checks show the same generic
        // toast.
        if (TextUtils.isEmpty(oldPsw) || oldPsw.length() < 6) {
            ViewUtil.showToast(context, "请正确输入密码");
            return;
        }
        if (TextUtils.isEmpty(newPsw) || newPsw.length() < 6) {
            ViewUtil.showToast(context, "请正确输入密码");
            return;
        }
        // The confirmation is compared as an exact, case-sensitive string. It is checked only
        // after both length checks pass, so the mismatch toast appears only when the new password
        // already has a valid length.
        if (!confirmPsw.equals(newPsw)) {
            ViewUtil.showToast(context, "前后两次输入的新密码不一样，请重新输入。");
            return;
        }
        // The result comes back in onHttpCallBack with reqId equal to requestCode.
        UserApi.getInstance(context).changePassword(requestCode, oldPsw, newPsw, getHttpHelper());
    }

    @Override
    public void onHttpCallBack(int resultType, int reqId, String resContent, Object reqObject, HttpResult httpResult) {
        super.onHttpCallBack(resultType, reqId, resContent, reqObject, httpResult);
        // On failure nothing is done here beyond the base class handling, and the inputs keep
        // their text for another try.
        if (resultType == HttpHelper.SUCCESS) {
            switch (reqId) {
                case requestCode:
                    ViewUtil.showToast(context, "密码修改成功");
                    app.logout();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == confirmButton) {
            submitModify();
            return;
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
        actionBar.setTitle("修改密码");
        // app.getLoginUser() is dereferenced without a check, so the page needs a logged-in user
        // when it opens.
        accountText.setText(app.getLoginUser().getUserId());
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_psw_modify;
    }
}
