/*
 * Drives a home screen made of a refreshable recommendation list, a search box whose hint rotates
 * through server-given keywords, an edit button and a route to a VIP page. requestHomeData fetches
 * the full home data for page 1 and extra recommendations for later pages; onHttpCallBack sends
 * the first to handleFirstPage and appends the second onto the recommend list held in
 * firstPageInfo. handleFirstPage also stores the search keywords and starts a self-repeating
 * handler message, once, that changes the hint every 10 seconds. An event requests VIP data, and
 * its response opens the VIP page.
 */
package com.sy.woaixing.page.fragment.home;

import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.MainPageAdapter;
import com.sy.woaixing.api.DemandOrderApi;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.AppBaseFragment;
import com.sy.woaixing.bean.MainPageAdInfo;
import com.sy.woaixing.bean.MainPageFirstInfo;
import com.sy.woaixing.bean.MainPageItemInfo;
import com.sy.woaixing.bean.MainPageStar;
import com.sy.woaixing.bean.MainPageToutiaoInfo;
import com.sy.woaixing.bean.VipCenterInfo;
import com.sy.woaixing.page.activity.main.SearchAct;
import com.sy.woaixing.page.activity.personal.VipCenterAct;
import com.sy.woaixing.view.dialog.MainEditDialog;

import java.util.ArrayList;
import java.util.List;

import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;
import lib.frame.view.swipeRefresh.SwipyRefreshLayoutDirection;

public class MainPageFragment extends AppBaseFragment {

    @BindView(id = R.id.fm_main_page_body)
    private SwipyRefreshLayout refreshLayout;
    @BindView(click = true, id = R.id.fm_main_page_input)
    private TextView searchInput;
    @BindView(click = true, id = R.id.fm_main_page_edit)
    private ImageButton editButton;
    @BindView(id = R.id.fm_main_page_list)
    private RecyclerView recommendList;
    private MainPageAdapter mainAdapter;
    /**
     * Created on the first edit tap and reused after that.
     */
    private MainEditDialog editDialog;
    private VipCenterInfo vipInfo;

    @Override
    protected void initLayoutId() {
        super.initLayoutId();

        this.layoutResId = R.layout.fm_main_page;
    }



    private MainPageFirstInfo firstPageInfo;

    /**
     * Request ids matched in onHttpCallBack to route each response.
     */
    private final int modeOne = 1, modeTwo = 2, modeThree = 3, modeFour = 2;
    /**
     * recommendPage is one-based; keywordIndex is the position of the next hint to show.
     */
    private int recommendPage = 1, keywordIndex = 0;
    /**
     * Guards against starting the hint rotation more than once, since each start would add another
     * repeating message chain.
     */
    private boolean keywordsStarted;


    private List<MainPageAdInfo> adList = new ArrayList<>();
    private List<MainPageToutiaoInfo> toutiaoList = new ArrayList<>();
    private List<MainPageAdInfo> bannerList = new ArrayList<>();
    private List<MainPageItemInfo> itemList = new ArrayList<>();

    /**
     * Static, so all instances of this fragment share one keyword array.
     */
    public static String[] searchKeywords;


    @Override
    protected void initSettings() {
        super.initSettings();

        mainAdapter = new MainPageAdapter(activity);

        mainAdapter.setItems(itemList);
        this.recommendList.setAdapter(mainAdapter);
    }

    @Override
    protected void handleEvent(Message msg) {
        super.handleEvent(msg);

        switch (msg.what) {
            case 2:
                // 轮流显示搜索框提示词
                if (searchKeywords != null) {
                    if(keywordIndex < searchKeywords.length) {
                        this.searchInput.setHint(searchKeywords[keywordIndex]);
                        keywordIndex ++;
                        if (keywordIndex == searchKeywords.length) {
                            keywordIndex = 0;
                        }
                    }
                }
                // Re-posted on every run, even without keywords, so the rotation keeps going once
                // started.
                handler.sendEmptyMessageDelayed(2, 10 * 1000);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        String keyword = "";
        if (v == this.editButton) {
            if (editDialog == null) {
                this.editDialog = new MainEditDialog(activity);
            }
            this.editDialog.checkLoginAndShow();
        } else if (v == this.searchInput) {

            // Example: with three keywords and keywordIndex 0, (0 + 3 - 1) % 3 = 2, the last hint
            // shown; with no keywords the search page opens with "".
            if (searchKeywords != null && searchKeywords.length > 0) {
                // The hint shown is the one before keywordIndex, which moved on after showing it.
                keyword = searchKeywords[(keywordIndex + searchKeywords.length - 1) % searchKeywords.length];
            }
            openPage(SearchAct.class, "INTENT_TAG", new Object[] {keyword});
        }
    }

    @Override
    public void dispatchEvent(int tag, Object[] params) {
        super.dispatchEvent(tag, params);

        switch (tag) {
            // 11004 fetches VIP data; the response opens the VIP page.
            case 11004:
                requestVipInfo();

                break;
        }
    }

    @Override
    protected void onInitFirst() {
        super.onInitFirst();

        // The home data is requested the first time the fragment initialises.
        requestHomeData();
    }

    @Override
    protected void onDelayedResume() {
        super.onDelayedResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    private void requestHomeData() {

        // Page 1 fetches the full home data; later pages fetch 12 recommendations each from the
        // "app-index-recommend" list.
        if (recommendPage == 1) {
            DemandOrderApi.getInstance(activity).getHomeData(modeOne, getHttpHelper());
        } else {
            DemandOrderApi.getInstance(activity).getRecommendList(modeTwo, "app-index-recommend", recommendPage, 12, getHttpHelper());
        }
    }

    public void requestVipInfo() {
        UserApi.getInstance(activity).getUserVip(modeThree, getHttpHelper());
    }

    @Override
    public void onHttpCallBack(int resultType, int reqId, String resContent, Object reqObject, HttpResult result) {
        super.onHttpCallBack(resultType, reqId, resContent, reqObject, result);

        // Only the page 1 response stops the refresh spinner.
        if (refreshLayout.isRefreshing() && reqId == modeOne) {
            refreshLayout.setRefreshing(false);
        }
        if (resultType == HttpHelper.SUCCESS) {

            switch (reqId) {
                case modeOne:
                    handleFirstPage(result);
                    break;
                case modeTwo:
                    List<MainPageStar> extraList = (List<MainPageStar>) result.getResults();
                    if (extraList != null && firstPageInfo != null) {
                        // Appends onto the list held by the first-page data; without that data
                        // there is nothing to append to.
                        firstPageInfo.getRecommend_list().addAll(extraList);
                        mainAdapter.buildItems(firstPageInfo.getRecommend_list(), firstPageInfo.getRecommend_adv());
                    }
                    break;
                case modeThree:
                    // The VIP info is kept in vipInfo and handed to the page it opens.
                    this.vipInfo = (VipCenterInfo) result.getResults();
                    openPage(VipCenterAct.class, "INTENT_TAG", new Object[] {vipInfo});
                    break;
            }
        } else if (reqId == modeTwo && recommendPage > 1) {
            // a failed page is asked for again on the next load-more
            recommendPage--;
        }
    }

    // 第一次请求，将所有数据填充到列表中
    private void handleFirstPage(HttpResult result) {

        // Replaces the held first-page data, so a refresh drops recommendations appended by
        // earlier load-mores.
        firstPageInfo = (MainPageFirstInfo) result.getResults();

        // 设置搜索词; the rotation starts over, as a refresh may bring fewer of them
        searchKeywords = firstPageInfo.getSearch_keywords();
        keywordIndex = 0;

        mainAdapter.setFirstInfo(firstPageInfo);
        // The first call starts the rotation; later refreshes only swap the keywords it reads.
        if (!keywordsStarted) {
            keywordsStarted = true;
            handler.sendEmptyMessage(2);
        }
    }

    private void handleExtraList(HttpResult result) {

        List<MainPageItemInfo> items = (List<MainPageItemInfo>) result.getResults();

        mainAdapter.setFirstInfo(firstPageInfo);
        this.handler.sendEmptyMessage(2);

    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    // A pull from the top starts again at page 1, which asks for the full home
                    // data.
                    recommendPage = 1;
                    requestHomeData();
                }
            }
        });

        this.recommendList.setOnRecyclerViewListener(new RecyclerView.OnRecyclerViewListener() {
            @Override
            public void onLoadMore() {
                // Each load-more asks for the next page of recommendations, which is appended in
                // onHttpCallBack.
                recommendPage ++;
                requestHomeData();
            }
        });
    }
}
