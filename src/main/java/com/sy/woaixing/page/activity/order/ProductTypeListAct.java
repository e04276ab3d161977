/*
 * Shows the list of product types in a refreshable list. initData ties a PostTypeAdapter to the
 * types list and sends the request. onHttpCallBack stops the spinner and passes a successful
 * response to ListLoadHelper, which fills types and the adapter according to the load type in
 * reqObject. Pull-down sets pageIndex back to 1, and load-more increments it, before each request.
 */
package com.sy.woaixing.page.activity.order;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.PostTypeAdapter;
import com.sy.woaixing.api.DemandOrderApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.PostTypeInfo;
import com.sy.woaixing.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

import lib.frame.helper.ListLoadHelper;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;
import lib.frame.view.swipeRefresh.SwipyRefreshLayoutDirection;
import lib.frame.view.widget.WgActionBarBase;

/**
 * 商品类型列表
 */

public class ProductTypeListAct extends BaseActivity {
    @BindView(id = R.id.a_task_type_list_actionbar)
    private WgActionBar actionBar;

    @BindView(id = R.id.a_task_type_list_body)
    private SwipyRefreshLayout refreshLayout;

    @BindView(id = R.id.a_task_type_list_list)
    private RecyclerView typeList;

    /**
     * Matched in onHttpCallBack to route the types response to ListLoadHelper.
     */
    private final int typesRequest = 1;
    /**
     * Set to 1 by pull-down and incremented by load-more.
     */
    private int pageIndex = 1;

    private List<PostTypeInfo> types = new ArrayList<>();
    private PostTypeAdapter typeAdapter;

    private void requestTypes() {
        // pageIndex is never sent, so a refresh and load-more both fetch the same data.
        DemandOrderApi.getInstance(context).getProductTypes(typesRequest, getHttpHelper());
    }

    @Override
    public void onHttpCallBack(int resultType, int reqId, String resStr, Object reqObject, HttpResult result) {
        super.onHttpCallBack(resultType, reqId, resStr, reqObject, result);

        // The spinner stops for this request whether it succeeded or failed.
        if (reqId == typesRequest && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        if (resultType == HttpHelper.SUCCESS) {
            switch (reqId) {
                case typesRequest:
                    // reqObject carries the load type that decides whether the helper replaces the
                    // list or appends to it.
                    ListLoadHelper.getInstance(context).handleListResult(refreshLayout, typeAdapter, (int) reqObject, types, result);
                    break;
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // The adapter is given types before the request, so the helper's results show in this
        // list.
        typeAdapter = new PostTypeAdapter(context);
        typeList.setAdapter(typeAdapter);
        typeAdapter.setPostTypes(types);
        typeList.setDefaultDivider();

        requestTypes();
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
                    // Reset before the request, so a refresh starts again from 1.
                    pageIndex = 1;
                    requestTypes();
                }
            }
        });

        typeList.setOnRecyclerViewListener(new RecyclerView.OnRecyclerViewListener() {
            @Override
            public void onLoadMore() {
                // Incremented before each load-more request.
                pageIndex++;
                requestTypes();
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("任务类型");
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_task_type_list;
    }
}
