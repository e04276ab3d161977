/*
 * Sends signed form POSTs with OkHttp and hands each parsed result to the registered callback on
 * the main thread. post copies the parameters into a sorted map, adds api_key, timestamp and
 * user_token, signs them with sign, and enqueues the call. Both OkHttp callbacks go through
 * deliver, which posts to the main thread, hides the loading dialog and calls onHttpCallBack with
 * SUCCESS or FAILURE from isSuccess. Keys, secret and config are static and shared by every
 * instance, while loadingCount and the dialog belong to one instance.
 */
package lib.frame.module.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import lib.frame.util.LogUtil;
import lib.frame.view.dlg.DlgProcessBar;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求：表单 POST 到后台（地址取自 HttpConfig.host），结果按给定的 TypeToken 解析，
 * 在主线程回调 OnHttpCallBack。回调的 flag 为 1 表示成功，0 表示失败。
 */
public class HttpHelper {

    public static final int SUCCESS = 1;
    public static final int FAILURE = 0;

    public static String API_KEY = "";
    public static String API_SECRET = "";

    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static HttpConfig config = new HttpConfig();

    private Context context;
    private OnHttpCallBack onHttpCallBack;
    private DlgProcessBar processBar;
    /**
     * Counts this helper's requests that show the dialog, so overlapping requests keep it up until
     * the last one finishes.
     */
    private int loadingCount;

    /**
     * 网络配置：后台地址与登录用户的令牌
     */
    public static class HttpConfig {
        /**
         * 后台地址，默认取系统属性 backend.url
         */
        public String host = System.getProperty("backend.url", "http://localhost:8080/");
        private String user_token;

        public String getUser_token() {
            return user_token;
        }

        public void setUser_token(String user_token) {
            this.user_token = user_token;
        }
    }

    public interface OnHttpCallBack {
        /**
         * @param flag   1 成功，0 失败
         * @param key    请求时传入的标识
         * @param result 返回的原文
         * @param obj    请求时传入的对象
         * @param httpResult 解析后的结果，失败时也不为空
         */
        void onHttpCallBack(int flag, int key, String result, Object obj, HttpResult httpResult);
    }

    public HttpHelper(Context context) {
        this.context = context;
    }

    public static void setConfig(HttpConfig httpConfig) {
        config = httpConfig;
    }

    public static HttpConfig getConfig() {
        return config;
    }

    public void setOnHttpCallBack(OnHttpCallBack onHttpCallBack) {
        this.onHttpCallBack = onHttpCallBack;
    }

    /**
     * @param tag         请求标识，原样回调
     * @param path        接口路径，拼在后台地址后
     * @param params      表单参数
     * @param obj         原样回调的对象
     * @param showLoading 请求期间显示加载框
     * @param typeToken   结果的类型
     */
    public void post(final int tag, String path, Map<String, String> params, final Object obj, boolean showLoading, final TypeToken typeToken) {
        // The TreeMap sorts by key, which sign needs so the string is built in a fixed order.
        Map<String, String> form = new TreeMap<>(params);
        form.put("api_key", API_KEY);
        form.put("timestamp", String.valueOf(System.currentTimeMillis()));
        if (config.getUser_token() != null) {
            form.put("user_token", config.getUser_token());
        }
        // Signed after every other field is added, so api_key, timestamp and user_token are
        // covered; the sign field itself is not.
        form.put("sign", sign(form));
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            // Null values are skipped here as in sign, so the server receives exactly the fields
            // that were signed.
            if (entry.getValue() != null) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        // The path is appended as it is, so a host ending in a slash takes a path without a
        // leading one.
        Request request = new Request.Builder().url(config.host + path).post(body.build()).build();
        // The dialog needs an activity window, so a non-activity context never shows it.
        final boolean loading = showLoading && context instanceof Activity;
        if (loading) {
            showLoading();
        }
        LogUtil.log("HttpHelper", form);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure has no body, so the result text is null and the code is -1.
                deliver(loading, tag, null, obj, DefaultHttpResult.error(-1, "网络连接失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() != null ? response.body().string() : "";
                DefaultHttpResult result;
                try {
                    // A TypeToken that does not describe DefaultHttpResult fails the cast inside
                    // this try and is treated as a parse failure.
                    result = gson.fromJson(text, typeToken.getType());
                } catch (RuntimeException e) {
                    result = null;
                }
                // Empty text makes Gson return null, so an empty body also ends up as code -2.
                if (result == null) {
                    result = DefaultHttpResult.error(-2, "数据解析失败");
                }
                deliver(loading, tag, text, obj, result);
            }
        });
    }

    private void deliver(final boolean loading, final int tag, final String text, final Object obj, final HttpResult result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loading) {
                    hideLoading();
                }
                // Runs on the main thread. The flag is SUCCESS only when the result's isSuccess
                // holds, and a non-2xx HTTP status with a parseable body is judged the same way.
                if (onHttpCallBack != null) {
                    onHttpCallBack.onHttpCallBack(result.isSuccess() ? SUCCESS : FAILURE, tag, text, obj, result);
                }
            }
        });
    }

    private void showLoading() {
        if (processBar == null) {
            processBar = new DlgProcessBar(context);
        }
        loadingCount++;
        processBar.show();
    }

    private void hideLoading() {
        // Resets the count to zero once it drops to zero or below, and hides the dialog only then,
        // so it stays while any of this helper's loading requests is pending.
        if (--loadingCount <= 0 && processBar != null) {
            loadingCount = 0;
            processBar.hide();
        }
    }

    /**
     * 签名：按参数名排序的 key=value& 串接上 API_SECRET 的 MD5
     */
    static String sign(Map<String, String> sorted) {
        // Example: {a=1, b=2} gives "a=1&b=2&" followed by API_SECRET, and the signature is that
        // string's MD5 as 32 hex characters.
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (entry.getValue() != null) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        text.append(API_SECRET);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
                // %02x keeps a leading zero for small bytes and prints negative bytes as two
                // digits; for example 5 gives 05 and -1 gives ff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure of the digest yields an empty signature rather than an exception.
            return "";
        }
    }
}
