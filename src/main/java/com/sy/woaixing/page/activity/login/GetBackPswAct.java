/*
 * Password recovery screen with two tabs, recovery by phone and by email, each a fragment in a
 * view pager under a titled action bar. findViews builds the fragments and sets up the pager
 * adapter with titles and fragments in matching order. It then links the tab strip and opens on
 * the phone tab. The bar's left button closes the page.
 */
package com.sy.woaixing.page.activity.login;

import android.support.v4.view.ViewPager;

import com.sy.woaixing.R;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.page.fragment.account.EmailRecoveryFragment;
import com.sy.woaixing.page.fragment.account.PhoneRecoveryFragment;
import com.sy.woaixing.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

import lib.frame.adapter.TabPagerAdapter;
import lib.frame.base.BaseFragment;
import lib.frame.module.ui.BindView;
import lib.frame.view.widget.WgActionBarBase;
import lib.frame.view.widget.WgPagerSlidingTabStrip;

/**
 * 找回密码
 */
public class GetBackPswAct extends BaseActivity {
	
	@BindView(id = R.id.a_register_actionbar)
	private WgActionBar actionBar;
	@BindView(id = R.id.a_register_tab)
	private WgPagerSlidingTabStrip tabStrip;
	@BindView(id = R.id.a_register_body)
	private ViewPager viewPager;
	
	private TabPagerAdapter pagerAdapter;
	private PhoneRecoveryFragment phoneFragment;
	private EmailRecoveryFragment emailFragment;
	/**
	 * Titles are matched to fragments by position, so index 0 is the phone tab and index 1 the
	 * email tab.
	 */
	private String[] titles = {"手机找回","邮箱找回"};
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	
	@Override
	protected void bindListeners() {
		super.bindListeners();
		actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
			@Override
			public void onActionBarClick(int barId) {
				switch (barId) {
				case WgActionBarBase.LEFT:
					goBack();
					break;
				default:
					break;
				}
			}
		});
		
	}
	@Override
	protected void findViews() {
		super.findViews();
		actionBar.setBarLeft(R.mipmap.back, "");
		actionBar.setTitle("忘记密码");
		phoneFragment = new PhoneRecoveryFragment();
		emailFragment = new EmailRecoveryFragment();
		fragments.add(phoneFragment);
		fragments.add(emailFragment);
		pagerAdapter = new TabPagerAdapter(context, context.getSupportFragmentManager());
		// A limit of 2 covers both pages, so neither fragment is torn down while the other tab is
		// shown.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.setTitles(titles);
		pagerAdapter.setFragments(fragments);
		tabStrip.setViewPager(viewPager);
		tabStrip.setTabTitleStyle(R.style.TEXT_BLACK_28PX_87A, R.style.TEXT_BLACK_28PX_87A);
		viewPager.setCurrentItem(0);
	}
	@Override
	protected void initLayout() {
		super.initLayout();
		// This is the same layout RegisterAct uses, so the bound ids carry its names.
		layoutResId = R.layout.a_register;
	}
}
