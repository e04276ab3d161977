/*
 * Hosts a web page in a swipe web view with an optional action bar. onReceiveData takes the URL,
 * title and extra before setup; findViews shows the bar only when a title was given, and afterInit
 * then loads the URL. The activity is the web view's callback, so page titles update the bar and
 * links are first offered to UrlRouter. Back presses from the key or the bar pass through the web
 * view's handleBack, and resume, pause and destroy are forwarded to the web view.
 */
package com.sy.woaixing.page.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.sy.woaixing.R;
import com.sy.woaixing.api.UrlRouter;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.view.widget.WgActionBar;

import lib.frame.module.ui.BindView;
import lib.frame.util.LogUtil;
import lib.frame.view.wgwebkitbase.WgSwipeWebView;
import lib.frame.view.wgwebkitbase.WgWebInterface;
import lib.frame.view.widget.WgActionBarBase;

/**
 * H5类基础页
 *
 */
public class H5PageActivity extends BaseActivity implements WgWebInterface {

    @BindView(id = R.id.a_h5_action_bar)
    protected WgActionBar actionBar;
    @BindView(id = R.id.a_h5_webview)
    protected WgSwipeWebView webView;

    public static final int MODE_DEFAULT = 1;

    protected String url;
    protected String title;
    protected Object extra;


    @Override
    public void onReceiveData(String key, Object[] param) {
        super.onReceiveData(key, param);
        if (param != null && param.length > 0) {
            url = (String) param[0];
            if (url.startsWith("www")) {
                url = "http://" + url;
            }
            if (param.length >= 2) {
                title = (String) param[1];
            }
            if (param.length >= 3) {
                extra = param[2];
            }
        }
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_h5_page;
    }

    @Override
    protected void initViews() {
        super.initViews();
        actionBar = findViewById(R.id.a_h5_action_bar);
        webView = findViewById(R.id.a_h5_webview);
        // The web view must already be found before it takes this activity as its callback.
        webView.setWgInterface(this);
    }

    /**
     * 使用软件绘制
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void useSoftwareLayer() {
        webView.getvWebView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void findViews() {
        super.findViews();
        // Only API level 19 exactly switches the web view to software drawing; other levels keep
        // the default layer.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            useSoftwareLayer();
        }
        if (!TextUtils.isEmpty(title)) {
            actionBar.setVisibility(View.VISIBLE);
            actionBar.setTitle(title);
            actionBar.setBarLeft(R.mipmap.back, "");
            actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
                @Override
                public void onActionBarClick(int barId) {
                    switch (barId) {
                        case WgActionBarBase.LEFT:
                            // The activity closes only when handleBack returns true, the same rule
                            // onKeyDown applies to the hardware back key.
                            if (webView.handleBack()) {
                                onBackPressed();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            actionBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void afterInit() {
        super.afterInit();
        webView.loadUrl(url);
        LogUtil.log("lwxkey", url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A false from handleBack consumes the key and keeps the activity open; other keys, or a
        // true result, fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !webView.handleBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageStarted() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPageFinished() {
        // A page without its own title keeps the title already shown.
        if (!TextUtils.isEmpty(webView.getTitle())) {
            actionBar.setTitle(webView.getTitle());
        }
    }

    @Override
    public void onProgressChanged(int newProgress) {

    }

    @Override
    public void onReceivedTitle(String title) {
        actionBar.setTitle(title);
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // The router's boolean result goes back to the web view unchanged.
        return UrlRouter.getInstance(context).handleUrl(url);
    }

    @Override
    public void onLoadResource(String url) {

    }

    /**
     * Lets subclasses change the bar after setup.
     */
    protected WgActionBar getWgActionBar() {
        return actionBar;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void dispatchEvent(int action, Object[] obj) {
        super.dispatchEvent(action, obj);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }
}
