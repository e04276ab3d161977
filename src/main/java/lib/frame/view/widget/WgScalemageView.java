/*
 * ImageView subclass that only passes its three constructors through to ImageView and adds no
 * behaviour of its own.
 */
package lib.frame.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图片控件
 */
public class WgScalemageView extends ImageView {

    public WgScalemageView(Context context) {
        super(context);
    }

    public WgScalemageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WgScalemageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
