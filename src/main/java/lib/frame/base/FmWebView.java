/*
 * Fragment that shows web content in a WebView from the fm_webview layout. initViews looks up the
 * web view, the full-screen container, the progress strip and the error views, and initSettings
 * then configures the WebView and installs xWebChromeClient. That client swaps the WebView for a
 * page's full-screen custom view in landscape, and back in portrait. It also moves the progress
 * strip as loading advances and passes page titles to the host and to an optional TitleListener.
 * onConfigurationChanged adds or removes the window's full-screen flag when the orientation
 * changes.
 */
package lib.frame.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import lib.frame.R;
import lib.frame.util.ViewUtil;

/**
 * 基于webview的fragment
 */
public class FmWebView extends BaseFragment {

    private TextView progressBar;
    private FrameLayout progressBody;
    private FrameLayout detailBody;
    /**
     * Non-null exactly while a page's full-screen view is displayed; isCustomViewShowing reports
     * this.
     */
    private View customView;
    private WebView webView;
    private TitleListener titleListener;
    private String currentUrl = "";
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Created in initWebSettings, so hideCustomView works only after initSettings has run.
     */
    private xWebChromeClient chromeClient;
    /**
     * The activity as of initViews; the chrome client uses it for orientation, the window title
     * and the window flags.
     */
    private Activity hostActivity;
    private LinearLayout errorLayout;
    private TextView errorMessage;

    public interface TitleListener {
        void onTitleReceived(String title);
    }

    public void setCurrentUrl(String curUrl) {
        currentUrl = curUrl;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setTitleListener(TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    public LinearLayout getErrorLayout() {
        return errorLayout;
    }

    public TextView getErrorMessage() {
        return errorMessage;
    }

    public TextView getProgressBar() {
        return progressBar;
    }

    public FrameLayout getProgressBody() {
        return progressBody;
    }

    public WebView getWebView() {
        return webView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebSettings() {
        WebSettings ws = webView.getSettings();
        ws.setAppCacheEnabled(true);
        ws.setBuiltInZoomControls(true);// 显示放大缩小 controler
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);// setUseWideViewport方法设置webview推荐使用的窗口。setLoadWithOverviewMode方法是设置webview加载的页面的模式
        ws.setSavePassword(false);
        ws.setSaveFormData(true);
        ws.setJavaScriptEnabled(true);
        ws.setGeolocationEnabled(true);
        ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        ws.setDomStorageEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);

        chromeClient = new xWebChromeClient();
        webView.setWebChromeClient(chromeClient);
    }

    public boolean isCustomViewShowing() {
        return customView != null;
    }

    public void hideCustomView() {
        chromeClient.onHideCustomView();
    }

    private void enterFullscreen() {
        hostActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void exitFullscreen() {
        final WindowManager.LayoutParams attrs = hostActivity.getWindow().getAttributes();
        // Clears only the full-screen bit in the current window attributes and writes them back,
        // then also drops the no-limits layout flag.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hostActivity.getWindow().setAttributes(attrs);
        hostActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    public class xWebChromeClient extends WebChromeClient {
        private Bitmap xdefaltvideo;
        private View xprogressvideo;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // if a view already exists then immediately terminate the new one
            hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            webView.setVisibility(View.GONE);
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            detailBody.addView(view);
            customView = view;
            // Kept so that onHideCustomView can tell the WebView its full-screen view is gone.
            customViewCallback = callback;
            detailBody.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            // Returns early when nothing is shown, so calling hideCustomView with no custom view
            // does nothing.
            if (customView == null) {
                return;
            }
            // Hide the custom view.
            hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            customView.setVisibility(View.GONE);
            // Remove the custom view from its container.
            detailBody.removeView(customView);
            // Cleared before the callback runs, so isCustomViewShowing already reports false.
            customView = null;
            detailBody.setVisibility(View.GONE);

            customViewCallback.onCustomViewHidden();
            // Show the content view.
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            if (xdefaltvideo == null && hostActivity != null) {
            }
            return xdefaltvideo;
        }

        @Override
        public View getVideoLoadingProgressView() {
            if (xprogressvideo == null) {
                LayoutInflater inflater = LayoutInflater.from(hostActivity);
                // Inflated on the first request and returned again for later videos.
                xprogressvideo = inflater.inflate(R.layout.dlg_process_bar, null);
            }
            return xprogressvideo;
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            // Every received title also becomes the host activity's title, whether or not a
            // listener is set.
            hostActivity.setTitle(title);
            if (titleListener != null) {
                titleListener.onTitleReceived(title);
            }
        }

        @Override
        public void onProgressChanged(final WebView view, final int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The subclass hook runs before the progress strip is updated.
            onWebProgress(view, newProgress);
            if (newProgress == 0) {
                progressBody.setVisibility(View.VISIBLE);
            } else if (newProgress == 100) {
                progressBody.setVisibility(View.GONE);
            }
            // The strip is shifted left by the unfinished share of the screen width: with a width
            // of 1080 and progress 40, X is 1080*40/100-1080 = -648, and at 100 it reaches 0, so
            // the strip then spans the screen.
            progressBar.setX(ViewUtil.screenWidth * newProgress / 100 - ViewUtil.screenWidth);
        }
    }

    public class ToastHelper {
        private Context context;

        public ToastHelper(Context context) {
            this.context = context;
        }

        public void showToast(String toast) {
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called for each progress change and does nothing here; subclasses override it to follow
     * loading.
     */
    public void onWebProgress(final WebView view, final int newProgress) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape and portrait are handled; any other orientation leaves the window flags
        // as they are.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullscreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            exitFullscreen();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        hostActivity = getActivity();
        // All views come from fm_webview, so a subclass that changes layoutResId needs these ids
        // in its own layout.
        detailBody = findView(R.id.fm_news_detail_body);
        webView = findView(R.id.fm_news_detail_webview);
        progressBody = findView(R.id.fm_webview_pb_body);
        progressBar = findView(R.id.fm_webview_pb);
        errorLayout = findView(R.id.fm_webview_err);
        errorMessage = findView(R.id.fm_webview_err_msg);
    }

    @Override
    protected void initSettings() {
        super.initSettings();
        initWebSettings();
    }

    @Override
    public void initLayoutId() {
        super.initLayoutId();
        layoutResId = R.layout.fm_webview;
    }
}
