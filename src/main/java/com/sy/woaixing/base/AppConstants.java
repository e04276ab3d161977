/*
 * App-wide constants and mutable notification switches, extending the framework's AppConstants so
 * its values, such as storageDir, can be read through this class. The download and voice
 * directories are built from storageDir once, when the class is loaded.
 */
package com.sy.woaixing.base;

/**
 * app 的常量，框架的常量也可由此读取
 */
public class AppConstants extends lib.frame.base.AppConstants {

    /**
     * 下载的安装包存放的目录
     */
    public static final String DOWNLOAD_DIR = storageDir + "download/";

    /**
     * 下载的聊天语音存放的目录
     */
    public static final String VOICE_DIR = storageDir + "voice/";

    /**
     * 新消息的提示音（noticeSound）与振动（noticeVibrate）开关，1 为开
     */
    public static int noticeSound = 1;
    public static int noticeVibrate = 1;
    /**
     * 提示过一次后锁住，连续的消息不再响铃振动
     */
    public static boolean noticeLocked;
    public static final long[] VIBRATE_PATTERN = {0, 200, 100, 200};
    /**
     * 上传到七牛的图片地址的前缀，加上上传的 key 即图片地址；取自 app 配置的 fileHost
     */
    public static String fileHost = "";
}
