/*
 * Caches screen metrics in static fields filled by init, shows short toasts, and changes a view's
 * layout size or trailing compound icon; the size fields stay 0 until init runs.
 */
package lib.frame.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 屏幕尺寸、控件尺寸与提示
 */
public class ViewUtil {

    /**
     * 作为宽或高传给 setViewSize 时，保留控件原来的值
     */
    public static final int DEFAULT_SIZE = -100;

    public static int screenWidth;
    public static int screenHeight;
    public static int statusBarHeight;

    /**
     * 读取屏幕尺寸与状态栏高度，Application 创建时调用
     */
    public static void init(Context context) {
        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // getIdentifier returns 0 when the platform has no such dimen, and statusBarHeight is then
        // left at 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static void showToast(Context context, String message) {
        if (context != null && message != null && message.length() > 0) {
            // The application context keeps the toast from holding on to an Activity; null or
            // empty messages show nothing.
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int messageId) {
        if (context != null) {
            // getString throws Resources.NotFoundException for an unknown id.
            showToast(context, context.getString(messageId));
        }
    }

    /**
     * 设置控件宽高，DEFAULT_SIZE 表示该边不变
     */
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // A view not yet attached to a parent may have no params; WRAP_CONTENT then fills any
            // side left at DEFAULT_SIZE. -100 differs from MATCH_PARENT (-1) and WRAP_CONTENT
            // (-2), so both can still be passed.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (width != DEFAULT_SIZE) {
            params.width = width;
        }
        if (height != DEFAULT_SIZE) {
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /**
     * 在文字右侧显示图标
     */
    public static void setTextIcon(Context context, TextView textView, int iconResId) {
        Drawable icon = context.getResources().getDrawable(iconResId);
        // setCompoundDrawables draws with the drawable's own bounds, so without them the icon has
        // zero size and does not appear.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        textView.setCompoundDrawables(null, null, icon, null);
    }
}
