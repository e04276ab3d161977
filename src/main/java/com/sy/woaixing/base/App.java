/*
 * Application subclass that holds the process-wide session state: the logged-in user, the current
 * chat partner, the page and image-capture markers, and the app config. getLoginUser loads the
 * login-type row from UserDao on first use and passes it to setLoginUser. setLoginUser saves it on
 * a background AsyncTask, then on the main thread syncs the push token, sets the HTTP user token
 * and posts an EventBus event. logout undoes this, clears the unread counters and opens the login
 * page. onCreate sets the HTTP keys and starts the SDKs before BaseService.
 */
package com.sy.woaixing.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;
import com.sy.woaixing.api.ChatMessageManager;
import com.sy.woaixing.bean.AppConfigInfo;
import com.sy.woaixing.bean.UserInfo;
import com.sy.woaixing.db.dao.UserDao;
import com.sy.woaixing.page.activity.H5PageActivity;
import com.sy.woaixing.page.activity.login.LoginAct;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;

import java.util.HashMap;

import lib.frame.base.AppBase;
import lib.frame.bean.EventBase;
import lib.frame.module.http.HttpHelper;
import lib.frame.util.PrefsUtil;

import org.greenrobot.eventbus.EventBus;
import org.lasque.tusdk.core.TuSdk;

import wk.push.PushManager;

/**
 * Description : 自定义Application 全局应用上下文注册
 *
 */

public class App extends AppBase {

    // app配置信息
    private AppConfigInfo appConfig;

    /**
     * Cached logged-in user; null until getLoginUser reads it or setLoginUser assigns it, and
     * reset to null by logout.
     */
    private UserInfo loginUser;
    /**
     * Partner of the open chat; getChattingUser replaces null with an empty UserInfo, so callers
     * always receive an object.
     */
    private UserInfo chattingUser;

    private int liveRemind = 0;

    // 当前显示的页面，聊天页为 4，主页面为 0
    public int currentPage;

    // 选图的用途，聊天发图为 4：相册、拍照的结果只在此时作为聊天图片发送
    public int captureType;

    public int getLiveRemind() {
        return liveRemind;
    }

    public void setLiveRemind(int liveRemind) {
        this.liveRemind = liveRemind;
    }


    public AppConfigInfo getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(AppConfigInfo appConfig) {
        this.appConfig = appConfig;
        // Only a config that carries a file host overwrites the global AppConstants.fileHost; a
        // null config or a null host leaves the earlier value in place.
        if (appConfig != null && appConfig.getFileHost() != null) {
            AppConstants.fileHost = appConfig.getFileHost();
        }
    }

    /**
     * 获取app登陆状态
     */
    public boolean isLoggedIn() {
        // A user with an empty id counts as logged out; because UserDao lookups return an empty
        // UserInfo instead of null, this id check, not the null check, usually decides.
        return loginUser != null && !TextUtils.isEmpty(loginUser.getUserId());
    }


    public void syncPushToken() {
        // The token is pushed only when the user has one and it differs from PushManager's, so
        // repeated calls with an unchanged token do nothing.
        if (loginUser != null && !TextUtils.isEmpty(loginUser.getPushToken()) && !loginUser.getPushToken().equals(PushManager.getInstance(this).getPushToken())) {
            // 消息处理在连接前开始收听，收到的消息从应用启动起就入库、提醒
            ChatMessageManager.getInstance(this);
            PushManager.getInstance(this).setPushToken(loginUser.getPushToken());
        }
    }

    /**
     * 获取与之聊天的用户信息
     */
    public UserInfo getChattingUser() {
        if (chattingUser == null) {
            chattingUser = new UserInfo();
        }
        return chattingUser;
    }


    public void setChattingUser(UserInfo userChatting) {
        chattingUser = userChatting;
    }

    /**
     * 获得 登录用户实体
     *
     * @return 数据库中的登录用户实体
     */
    public UserInfo getLoginUser() {

        if (loginUser == null) {
            // getUserByType returns an empty UserInfo when no row matches, so loginUser is
            // non-null afterwards even with nobody logged in, and this branch is not retried.
            loginUser = UserDao.getInstance(this).getUserByType(UserInfo.TYPE_LOGIN_USER);

            if (loginUser != null && !TextUtils.isEmpty(loginUser.getUserId())) {
                // The loaded user goes through setLoginUser so the HTTP token, push token and
                // event 1101 are set up exactly as after a fresh login.
                setLoginUser(loginUser);
                syncPushToken();
            }
        }


        return loginUser;
    }

    /**
     * 保存登陆用户实体
     */
    public void saveLoginUser() {
        // Writes the cached user again after callers changed its fields; if loginUser is null this
        // becomes a logout.
        setLoginUser(loginUser);
    }

    /**
     * 设置登陆用户实体
     */
    public void setLoginUser(UserInfo userInfo) {

        if (userInfo != null) {
            this.loginUser = userInfo;
            // The database write and the sign-in report run off the main thread; onPostExecute
            // runs back on the main thread after they finish.
            new AsyncTask<UserInfo, Void, Void>() {
                @Override
                protected Void doInBackground(UserInfo... params) {

                    UserDao.getInstance(App.this).saveUser(userInfo);
                    MobclickAgent.onProfileSignIn(userInfo.getUserId());
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    syncPushToken();
                    // getLoginUser returns the field assigned above, so the header token comes
                    // from the user just saved.
                    getHttpConfig().setUser_token(getLoginUser().getUserToken());
                    refreshHttpConfig();

                    // logout posts the same event 1101, so listeners receive it on both login and
                    // logout.
                    EventBus.getDefault().post(new EventBase(1101));


                }
            }.execute(userInfo);

        } else {
            // Passing null logs out instead of storing a null user.
            logout();
        }
    }

    /**
     * 登录用户的令牌
     */
    public String getToken() {
        return loginUser != null ? loginUser.getUserToken() : null;
    }

    /**
     * 之后的请求都带上该令牌
     */
    public void setToken(String token) {
        // Changes only the HTTP config; getToken still reads the token of loginUser.
        getHttpConfig().setUser_token(token);
        refreshHttpConfig();
    }

    /**
     * 注销
     */
    public void logout() {
        // Every open activity is finished before the state is cleared and the login page is opened
        // at the end.
        finishActivities(getActivities());
        getHttpConfig().setUser_token(null);
        // 清除登陆实体
        this.loginUser = null;

        // Demotes the stored login row to a normal user so that the next getLoginUser finds no
        // logged-in user.
        UserDao.getInstance(this).resetCurrentUserType();
        PushManager.getInstance(this).clear();
        PushManager.getInstance(this).getClient().logout();

        // Zeroes the two unread counters that NoticeDao.saveFromMessage increments.
        PrefsUtil.getInstance(getCurrentContext()).putInt("SP4", 0);
        PrefsUtil.getInstance(getCurrentContext()).putInt("SP7", 0);

        EventBus.getDefault().post(new EventBase(1101));
        EventBus.getDefault().post(new EventBase(1120));
        // 转到登陆页
        openActivity(LoginAct.class);

    }


    private void startBaseService() {

        Intent baseServiceIntent = new Intent();
        baseServiceIntent.setClass(this, BaseService.class);


        startService(baseServiceIntent);
    }


    private void initCrashReport() {
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
    }

    private void initTuSdk() {
        TuSdk.init(this, "YOUR_TUSDK_APP_KEY");
        TuSdk.enableDebugLog(true);
    }

    private void initTCAgent() {

        TCAgent.LOG_ON = true;
        TCAgent.init(this);
        //自动捕获异常上报
        TCAgent.setReportUncaughtExceptions(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The API key and secret go to HttpHelper first, before any SDK setup and before
        // BaseService starts.
        HttpHelper.API_KEY = AppKeys.API_KEY;
        HttpHelper.API_SECRET = AppKeys.APP_SECRET;
        initCrashReport();
        initTuSdk();
        initUmeng();
        initTCAgent();
        startBaseService();

    }

    private void initUmeng() {
        // The channel comes from prefs first; only when that is empty is it read from the package
        // with WalleChannelReader and then cached for later launches.
        AppConstants.appName = PrefsUtil.getInstance(this).getString("channel", "");
        if (TextUtils.isEmpty(AppConstants.appName)) {
            AppConstants.appName = WalleChannelReader.getChannel(getApplicationContext());
            PrefsUtil.getInstance(this).putString("channel", AppConstants.appName);
        }
        // AppKeys.CHANNEL feeds the MobclickAgent config on the next line.
        AppKeys.CHANNEL = AppConstants.appName;
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, AppKeys.UMENG_APP_KEY, AppKeys.CHANNEL));
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_ID");

        Config.REDIRECT_URL = "http://www.baidu.com";

        Config.dialogSwitch = false;
        Config.IsToastTip = false;
    }


    public void openUrl(String url) {

        if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("www"))) {
            url = url.startsWith("www") ? "http://" + url : url;

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is required because the intent starts from the application context, not
            // from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    protected void attachBaseContext(android.content.Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before any class from a secondary dex file is loaded.
        MultiDex.install(this);
    }

    public void openH5Page(String url) {

        openH5PageWithParams(url, null, null);
    }

    public void openH5PageWithTitle(String url, String title) {

        openH5PageWithParams(url, title, null);
    }

    public void openH5PageWithParams(String url, String title, Object object) {

        // H5PageActivity receives url, title and the extra object by position; a null title or
        // object is passed through as null.
        Object[] params = new Object[]{url, title, object};
        openActivityWithParams(getCurrentContext(), H5PageActivity.class, null, params);
    }

    public String buildUrl(String url, HashMap<String, String> params) {


        // A null map becomes an empty one; a map the caller passes is changed in place, because
        // versionName is added to it.
        if (params == null) params = new HashMap<>();


        params.put("versionName", getPackageInfo().versionName);


        StringBuilder finalParam = new StringBuilder();
        for (String key : params.keySet()) {
            // Every pair is prefixed with "&" and only the values are URI-encoded; keys are added
            // as given, in HashMap iteration order.
            finalParam.append("&").append(key).append("=").append(Uri.encode(params.get(key)));
        }


        // For example, "a/b" with no params becomes "a/b?&versionName=<name>", while "a/b?x=1"
        // simply has "&versionName=<name>" appended.
        url += (url.contains("?") ? "" : "?") + finalParam.toString();

        return url;
    }


}
