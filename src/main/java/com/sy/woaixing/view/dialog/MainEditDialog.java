/*
 * Shows a bottom dialog for choosing to post a task or a service, each of which opens its own
 * posting activity. checkLoginAndShow sends a user who is not logged in to the login screen
 * instead of showing the dialog. The dialog is also the callback of a lazily created HttpHelper. A
 * successful reply to request 1 carries the user's verification status, which decides whether the
 * dialog shows, a toast appears or the verification screen opens. A failed reply with code 1026
 * also opens that screen.
 */
package com.sy.woaixing.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.UserVerifyInfo;
import com.sy.woaixing.page.activity.login.LoginAct;
import com.sy.woaixing.page.activity.order.PostProductAct;
import com.sy.woaixing.page.activity.order.PostTaskAct;
import com.sy.woaixing.page.activity.personal.VerificationAct;

import lib.frame.util.ViewUtil;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;

public class MainEditDialog implements View.OnClickListener, HttpHelper.OnHttpCallBack {

    private Context context;
    private Dialog dialog;
    private RelativeLayout rootLayout;
    private TextView taskText;
    private TextView serviceText;
    private TextView cancelText;
    private View dialogView;
    private Animation slideInAnimation;
    private int requestCode;

    private HttpHelper httpHelper;
    private App app;


    public MainEditDialog(Context context) {
        this.context = context;
        app = (App) this.context.getApplicationContext();
        initView();
    }

    /**
     * Created on first use with this dialog as its callback, so every reply to requests made
     * through it arrives at onHttpCallBack.
     */
    public HttpHelper getHttpHelper() {
        if (httpHelper == null) {
            httpHelper = new HttpHelper(context);
            httpHelper.setOnHttpCallBack(this);
        }
        return httpHelper;
    }

    private void initView() {
        dialog = new AlertDialog.Builder(context).create();
        //去掉dialog默认的padding
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
        dialogView = LayoutInflater.from(context).inflate(R.layout.dlg_post_type, null);
        rootLayout = (RelativeLayout) dialogView.findViewById(R.id.dlg_user_mng);
        rootLayout.setOnClickListener(this);
        taskText = (TextView) dialogView.findViewById(R.id.dlg_post_type_task);
        taskText.setOnClickListener(this);
        serviceText = (TextView) dialogView.findViewById(R.id.dlg_post_type_service);
        serviceText.setOnClickListener(this);
        cancelText = (TextView) dialogView.findViewById(R.id.dlg_post_type_cancel);
        cancelText.setOnClickListener(this);
        dialog.setCanceledOnTouchOutside(true);
    }

    public void setRequestCode(int id) {
        this.requestCode = id;
    }

    /**
     * Private, so it runs only from checkLoginAndShow or an audited verification reply. The
     * content view follows show() because AlertDialog installs its own layout when shown.
     */
    private void show() {
        dialog.getWindow().setWindowAnimations(R.style.DlgSlipOut);
        dialog.show();
        dialog.getWindow().setContentView(dialogView);
        ViewUtil.setViewSize(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.screenHeight);
        rootLayout.setGravity(Gravity.BOTTOM);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.new_24px);
        rootLayout.setPadding(padding, padding, padding, padding);

        //允许对话框弹出输入法
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(true);
        dialogView.startAnimation(slideInAnimation);
    }

    /**
     * A logged-out user is sent to LoginAct and the dialog is not shown.
     */
    public void checkLoginAndShow() {
        if (!app.isLoggedIn()) {
            app.openActivity(LoginAct.class);
        } else {
            show();
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Task opens PostTaskAct and service opens PostProductAct, and each then closes the
        // dialog, as cancel and the backdrop do.
        if (v == rootLayout || v == cancelText) {
            dismiss();
        } else if (v == taskText) {
            app.openActivity(PostTaskAct.class);
            dismiss();
        } else if (v == serviceText) {
            app.openActivity(PostProductAct.class);
            dismiss();
        }
    }

    private final int defaultType = 1;

    @Override
    public void onHttpCallBack(int resultType, int reqId, String resContent, Object reqObject, HttpResult httpResult) {
        // A successful result is handled here; any other result only checks code 1026 for
        // request 1.
        if (resultType == HttpHelper.SUCCESS) {
            switch (reqId) {
                case 1:
                    UserVerifyInfo userVerifyInfo = (UserVerifyInfo) httpResult.getResults();
                    // A missing result or a blank status sends the user to VerificationAct with no
                    // extra.
                    if (userVerifyInfo == null || TextUtils.isEmpty(userVerifyInfo.getStatus())) {
                        app.openActivity(VerificationAct.class);
                    } else {
                        // Only audited shows the dialog; waitAudit shows a toast, rejected opens
                        // VerificationAct with the info under INTENT_TAG, and any other status
                        // does nothing.
                        switch (userVerifyInfo.getStatus()) {
                            case "audited":
                                show();
                                break;
                            case "waitAudit":
                                ViewUtil.showToast(context, "您已提交认证，请耐心等待");
                                break;
                            case "rejected":
                                app.openActivity(VerificationAct.class, "INTENT_TAG", userVerifyInfo);
                                break;
                        }
                    }
                    break;
            }
        } else {
            switch (reqId) {
                case 1:
                    // Code 1026 on a failed request 1 opens VerificationAct; other failures are
                    // ignored here.
                    if (httpResult.getCode() == 1026) {
                        app.openActivity(VerificationAct.class);
                    }
                    break;
            }
        }
    }
}
