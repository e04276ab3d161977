/*
 * Hosts two tabs in a ViewPager, one for the tasks the user published and one for the tasks the
 * user bid on, each backed by its own fragment. initSettings sets the title, builds both
 * fragments, gives titles and fragments to the pager adapter in matching order, binds the tab
 * strip to the pager and opens the first tab. The action bar's left button goes back.
 */
package com.sy.woaixing.page.activity.order;

import android.support.v4.view.ViewPager;

import com.sy.woaixing.R;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.page.fragment.order.TaskApplyFragment;
import com.sy.woaixing.page.fragment.order.TaskManageFragment;
import com.sy.woaixing.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

import lib.frame.adapter.TabPagerAdapter;
import lib.frame.base.BaseFragment;
import lib.frame.module.ui.BindView;
import lib.frame.view.widget.WgActionBarBase;
import lib.frame.view.widget.WgPagerSlidingTabStrip;

/**
 * 我的任务Act
 *
 */
public class MyTaskAct extends BaseActivity {
    @BindView(id = R.id.a_my_task_actionbar)
    private WgActionBar actionBar;
    @BindView(id = R.id.a_my_task_body)
    private ViewPager viewPager;
    @BindView(id = R.id.a_my_task_tab)
    private WgPagerSlidingTabStrip tabStrip;

    private TabPagerAdapter pagerAdapter;
    private TaskManageFragment publishedFragment;
    private TaskApplyFragment bidFragment;
    /**
     * Titles are matched to fragments by position: index 0 labels the published-tasks fragment and
     * index 1 the bidding fragment.
     */
    private String[] tabTitles = {"我发布的", "我竞标的"};
    private List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected void bindListeners() {
        super.bindListeners();

        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int index) {
                switch (index) {
                    case WgActionBarBase.LEFT:
                        goBack();
                        break;
                }
            }
        });
    }

    @Override
    protected void initSettings() {
        super.initSettings();

        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("我的任务");

        publishedFragment = new TaskManageFragment();
        bidFragment = new TaskApplyFragment();

        // The order of adding sets the tab order and must match tabTitles.
        fragments.add(publishedFragment);
        fragments.add(bidFragment);

        pagerAdapter = new TabPagerAdapter(context, context.getSupportFragmentManager());
        // With only two pages, a limit of 2 keeps both fragments in memory while switching tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setTitles(tabTitles);
        pagerAdapter.setFragments(fragments);

        tabStrip.setViewPager(viewPager);
        tabStrip.setTabTitleStyle(R.style.TEXT_BLACK_28PX_87A, R.style.TEXT_BLACK_28PX_87A);
        // Opens on the published-tasks tab.
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_my_task;
    }

}
