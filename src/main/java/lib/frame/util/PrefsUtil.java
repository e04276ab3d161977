/*
 * Wraps one private SharedPreferences file. getInstance builds a new wrapper on every call, and
 * each wrapper reads and writes the same file through the application context, so no Activity is
 * held.
 */
package lib.frame.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的键值设置
 */
public class PrefsUtil {

    private final SharedPreferences prefs;

    private PrefsUtil(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static PrefsUtil getInstance(Context context) {
        return new PrefsUtil(context);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply commits to memory at once and writes to disk in the background, so a following get
        // already sees the new value.
        prefs.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
