/*
 * Shows products as a paged list of MainPageStar items. requestServices fetches page pageIndex.
 * handleServices tags every returned item as a product, then replaces the list when the load type
 * in reqObject is 100 and appends otherwise, before handing the list back to the adapter.
 * Pull-down from the top reloads page 1, and load-more moves to the next page.
 */
package com.sy.woaixing.page.activity.order;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.MainPageStarAdapter;
import com.sy.woaixing.api.DemandOrderApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.MainPageStar;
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

public class ServiceAct extends BaseActivity {
    @BindView(id = R.id.a_service_actionbar)
    private WgActionBar actionBar;

    @BindView(id = R.id.a_service_body)
    private SwipyRefreshLayout refreshLayout;

    @BindView(id = R.id.a_service_list)
    private RecyclerView serviceList;

    /**
     * Matched in onHttpCallBack to route the products response to handleServices.
     */
    private final int servicesRequest = 1;
    private int pageIndex = 1;

    private List<MainPageStar> services = new ArrayList<>();
    private MainPageStarAdapter serviceAdapter;

    private void requestServices() {
        // pageIndex is the page requested, and it resets to 1 on pull-to-refresh.
        DemandOrderApi.getInstance(context).getProducts(servicesRequest, pageIndex, getHttpHelper());
    }

    /**
     * A null result leaves the list unchanged. For example, ten items with load type 100 become
     * the whole list, and ten items with any other type are added after the existing ones.
     */
    private void handleServices(int type, HttpResult result) {
        List<MainPageStar> newStars = (List<MainPageStar>) result.getResults();
        if (newStars == null) {
            return;
        }

        for (int i = 0; i < newStars.size(); i++) {
            // Every new item gets target type "product" and info type 3 before it joins the shared
            // list.
            newStars.get(i).setTargetType("product");
            newStars.get(i).setInfoType(3);
        }

        // Only load type 100 clears the list first.
        if (type == 100) {
            services.clear();
        }

        services.addAll(newStars);
        // The list is handed to the adapter again after each change, so it draws the merged items.
        serviceAdapter.setStars(services);
    }

    @Override
    public void onHttpCallBack(int resultType, int reqId, String resStr,
                               Object reqObject, HttpResult result) {
        super.onHttpCallBack(resultType, reqId, resStr, reqObject, result);

        // The spinner stops for this request whether it succeeded or failed.
        if (reqId == servicesRequest && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        if (resultType == HttpHelper.SUCCESS) {
            switch (reqId) {
                case servicesRequest:
                    // reqObject is cast to int and passed as the load type that handleServices
                    // checks.
                    handleServices((int) reqObject, result);
                    break;
            }
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int actionId) {
                if (actionId == WgActionBarBase.LEFT) {
                    goBack();
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    pageIndex = 1;
                    requestServices();
                }
            }
        });

        serviceList.setOnRecyclerViewListener(new RecyclerView.OnRecyclerViewListener() {
            @Override
            public void onLoadMore() {
                // pageIndex is incremented before the request, so the next page is asked for.
                pageIndex++;
                requestServices();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("服务速递");
        // The bar's right button "发布" is set up here, but the listener only handles the left one.
        actionBar.setBarRight(0, "发布");

        // The adapter is given services before the first request, so the handled results show in
        // this list.
        serviceAdapter = new MainPageStarAdapter(context);
        serviceAdapter.setStars(services);
        serviceList.setAdapter(serviceAdapter);
        serviceList.setDefaultDivider();

        requestServices();
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_service;
    }
}
