/*
 * Copies one URL into a file on a worker thread and posts listener callbacks to the main thread
 * through a shared main-looper handler. run posts onStart and streams the response, posting
 * onProgress after each chunk when the length is known. It ends with onComplete or, on any
 * exception, onError with ERROR_NETWORK.
 */
package lib.frame.module.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把一个地址下载到文件，进度以百分比回调到主线程
 */
public class DownloadTask implements Runnable {

    public static final int ERROR_NETWORK = 1;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final String url;
    private final File file;
    private DownloadListener listener;
    /**
     * Volatile because run writes it on a worker thread while the main thread reads it through
     * getProgress.
     */
    private volatile float progress;

    public DownloadTask(String url, File file, DownloadListener listener) {
        this.url = url;
        this.file = file;
        this.listener = listener;
    }

    public File getFile() {
        return file;
    }

    /**
     * 0 到 100
     */
    public float getProgress() {
        return progress;
    }

    @Override
    public void run() {
        post(new Runnable() {
            public void run() {
                listener.onStart();
            }
        });
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // getContentLength gives -1 when the length is unknown; progress then stays 0 until
            // completion.
            long total = connection.getContentLength();
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                    done += length;
                    if (total > 0) {
                        // Example: with a total of 16384 bytes, progress is 50.0 once 8192 bytes
                        // are written.
                        progress = done * 100f / total;
                        post(new Runnable() {
                            public void run() {
                                listener.onProgress(DownloadTask.this);
                            }
                        });
                    }
                }
            }
            // Set to 100 even when the length was unknown, so onComplete always sees 100.
            progress = 100;
            post(new Runnable() {
                public void run() {
                    listener.onComplete(DownloadTask.this);
                }
            });
        } catch (Exception e) {
            post(new Runnable() {
                public void run() {
                    listener.onError(DownloadTask.this, ERROR_NETWORK);
                }
            });
        }
    }

    private void post(Runnable runnable) {
        // With no listener nothing is posted, yet the transfer still runs.
        if (listener != null) {
            handler.post(runnable);
        }
    }
}
