/*
 * Switch subclass that only forwards its two constructors and adds nothing to the platform
 * switch's behaviour.
 */
package lib.frame.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关
 */
public class WgSwitchButton extends Switch {

    public WgSwitchButton(Context context) {
        super(context);
    }

    public WgSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
