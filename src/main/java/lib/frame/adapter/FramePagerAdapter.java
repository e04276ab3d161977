package lib.frame.adapter;

import android.support.v4.view.PagerAdapter;

/**
 * 以 View 为页面的 PagerAdapter
 */
public abstract class FramePagerAdapter extends PagerAdapter {
}
