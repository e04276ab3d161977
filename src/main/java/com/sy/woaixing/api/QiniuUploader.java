/*
 * Uploads a file to Qiniu cloud storage through the Qiniu Android SDK, using the upload token held
 * in the app configuration. The singleton builds one UploadManager whose zone is fixed to the host
 * of the HTTP config. upload either runs the put on a background AsyncTask or, when no token is
 * available, posts an EventBase with code 1125 and shows a toast. The outcome of an upload that
 * does start reaches only the caller's UpCompletionHandler.
 */
package com.sy.woaixing.api;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.sy.woaixing.base.App;

import java.io.File;
import java.net.URI;

import lib.frame.bean.EventBase;
import lib.frame.module.http.HttpHelper;
import lib.frame.util.ViewUtil;

import org.greenrobot.eventbus.EventBus;

public class QiniuUploader {
    protected void log(Object msg) {
        if (App.DEBUG) {
            Log.i(tag, tag + "   " + msg);
            Log.i(App.TAG, tag + "    " + msg);
        }
    }

    private String tag = "LogicQiniuUpload";
    private UploadManager uploadManager;
    private App app;
    private Context context;
    private static QiniuUploader instance;

    private QiniuUploader(Context context) {
        this.context = context;
        this.app = (App) this.context.getApplicationContext();
        // Pins the zone to a single upload host: the authority (host and optional port) of the
        // HTTP config's host URL. A malformed host makes URI.create throw here.
        Configuration config = new Configuration.Builder().zone(new FixedZone(new String[]{URI.create(HttpHelper.getConfig().host).getAuthority()})).build();
        //准备上传管理类
        uploadManager = new UploadManager(config);
    }

    public static QiniuUploader getInstance(Context context) {
        if (instance == null)
            instance = new QiniuUploader(context);
        return instance;
    }

    /**
     * 上传七牛
     *
     * @param file
     * @param key
     * @param upCompletionHandler
     * @param uploadOpt
     */
    public void upload(final File file, final String key,
                       final UpCompletionHandler upCompletionHandler,
                       final UploadOptions uploadOpt) {
        // The token is checked before any work starts; a missing config or an empty token ends the
        // call with the event and toast, and no upload happens.
        if (app.getAppConfig() == null
                || TextUtils.isEmpty(app.getAppConfig().getQiniuUploadToken())) {
            EventBus.getDefault().post(new EventBase(1125));
            ViewUtil.showToast(context, "请重新上传图片");
        } else {
            //上传
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... voids) {

                    // put runs on the AsyncTask's background thread and reads the token again at
                    // this point, not at call time.
                    uploadManager.put(file, key,
                            app.getAppConfig().getQiniuUploadToken(), upCompletionHandler, uploadOpt);
                    return null;
                }
            }.execute();
        }

    }
}
