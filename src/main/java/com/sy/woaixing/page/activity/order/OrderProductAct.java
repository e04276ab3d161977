/*
 * Service orders page: two tabs in a ViewPager, with bought services in a ProductListFragment and
 * sold services in a ProductManageFragment, under an action bar. The left bar button goes back and
 * the right text button opens MyProductAct. The bound views are used from initViews and
 * bindListeners, so they must be populated before those run. tabTitles and the fragments list are
 * matched by index: index 0 is the bought tab, index 1 the sold tab.
 */
package com.sy.woaixing.page.activity.order;

import android.support.v4.view.ViewPager;

import com.sy.woaixing.R;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.page.fragment.order.ProductListFragment;
import com.sy.woaixing.page.fragment.order.ProductManageFragment;
import com.sy.woaixing.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

import lib.frame.adapter.TabPagerAdapter;
import lib.frame.base.BaseFragment;
import lib.frame.module.ui.BindView;
import lib.frame.view.widget.WgActionBarBase;
import lib.frame.view.widget.WgPagerSlidingTabStrip;

/**
 * 服务订单
 */
public class OrderProductAct extends BaseActivity {

	/**
	 * 标题栏
	 */
	@BindView(id=R.id.a_order_service_actionbar)
	private WgActionBar actionBar;
	/**
	 * Pager holding the two fragment pages; the tab strip is attached to it in initViews.
	 */
	@BindView(id=R.id.a_order_service_body)
	private ViewPager viewPager;
	@BindView(id=R.id.a_order_service_tab)
	private WgPagerSlidingTabStrip tabStrip;
	
	private TabPagerAdapter pagerAdapter;
	private ProductListFragment boughtFragment;
	private ProductManageFragment soldFragment;
	/**
	 * Tab order here must match the order fragments are added in initViews: "购买的服务" at 0, "售出的服务"
	 * at 1.
	 */
	private String[] tabTitles = new String[] { "购买的服务", "售出的服务" };
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

	@Override
	protected void bindListeners() {
		super.bindListeners();

		actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener(){
			@Override
			public void onActionBarClick(int barButton) {
				switch (barButton) {
					case WgActionBarBase.LEFT:
						goBack();
						break;
					case WgActionBarBase.RIGHT:
						// The right bar button is the "我的服务" text set in initViews and opens
						// MyProductAct.
						openPage(MyProductAct.class);
						break;

				}
			}
		});

	}

	@Override
	protected void initViews() {
		super.initViews();
		actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("服务订单");
        // Passing 0 gives the right button no icon, so it shows only the "我的服务" text.
        actionBar.setBarRight(0, "我的服务");
        actionBar.getvRight().setPadding(0,0,0,0);

		// New fragment instances are created on each initViews call and appended to the shared
		// list.
		boughtFragment = new ProductListFragment();
		soldFragment = new ProductManageFragment();

		// 将创建好的Fragment添加到list中
		fragments.add(boughtFragment);
		// Fragments are appended to a field list, so running initViews twice would double the tabs.
		fragments.add(soldFragment);

		// 初始化pagerAdapter
		pagerAdapter = new TabPagerAdapter(context, context.getSupportFragmentManager());

		// 设置最大缓存页面为两个
		viewPager.setOffscreenPageLimit(2);

		// 设置ViewPager的Adapter
		viewPager.setAdapter(pagerAdapter);
		// 将导航栏的标题传入到PagerAdapter当中
		pagerAdapter.setTitles(tabTitles);
		// 将Fragment列表传入PagerAdapter
		pagerAdapter.setFragments(fragments);
		// tabs的附加内容全部设置完毕 调用此方法更新显示
		tabStrip.setViewPager(viewPager);

		tabStrip.setTabTitleStyle(R.style.TEXT_BLACK_28PX_87A,R.style.TEXT_BLACK_28PX_87A);
		// The page opens on index 0, the bought-services tab.
		viewPager.setCurrentItem(0);

	}

	@Override
	protected void initLayout() {
		super.initLayout();
		// The same layout resource is used by OrderServiceAct, so the view ids bound above must
		// exist in it for both pages.
		layoutResId= R.layout.a_order_service ;
	}

}
