/*
 * Callbacks that WgSwipeWebView forwards from its WebViewClient and WebChromeClient; every method
 * must be implemented, because none has a default.
 */
package lib.frame.view.wgwebkitbase;

/**
 * WgSwipeWebView 的页面回调
 */
public interface WgWebInterface {
    void onPageStarted();

    void onPageFinished();

    void onProgressChanged(int newProgress);

    void onReceivedTitle(String title);

    /**
     * @return true 表示由调用者处理该地址，网页不加载
     */
    boolean shouldOverrideUrlLoading(String url);

    void onLoadResource(String url);
}
