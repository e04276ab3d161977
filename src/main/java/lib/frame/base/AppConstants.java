/*
 * Holds app-wide values in static fields. The final fields are fixed codes for states, types,
 * modes, request codes and events. The mutable fields act as shared process state for the session,
 * user profile, location and storage paths, and any code may read or overwrite them.
 */
package lib.frame.base;

import android.os.Environment;

/**
 * 公共常量
 */
public class AppConstants {

    public static final String INTENT_TAG_KEY = "INTENT_TAG";

    public static final int CODE_100 = 100;
    public static final int CODE_200 = 200;

    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final int STATE_FOUR = 4;
    public static final int STATE_FIVE = 5;
    public static final int STATE_SIX = 6;

    public static final int MODE_ONE = 1;

    public static int pageIndex = 0;
    /**
     * 事件标识符
     */
    public static final int EVENT_CLOSE = 10000;
    /**
     * BaseFragment holds back untagged events whose code is EVENT_CLOSE or higher: they reach
     * dispatchEvent only while the fragment is resumed, while lower codes are delivered
     * regardless.
     */
    public static final int EVENT_REFRESH = 10001;
    public static final int EVENT_EXTRA = 10002;

    public static String cookie = "";
    /**
     * Computed once at class load from the external storage path, and storageDir copies this value
     * at the same moment, so later reassigning rootDir does not change storageDir.
     */
    public static String rootDir = Environment.getExternalStorageDirectory().getPath() + "/NL/";

    public static String versionName;
    public static String deviceId = "";
    public static String userToken = "";

    /**
     * 存储根目录
     */
    public static String storageDir = rootDir;
    public static String nickName = "";
    public static String avatarDir = "";
    public static String phoneNumber = "";
    public static String address = "";
    public static String city = "";
    public static String province = "";

    public static String signature = "";

    public static String appName = "NL";

    public static double latitude;
    public static double longitude;

    public static int loginState = STATE_ONE;

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_TEN = 10;

    public static final int REQ_ONE_THOUSAND_ONE = 1001;
    public static final int REQ_ONE_THOUSAND_TWO = 1002;
    public static final int REQ_ONE_THOUSAND_THREE = 1003;
    public static final int REQ_ONE_THOUSAND_FOUR = 1004;


}
