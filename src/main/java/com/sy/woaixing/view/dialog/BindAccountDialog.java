/*
 * Shows a bottom-aligned dialog that offers to bind an alipay account or a bank card. The choice
 * goes to the Callback and the dialog then closes. The cancel button, the backdrop layout and a
 * touch outside the dialog only close it.
 */
package com.sy.woaixing.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.base.App;

import lib.frame.util.ViewUtil;

public class BindAccountDialog implements View.OnClickListener {

    private Callback callback;
    private Animation slideInAnimation;
    private int requestCode;

    private Context context;
    private Dialog dialog;
    private RelativeLayout rootLayout;
    private TextView alipayButton;
    private TextView bankCardButton;
    private TextView cancelButton;
    private View dialogView;
    private App app;

    public BindAccountDialog(Context context) {
        this.context = context;
        app = (App) this.context.getApplicationContext();
        // The view tree and its listeners are ready once the constructor returns, but nothing
        // appears until show is called.
        initView();
    }

    private void initView() {
        dialog = new AlertDialog.Builder(context).create();
        //去掉dialog默认的padding
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
        dialogView = LayoutInflater.from(context).inflate(R.layout.dlg_bind_account, null);
        rootLayout = (RelativeLayout) dialogView.findViewById(R.id.dlg_bind_account);
        rootLayout.setOnClickListener(this);
        alipayButton = (TextView) dialogView.findViewById(R.id.dlg_bind_account_alipay);
        alipayButton.setOnClickListener(this);
        bankCardButton = (TextView) dialogView.findViewById(R.id.dlg_bind_account_bank_card);
        bankCardButton.setOnClickListener(this);
        cancelButton = (TextView) dialogView.findViewById(R.id.dlg_bind_account_cancel);
        cancelButton.setOnClickListener(this);
        dialog.setCanceledOnTouchOutside(true);
    }

    public void setRequestCode(int id) {
        this.requestCode = id;
    }

    public void show() {
        dialog.getWindow().setWindowAnimations(R.style.DlgSlipOut);
        dialog.show();
        // setContentView follows show() because AlertDialog installs its own layout when shown.
        // The root is then stretched to screen height, with its children pushed to the bottom.
        dialog.getWindow().setContentView(dialogView);

        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, used for the width.
        ViewUtil.setViewSize(rootLayout, -1, ViewUtil.screenHeight);
        rootLayout.setGravity(Gravity.BOTTOM);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.new_24px);
        rootLayout.setPadding(padding,padding,padding,padding);

        //允许对话框弹出输入法
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(true);
        dialogView.startAnimation(slideInAnimation);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The backdrop and cancel close the dialog without a callback; each option first notifies
        // a set callback, then closes.
        if (v == rootLayout || v == cancelButton) {
            dismiss();
        }else if(v == alipayButton) {
            if(callback != null) callback.onAlipaySelected();
            dismiss();
        }else if(v == bankCardButton) {
            if(callback != null) callback.onBankCardSelected();
            dismiss();
        }
    }

    public interface Callback{
        void onAlipaySelected();
        void onBankCardSelected();
    }

    /**
     * Null is allowed, and the option buttons then only close the dialog.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
