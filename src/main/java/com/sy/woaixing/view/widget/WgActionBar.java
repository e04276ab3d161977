/*
 * Restyles the library action bar for this app: each of the three constructors lets the base class
 * build the bar, then applies the app's text appearances to the title and side texts, sets the
 * side buttons' width and fills the background with the theme color.
 */
package com.sy.woaixing.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.sy.woaixing.R;
import com.sy.woaixing.base.App;

import lib.frame.util.ViewUtil;
import lib.frame.view.widget.WgActionBarBase;

public class WgActionBar extends WgActionBarBase {
    protected App app;

    /**
     * Runs right after each super constructor, so it relies on the base class having created
     * titleText, leftText, rightText and both buttons by then.
     */
    private void applyStyles() {
        app = (App) context.getApplicationContext();
        titleText.setTextAppearance(context, R.style.TEXT_WHITE_32PX_100A);
        leftText.setTextAppearance(context, R.style.TEXT_WHITE_26PX_100A);
        rightText.setTextAppearance(context, R.style.TEXT_WHITE_26PX_100A);
        // The side buttons take the bar's full height.
        ViewUtil.setViewSize(leftButton, context.getResources().getDimensionPixelOffset(R.dimen.new_120px), ViewGroup.LayoutParams.MATCH_PARENT);
        ViewUtil.setViewSize(rightButton, context.getResources().getDimensionPixelOffset(R.dimen.new_120px), ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundColor(getResources().getColor(R.color.theme_color));
    }

    public WgActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyStyles();
    }

    public WgActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyles();
    }

    public WgActionBar(Context context) {
        super(context);
        applyStyles();
    }
}
