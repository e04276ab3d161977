/*
 * Bundle keys for broadcasts between the download service and the front end; the task in this
 * package fills URL, STATUS and PROGRESS.
 */
package lib.frame.module.downloadnew;

/**
 * 前台与下载服务之间广播所用的键
 */
public class DownloadConstants {

    public static class DownloadKeys {
        public static final String URL = "url";
        public static final String SAVE_PATH = "savePath";
        public static final String FILE_NAME = "fileName";
        public static final String TITLE = "title";
        public static final String STATUS = "status";
        public static final String PROGRESS = "progress";
    }
}
