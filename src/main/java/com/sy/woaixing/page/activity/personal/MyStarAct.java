/*
 * Shows the user's star summary above a paged list of experience records. initData binds the
 * adapter to starOrders and requests a page of the experience log. Pulling from the top resets
 * page, and a load-more increments it. Action-1 responses give their request params, cast to
 * Integer, to handleStarResult, which decides whether to reset or extend the list.
 */
package com.sy.woaixing.page.activity.personal;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.MyStarCoinAdapter;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.MyStarCoinInfo;
import com.sy.woaixing.bean.StarCoinExchangeInfo;
import com.sy.woaixing.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;
import lib.frame.view.swipeRefresh.SwipyRefreshLayoutDirection;
import lib.frame.view.widget.WgActionBarBase;

/**
 * 我的星星
 *
 */
public class MyStarAct extends BaseActivity {

    @BindView(id = R.id.a_my_star_actionbar)
    private WgActionBar actionBar;
    @BindView(id = R.id.a_my_star_body)
    private SwipyRefreshLayout refreshLayout;
    @BindView(id = R.id.a_my_star_list)
    private RecyclerView list;
    private MyStarCoinAdapter adapter;
    private List<StarCoinExchangeInfo> starOrders = new ArrayList<StarCoinExchangeInfo>();
    private final int firstPage = 1;
    /**
     * Page cursor: it starts at firstPage (1), is reset on a top pull and goes up by one on each
     * load-more.
     */
    private int page = firstPage;

    private void loadStarData() {
        UserApi.getInstance(context).getExperienceLog(1, page, getHttpHelper());
    }


    /**
     * When the request params equal 100, the list is emptied and the summary is replaced before
     * the records are added; any other value adds records to the end. So a reset response with 8
     * records shows 8, and a following response with 8 more shows 16.
     */
    private void handleStarResult(int type, HttpResult result) {
        MyStarCoinInfo starCoinInfo = (MyStarCoinInfo) result.getResults();
        if (type == 100) {
            starOrders.clear();
            adapter.setMyStarCoinInfo(starCoinInfo);
        }
        // Reads the experience record list of the shared MyStarCoinInfo bean; null or empty adds
        // nothing, yet the adapter is still refreshed, so a reset with no records empties the
        // screen.
        List<StarCoinExchangeInfo> orders = starCoinInfo.getExperienceRecentOrdersDtos();
        if (orders != null && orders.size() > 0) {
            starOrders.addAll(orders);
        }
        adapter.setExchanges(starOrders);
    }

    @Override
    public void onHttpCallBack(int type, int actionId, String response, Object requestParams, HttpResult result) {
        super.onHttpCallBack(type, actionId, response, requestParams, result);
        // The refresh spinner stops on every action-1 response, whether or not it succeeded.
        if (actionId == 1 && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (type == HttpHelper.SUCCESS) {
            switch (actionId) {
                case 1:
                    // The cast assumes the request params of a list response are an Integer.
                    handleStarResult((Integer) requestParams, result);
                    break;
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        adapter = new MyStarCoinAdapter(context);
        list.setAdapter(adapter);
        adapter.setExchanges(starOrders);
        list.setDefaultDivider();
        loadStarData();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int position) {
                if (position == WgActionBarBase.LEFT) {
                    goBack();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    page = firstPage;
                    loadStarData();
                }
            }
        });
        list.setOnRecyclerViewListener(new RecyclerView.OnRecyclerViewListener() {
            @Override
            public void onLoadMore() {
                // Raised before the request, so after page 1 the next request is for page 2.
                page++;
                loadStarData();
            }
        });
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("我的星星");
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_my_star;
    }

}
