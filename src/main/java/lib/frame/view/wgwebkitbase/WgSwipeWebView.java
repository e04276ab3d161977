/*
 * Puts one WebView inside a SwipeRefreshLayout: pulling down reloads the page, the page-finished
 * callback stops the spinner, and page events are forwarded to an optional WgWebInterface that may
 * be set or replaced at any time. The lifecycle methods only pass through to the WebView, so the
 * host must call onResume, onPause and destroy itself.
 */
package lib.frame.view.wgwebkitbase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 可下拉刷新的 WebView，页面事件交给 WgWebInterface
 */
public class WgSwipeWebView extends SwipeRefreshLayout {

    private final WebView webView;
    private WgWebInterface wgInterface;

    public WgSwipeWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public WgSwipeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        // JavaScript and DOM storage are enabled for every page this view loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        addView(webView);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Without an interface this returns false, so the WebView loads the url itself.
                return wgInterface != null && wgInterface.shouldOverrideUrlLoading(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (wgInterface != null) {
                    wgInterface.onPageStarted();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Stops the refresh spinner that a pull started, since the reload ends here.
                setRefreshing(false);
                if (wgInterface != null) {
                    wgInterface.onPageFinished();
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Called for each resource such as images and scripts, not only for page loads.
                if (wgInterface != null) {
                    wgInterface.onLoadResource(url);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (wgInterface != null) {
                    wgInterface.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (wgInterface != null) {
                    wgInterface.onReceivedTitle(title);
                }
            }
        });
    }

    public void setWgInterface(WgWebInterface wgInterface) {
        this.wgInterface = wgInterface;
    }

    /**
     * Gives callers the inner WebView for settings or calls not wrapped here.
     */
    public WebView getvWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public String getTitle() {
        return webView.getTitle();
    }

    /**
     * 有历史时后退一页并返回 false；没有可后退的页面时返回 true
     */
    public boolean handleBack() {
        // A caller that handles the back key can close the screen when this returns true.
        if (webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true;
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    public void destroy() {
        // The WebView cannot be used after destroy.
        webView.destroy();
    }
}
