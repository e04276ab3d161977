/*
 * Shows a full-screen pager of images whose URLs arrive as a list, opening on a chosen index.
 * onReceiveData stores the list and start index. findViews builds the banner pages with page dots
 * and then jumps to that index. A tap on any image closes the page.
 */
package com.sy.woaixing.page.activity.album;

import android.support.v4.view.ViewPager;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.sy.woaixing.R;
import com.sy.woaixing.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import lib.frame.module.ui.BindView;
import lib.frame.util.ViewUtil;

public class AlbumActivity extends BaseActivity implements ViewPager.OnPageChangeListener, OnItemClickListener {
	
	@BindView(id = R.id.a_album)
	private ConvenientBanner banner;
	
	private List<String> images = new ArrayList<String>();
	private int startIndex = 0;
	
	@Override
	public void onReceiveData(String key, Object... param) {
		super.onReceiveData(key, param);
		// param[0] is required and must be a list of URL strings. param[1], when present, is the
		// index to open on; otherwise the first image is shown.
		images = (List<String>) param[0];
		if (param.length>1) {
			startIndex = (int) param[1];
		}
	}
	
	@Override
	protected void bindListeners() {
		super.bindListeners();
	}
	
	@Override
	protected void initViews() {
		super.initViews();
	}
	
	@Override
	protected void findViews() {
		super.findViews();
		banner.setPages(new CBViewHolderCreator<ImageHolder>() {
			
			@Override
			public ImageHolder createHolder() {
				// Every page gets a holder sized to the whole screen.
				return new ImageHolder(ViewUtil.screenWidth, ViewUtil.screenHeight);
			}
		}, images)
		.setPageIndicator(new int[]{R.mipmap.dot_normal, R.mipmap.dot_focused})
		.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
		.setOnPageChangeListener(this)
		.setOnItemClickListener(this);
		// This is set after the pages exist, so the index refers to a loaded page; for example,
		// startIndex 2 opens on the third URL.
		banner.setcurrentitem(startIndex);
		
	}
	@Override
	protected void initLayout() {
		super.initLayout();
		// Full screen is requested before the layout is chosen.
		setFullScreen();
		layoutResId = R.layout.a_album;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(int index) {
		goBack();
	}
	@Override
	public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
		
	}
	@Override
	public void onPageSelected(int position) {
		
	}
	@Override
	public void onPageScrollStateChanged(int page) {
		
	}
}
