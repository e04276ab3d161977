/*
 * Base fragment that keeps the App once attached and, after the base class handles an HTTP reply,
 * shows a toast with the server's message for any non-success flag.
 */
package com.sy.woaixing.base;

import android.content.Context;
import android.text.TextUtils;

import lib.frame.base.BaseFragment;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;

/**
 * app 的 Fragment 基类
 */
public class AppBaseFragment extends BaseFragment {

    protected App app;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set only in onAttach, so app is null before the fragment attaches.
        app = (App) context.getApplicationContext();
    }

    /**
     * 失败时提示后台给出的信息
     */
    @Override
    public void onHttpCallBack(int flag, int key, String result, Object obj, HttpResult httpResult) {
        super.onHttpCallBack(flag, key, result, obj, httpResult);
        // isAdded avoids a toast after the fragment is detached. userMsg is preferred, and msg is
        // used when userMsg is empty.
        if (flag != HttpHelper.SUCCESS && httpResult != null && isAdded()) {
            showToast(TextUtils.isEmpty(httpResult.getUserMsg()) ? httpResult.getMsg() : httpResult.getUserMsg());
        }
    }
}
