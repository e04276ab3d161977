/*
 * Builds one equal-width text tab per adapter page, switches the pager on a tab click, and
 * restyles the tabs whenever the pager's selected page changes. Tabs are added in page order, so
 * child index i stands for page i; refreshTabs relies on that to find the selected tab.
 */
package lib.frame.view.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.frame.R;

/**
 * ViewPager 的标签栏：每页一个标题，点击切换页面，当前页的标题以浅色底标出
 */
public class WgPagerSlidingTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private int selectedStyle;
    private int normalStyle;

    public WgPagerSlidingTabStrip(Context context) {
        super(context);
    }

    public WgPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        // Old tabs are dropped so calling again with another pager rebuilds the strip; a null
        // adapter leaves it empty.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the strip evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        refreshTabs();
    }

    /**
     * 当前页和其他页标题的文字样式
     */
    public void setTabTitleStyle(int selectedStyle, int normalStyle) {
        this.selectedStyle = selectedStyle;
        this.normalStyle = normalStyle;
        refreshTabs();
    }

    private void refreshTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = viewPager != null && viewPager.getCurrentItem() == i;
            int style = selected ? selectedStyle : normalStyle;
            // A style of 0, the value until setTabTitleStyle is called, keeps the tab's current
            // text appearance.
            if (style != 0) {
                tab.setTextAppearance(getContext(), style);
            }
            // Background 0 removes the highlight from tabs that are no longer selected.
            tab.setBackgroundResource(selected ? R.color.tab_selected : 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only page selection restyles the tabs; scroll progress and scroll state changes do
        // nothing.
        refreshTabs();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
