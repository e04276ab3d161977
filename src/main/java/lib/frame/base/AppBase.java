/*
 * Tracks every live activity through the lifecycle callbacks it registers on create. They are kept
 * in two parallel lists where an activity and its tag share an index and the last entry is the one
 * most recently resumed. The helpers for the current activity, for tags and for finishing all read
 * these lists, and the open helpers start activities from the current one with a key and values in
 * the Intent. On create it also builds the frame and HTTP configs, hands the HTTP config to
 * HttpHelper and creates the avatar folder.
 */
package lib.frame.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.frame.R;
import lib.frame.module.http.HttpHelper;
import lib.frame.util.FileUtils;
import lib.frame.util.ViewUtil;

/**
 * 框架的 Application：记录打开的页面及其标识，打开与关闭页面，网络配置与包信息。
 */
public class AppBase extends Application implements Application.ActivityLifecycleCallbacks {

    public static boolean DEBUG = false;
    public static String TAG = "AppBase";

    /**
     * Kept in step with activityTags: every add, remove and move touches both lists at the same
     * index.
     */
    private final List<Activity> activities = new ArrayList<>();
    private final List<String> activityTags = new ArrayList<>();
    /**
     * Grows with every activity created and is never reset, so tags stay distinct even after
     * activities close.
     */
    private int tagIndex = 0;

    private HttpHelper.HttpConfig httpConfig;
    private FrameConfig config;

    /**
     * 全局配置
     */
    public static class FrameConfig {
        public String loadingText = "";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        config = new FrameConfig();
        config.loadingText = getString(R.string.loading);
        httpConfig = new HttpHelper.HttpConfig();
        refreshHttpConfig();
        ViewUtil.init(this);
        // 拍照、裁剪后的图片存放的目录
        AppConstants.avatarDir = AppConstants.storageDir + "avatar/";
        FileUtils.createDirs(AppConstants.avatarDir);
        registerActivityLifecycleCallbacks(this);
    }

    public FrameConfig getConfig() {
        return config;
    }

    public HttpHelper.HttpConfig getHttpConfig() {
        return httpConfig;
    }

    /**
     * 网络配置改变后，之后的请求都带上新的配置
     */
    public void refreshHttpConfig() {
        HttpHelper.setConfig(httpConfig);
    }

    public PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // When no package info is found, an empty PackageInfo is returned, so callers never
            // get null.
            return new PackageInfo();
        }
    }

    public List<Activity> getActivities() {
        // Returns a copy, so the list held here can change while a caller loops over the result.
        return new ArrayList<>(activities);
    }

    /**
     * 最上层的页面，没有页面时为 null
     */
    public Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * 最上层的页面，没有页面时为 Application 本身
     */
    public Context getCurrentContext() {
        Activity activity = getCurrentActivity();
        return activity != null ? activity : this;
    }

    /**
     * 页面的标识：类名加上打开的序号，事件按它投递到页面
     */
    public String getActivityTag(Activity activity) {
        int index = activities.indexOf(activity);
        // An activity that is not in the list gets its bare class name, without the number.
        return index >= 0 ? activityTags.get(index) : activity.getClass().getSimpleName();
    }

    public void finishActivity(Activity activity) {
        // Skips activities that are already finishing, so repeated calls do nothing.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public void finishActivities(List<Activity> list) {
        for (Activity activity : list) {
            finishActivity(activity);
        }
    }

    /**
     * 关闭类名不在 names 中的页面
     */
    public void finishActsExcept(String[] names) {
        List<String> kept = Arrays.asList(names);
        for (Activity activity : getActivities()) {
            // Compares simple class names, so classes with the same simple name in different
            // packages are kept or closed together.
            if (!kept.contains(activity.getClass().getSimpleName())) {
                finishActivity(activity);
            }
        }
    }

    public void openActivity(Class<?> clazz) {
        openActivity(clazz, "", null);
    }

    public void openActivity(Class<?> clazz, String key, Object value) {
        // A single value is wrapped into an array.
        openActivity(clazz, key, new Object[]{value});
    }

    public void openActivity(Class<?> clazz, String key, Object[] values) {
        openActivityWithParams(getCurrentContext(), clazz, key, values);
    }

    /**
     * 以 BaseFragment.openPage 的方式打开页面：key 和 values 放在 Intent 里
     */
    public void openActivityWithParams(Context context, Class<?> clazz, String key, Object[] values) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("key", key);
        if (values != null) {
            intent.putExtra("values", values);
        }
        // Starting from a context that is not an activity, such as the Application when no page is
        // open, needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        // For example, if the third activity created is a MainAct, its tag is MainAct_2.
        activityTags.add(activity.getClass().getSimpleName() + "_" + (tagIndex++));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        int index = activities.indexOf(activity);
        if (index >= 0) {
            activities.remove(index);
            activityTags.remove(index);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // 回到前台的页面成为当前页面
        int index = activities.indexOf(activity);
        // Only an activity that is not already last is moved. Removing it and adding it back at
        // the end makes it the one that getCurrentActivity returns.
        if (index >= 0 && index < activities.size() - 1) {
            activities.add(activities.remove(index));
            activityTags.add(activityTags.remove(index));
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
