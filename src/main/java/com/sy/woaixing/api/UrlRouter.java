/*
 * Decides where a link tapped inside a web page goes. Null and http or https addresses return
 * false, so the page loads them itself. Any other scheme is handed to the system as ACTION_VIEW.
 */
package com.sy.woaixing.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 网页中的链接：http(s) 留在网页中打开，其他协议（电话、邮件、应用）交给系统
 */
public class UrlRouter {

    private final Context context;

    private UrlRouter(Context context) {
        this.context = context;
    }

    public static UrlRouter getInstance(Context context) {
        return new UrlRouter(context);
    }

    /**
     * @return true 表示已处理，网页不再加载该地址
     */
    public boolean handleUrl(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Returns true even when no app can open the scheme, so such a link is neither loaded nor
        // opened.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
        return true;
    }
}
