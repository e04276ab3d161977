/*
 * Shows a progress dialog for one file download run by EasyDownloadService. startDownload fills
 * the dialog, registers this object once for FRONT_BACKGROUND_ACTION broadcasts, starts the
 * service and, after a delay, broadcasts the request. onReceive keeps only broadcasts for the same
 * url, shows their progress, and on status 4 or 6 closes the dialog, unregisters and shows a
 * toast.
 */
package lib.frame.view.dlg;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import lib.frame.R;
import lib.frame.module.downloadnew.DownloadConstants;
import lib.frame.module.downloadnew.EasyDownloadService;
import lib.frame.util.ViewUtil;

/**
 * 下载进度框：请 EasyDownloadService 下载文件，按它的广播显示进度
 */
public class DownloadDlg extends BroadcastReceiver {

    private final Context context;
    private final Dialog dialog;
    private final TextView titleText;
    private final ProgressBar progressBar;
    private final TextView progressText;
    private String url;
    private String path;
    /**
     * Lets repeated startDownload calls register the receiver only once; onReceive clears it after
     * unregistering, so a later start registers again.
     */
    private boolean registered;

    public DownloadDlg(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.dialog_pb);
        dialog.setContentView(R.layout.dlg_download);
        dialog.setCanceledOnTouchOutside(false);
        titleText = (TextView) dialog.findViewById(R.id.dlg_download_title);
        progressBar = (ProgressBar) dialog.findViewById(R.id.dlg_download_progress);
        progressText = (TextView) dialog.findViewById(R.id.dlg_download_percent);
    }

    public void startDownload(String title, String url, String dir, String fileName) {
        this.url = url;
        // path is used only as the argument of the finished or failed toast.
        this.path = new File(dir, fileName).getPath();
        titleText.setText(title);
        showProgress(0);
        dialog.show();
        if (!registered) {
            registered = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // API 33 and later accept an export flag; not exported means only broadcasts from
                // this app are delivered.
                context.registerReceiver(this, new IntentFilter("FRONT_BACKGROUND_ACTION"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, new IntentFilter("FRONT_BACKGROUND_ACTION"));
            }
        }
        context.startService(new Intent(context, EasyDownloadService.class));
        final Intent request = new Intent("DOWNLOAD_BACKGROUND_ACTION");
        // setPackage limits the request broadcast to receivers in this app.
        request.setPackage(context.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putString(DownloadConstants.DownloadKeys.URL, url);
        bundle.putString(DownloadConstants.DownloadKeys.SAVE_PATH, dir);
        bundle.putString(DownloadConstants.DownloadKeys.FILE_NAME, fileName);
        bundle.putString(DownloadConstants.DownloadKeys.TITLE, title);
        bundle.putInt(DownloadConstants.DownloadKeys.STATUS, 1);
        request.putExtra("data", bundle);
        // 服务启动后才注册接收者，稍后再发请求
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(request);
            }
        }, 500);
    }

    private void showProgress(int progress) {
        progressBar.setProgress(progress);
        progressText.setText(progress + "%");
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        Bundle data = intent.getBundleExtra("data");
        // url is set in startDownload before the receiver is registered; broadcasts for other
        // downloads carry another url and are ignored.
        if (data == null || !url.equals(data.getString(DownloadConstants.DownloadKeys.URL))) {
            return;
        }
        showProgress(data.getInt(DownloadConstants.DownloadKeys.PROGRESS));
        int status = data.getInt(DownloadConstants.DownloadKeys.STATUS);
        if (status == 4 || status == 6) {
            dialog.dismiss();
            context.unregisterReceiver(this);
            registered = false;
            // Status 4 picks download_complete and 6 picks download_failed, and both strings are
            // formatted with the saved file path.
            ViewUtil.showToast(context, context.getString(status == 4 ? R.string.download_complete : R.string.download_failed, path));
        }
    }
}
