/*
 * Receives one download's events: onStart, any onProgress calls, then onComplete or onError.
 */
package lib.frame.module.download;

/**
 * 下载进度的回调，均在主线程
 */
public interface DownloadListener {
    void onStart();

    void onProgress(DownloadTask task);

    void onComplete(DownloadTask task);

    /**
     * @param error DownloadTask.ERROR_*
     */
    void onError(DownloadTask task, int error);
}
