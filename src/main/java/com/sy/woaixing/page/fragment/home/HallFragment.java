/*
 * Shows two tabs in a ViewPager, a task list at position 0 and a product list at position 1, both
 * created in initSettings and handed to a TabPagerAdapter. The two text tabs switch pages on
 * click, and the pager's page-selected callback restyles them, so tapping a tab and swiping both
 * end in the same styling path. The post button opens an edit dialog that checks login before
 * showing, built on first use. refreshCurrent hands off to the filter panel toggle of whichever
 * child is on screen.
 */
package com.sy.woaixing.page.fragment.home;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.base.AppBaseFragment;
import com.sy.woaixing.view.dialog.MainEditDialog;

import java.util.ArrayList;
import java.util.List;

import lib.frame.adapter.TabPagerAdapter;
import lib.frame.base.BaseFragment;
import lib.frame.module.ui.BindView;

public class HallFragment extends AppBaseFragment {

    // Layout value
    @BindView(id = R.id.fm_hall_body)
    private ViewPager pager;
    @BindView(id = R.id.fm_hall_post, click = true)
    private ImageButton postButton;
    /**
     * Created on the first post-button click and reused for every later click.
     */
    private MainEditDialog menuPopup;

    @BindView(id = R.id.fm_hall_search, click = true)
    private ImageView searchButton;

    @BindView(id = R.id.fm_hall_task, click = true)
    private TextView taskTab;
    @BindView(id = R.id.fm_hall_service, click = true)
    private TextView serviceTab;

    private TabPagerAdapter pagerAdapter;
    private HallTaskFragment feedFragment;
    private ProductFragment productFragment;

    // Local variables
    private List<BaseFragment> tabs = new ArrayList<BaseFragment>();

    /**
     * Toggles the filter panel of the visible tab rather than reloading it; it relies on
     * initSettings having created both children, and on position 0 being feedFragment because of
     * the order they were added to tabs.
     */
    public void refreshCurrent() {
        if (pager.getCurrentItem() == 0)
            feedFragment.toggleFilterBlock();
        else
            productFragment.toggleFilterBlock();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == taskTab) {
            // Only moves the pager; the tab styling changes in onPageSelected, not here.
            pager.setCurrentItem(0);
        } else if (v == serviceTab) {
            pager.setCurrentItem(1);
        } else if (v == postButton) {
            if (menuPopup == null)
                menuPopup = new MainEditDialog(activity);
            menuPopup.checkLoginAndShow();
        }
    }

    /**
     * Exactly one tab, the selected one, gets the filled background and white text; the other is
     * transparent with theme-colored text. Any index other than 0 selects the service tab.
     */
    private void updateTabStyle(int index) {
        if (index != 0) {
            taskTab.setBackgroundColor(Color.TRANSPARENT);
            taskTab.setTextAppearance(activity, R.style.TEXT_THEME_26PX_100A);

            serviceTab.setBackgroundResource(R.drawable.theme_half_right);
            serviceTab.setTextAppearance(activity, R.style.TEXT_WHITE_26PX_100A);

        } else {
            serviceTab.setBackgroundColor(Color.TRANSPARENT);
            serviceTab.setTextAppearance(activity, R.style.TEXT_THEME_26PX_100A);

            taskTab.setBackgroundResource(R.drawable.theme_half_left);
            taskTab.setTextAppearance(activity, R.style.TEXT_WHITE_26PX_100A);
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The one place tab styles are updated, so taps and swipes restyle the same way.
                updateTabStyle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initSettings() {
        super.initSettings();

        feedFragment = new HallTaskFragment();
        productFragment = new ProductFragment();

        // The order of adding fixes pager positions, 0 for tasks and 1 for products, which the tab
        // clicks and refreshCurrent depend on.
        tabs.add(feedFragment);
        tabs.add(productFragment);

        pagerAdapter = new TabPagerAdapter(activity, activity.getSupportFragmentManager());
        pagerAdapter.setFragments(tabs);
        pager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initLayoutId() {
        super.initLayoutId();
        layoutResId = R.layout.fm_hall;
    }
}
