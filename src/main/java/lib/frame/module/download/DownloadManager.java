/*
 * Runs downloads on one process-wide pool of two threads, so at most two transfer at a time and
 * further tasks wait in the queue.
 */
package lib.frame.module.download;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台下载文件，进度交给当前的监听者
 */
public class DownloadManager {

    private static DownloadManager instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private DownloadListener listener;

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * 把 url 下载为 dir 下的 fileName
     */
    public DownloadTask download(String url, String dir, String fileName) {
        // The listener set at this moment is fixed into the task; a later setListener does not
        // reach tasks already queued.
        DownloadTask task = new DownloadTask(url, new File(dir, fileName), listener);
        executor.execute(task);
        return task;
    }
}
