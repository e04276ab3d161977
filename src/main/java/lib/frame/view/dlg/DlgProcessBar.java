/*
 * Shows a loading dialog, built from the dlg_process_bar layout on the first show and reused
 * afterwards. show and hide do nothing when the context is null, show does nothing while the
 * dialog is already visible, and hide does nothing while it is hidden.
 */
package lib.frame.view.dlg;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;

import lib.frame.R;
import lib.frame.base.AppBase;

/**
 * 描述：自定义的加载框
 */
public class DlgProcessBar {
    private AppCompatDialog dialog;
    private Context context;
    private String loadingText;
    private AppBase app;

    public boolean isShown() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (context != null) {
            // The application must be an AppBase or this cast throws; its config's loadingText is
            // read on each show.
            app = (AppBase) context.getApplicationContext();
            loadingText = app.getConfig().loadingText;
            if (dialog == null && context != null) {
                dialog = new AppCompatDialog(context, R.style.dialog_pb);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(R.layout.dlg_process_bar);
            }
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    public DlgProcessBar(Context context) {
        this.context = context;
    }

    public void hide() {
        if (context != null) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
