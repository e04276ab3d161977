/*
 * Hosts five fragments behind a bottom tab bar; each tab view's id sits at the same index in
 * TAB_IDS as its fragment in pages. Selecting a tab hides the current fragment and shows the
 * chosen one, or adds it the first time. Each fragment is therefore created once and keeps its
 * state while hidden.
 */
package com.sy.woaixing.page.activity.main;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.page.fragment.home.ArtistFragment;
import com.sy.woaixing.page.fragment.home.HallFragment;
import com.sy.woaixing.page.fragment.home.MainPageFragment;
import com.sy.woaixing.page.fragment.home.MyFragment;
import com.sy.woaixing.page.fragment.home.NoticeFragment;

import lib.frame.base.BaseFragment;

/**
 * 主页面：底部标签栏切换首页、大厅、艺人、消息和我的
 */
public class MainAct extends BaseActivity {

    private static final int[] TAB_IDS = {R.id.a_main_tab_home, R.id.a_main_tab_hall, R.id.a_main_tab_artist,
            R.id.a_main_tab_notice, R.id.a_main_tab_my};

    private final BaseFragment[] pages = {new MainPageFragment(), new HallFragment(), new ArtistFragment(),
            new NoticeFragment(), new MyFragment()};
    /**
     * Index of the shown fragment; it is -1 until the first select, so that call has nothing to
     * hide.
     */
    private int current = -1;

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_main;
    }

    @Override
    protected void initViews() {
        super.initViews();
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // Shows the home tab on start.
        select(0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                select(i);
            }
        }
    }

    /**
     * 显示第 index 个标签的页面
     */
    private void select(int index) {
        // Tapping the tab that is already shown does nothing.
        if (index == current) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            ft.hide(pages[current]);
        }
        if (pages[index].isAdded()) {
            ft.show(pages[index]);
        } else {
            ft.add(R.id.a_main_body, pages[index]);
        }
        // Allowing state loss lets a tap that comes after the state was saved still switch tabs
        // instead of throwing.
        ft.commitAllowingStateLoss();
        current = index;
        // Recolours every tab label: the chosen one in the theme colour and the rest in grey. Each
        // tab view must be a TextView.
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((TextView) findViewById(TAB_IDS[i])).setTextColor(getResources().getColor(i == index ? R.color.theme_color : R.color.text_grey));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        app.currentPage = 0;
    }
}
