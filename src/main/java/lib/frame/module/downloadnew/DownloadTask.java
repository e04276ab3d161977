/*
 * Wraps the base download task with a listener that moves the record's status from 2 to 4 or 6 and
 * removes the task from runningTasks when it ends. After each event it broadcasts url, status and
 * progress through the service.
 */
package lib.frame.module.downloadnew;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.util.Map;

import lib.frame.module.download.DownloadListener;

/**
 * 下载服务的任务：下载一条记录，状态与进度以广播告诉前台，结束后移出运行中的任务
 */
public class DownloadTask extends lib.frame.module.download.DownloadTask {

    public DownloadTask(Context context, final DownloadInfo info, final Map<String, DownloadTask> runningTasks, final EasyDownloadService service) {
        // The base task posts these callbacks on the main thread, so the runningTasks changes and
        // info.status writes happen there.
        super(info.url, new File(info.savePath, info.fileName), new DownloadListener() {
            @Override
            public void onStart() {
                info.status = 2;
                send(0);
            }

            @Override
            public void onProgress(lib.frame.module.download.DownloadTask task) {
                send((int) task.getProgress());
            }

            @Override
            public void onComplete(lib.frame.module.download.DownloadTask task) {
                info.status = 4;
                runningTasks.remove(info.url);
                send(100);
            }

            @Override
            public void onError(lib.frame.module.download.DownloadTask task, int error) {
                info.status = 6;
                runningTasks.remove(info.url);
                // Progress on error is the last value the base task reached, truncated to an int;
                // for example 42 if it failed at 42.7 percent.
                send((int) task.getProgress());
            }

            private void send(int progress) {
                Bundle bundle = new Bundle();
                bundle.putString(DownloadConstants.DownloadKeys.URL, info.url);
                bundle.putInt(DownloadConstants.DownloadKeys.STATUS, info.status);
                bundle.putInt(DownloadConstants.DownloadKeys.PROGRESS, progress);
                service.sendFrontBroadcast(bundle);
            }
        });
    }
}
