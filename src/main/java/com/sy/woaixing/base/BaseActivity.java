/*
 * Base activity for the app's screens. Before the content is set it caches the App instance,
 * removes the title bar and tints the status bar. It reports page start and end, and resume and
 * pause, to MobclickAgent. Framework callback code 1 logs the user out.
 */
package com.sy.woaixing.base;

import android.os.Bundle;
import android.view.Window;

import com.sy.woaixing.R;
import com.sy.woaixing.page.activity.login.StartAct;
import com.umeng.analytics.MobclickAgent;

import lib.frame.base.BaseFrameActivity;
import lib.frame.module.http.HttpResult;

/**
 * @Description Activity的基类
 */
public class BaseActivity extends BaseFrameActivity {

    protected App app;

    @Override
    public void onCallback(int reqCode, Object[] params) {
        super.onCallback(reqCode, params);

        // Request code 1 from the framework callback triggers a full logout.
        if (reqCode == 1)
            app.logout();
    }

    @Override
    protected void onBeforeSetContent() {
        super.onBeforeSetContent();

        context = this;


        // app is assigned only here, so it is null before onBeforeSetContent runs.
        this.app = (App) context.getApplicationContext();


        // requestWindowFeature must be called before the content view is set, which is why it
        // lives in this hook.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarColor(context.getResources().getColor(R.color.theme_color));
    }

    @Override
    protected void initData() {
        super.initData();




    }

    @Override
    protected void onRestore(Bundle savedInstanceState) {
        super.onRestore(savedInstanceState);

        // After the framework restores saved state, the app's start page is opened.
        this.openPage(StartAct.class);
    }


    @Override
    public void onHttpCallBack(int flag, int key, String jsonStr, Object cbParams, HttpResult result) {
        super.onHttpCallBack(flag, key, jsonStr, cbParams, result);
    }

    @Override
    protected void onResume() {

        // Each page's start is logged before super.onResume and its end before super.onPause, so
        // every start has a matching end.
        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(this);
        super.onResume();


    }

    @Override
    protected void onPause() {


        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);

        super.onPause();


    }
}
