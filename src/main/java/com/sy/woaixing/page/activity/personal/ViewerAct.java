/*
 * Shows a paged list loaded from getMyVisitRecords. page holds the page number to request: pulling
 * down from the top resets it to 1, reaching the end of the list increments it, and each change
 * triggers loadViewers. Each successful result is handed, together with the viewers list, to
 * ListLoadHelper, which updates the adapter and the refresh layout.
 */
package com.sy.woaixing.page.activity.personal;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.ViewerAdapter;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.ViewerInfo;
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

public class ViewerAct extends BaseActivity {

    private final int requestCode = 1;

    /**
     * Given to the adapter in initData and to ListLoadHelper with each result, so both work on
     * this one instance.
     */
    private List<ViewerInfo> viewers = new ArrayList<>();
    private ViewerAdapter adapter;

    /**
     * Starts at 1. onLoadMore increments it before requesting, so it holds the number of the last
     * page asked for.
     */
    private int page = 1;

    @BindView(id = R.id.a_viewer_actionbar)
    private WgActionBar actionBar;

    @BindView(id = R.id.a_viewer_body)
    private SwipyRefreshLayout refreshLayout;
    @BindView(id = R.id.a_viewer_list)
    private RecyclerView viewerList;

    private void loadViewers() {
        UserApi.getInstance(context).getMyVisitRecords(requestCode, page, getHttpHelper());
    }

    @Override
    public void onHttpCallBack(int connectType, int reqCode, String response, Object requestParams, HttpResult httpResult) {
        super.onHttpCallBack(connectType, reqCode, response, requestParams, httpResult);
        // Stops the refresh indicator for this request whether or not it succeeded, so a failed
        // load does not leave it spinning.
        if (reqCode == requestCode && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (connectType == HttpHelper.SUCCESS) {
            switch (reqCode) {
                case requestCode:
                    // requestParams is cast to Integer and handed to the helper along with the shared
                    // list, which the helper updates for the adapter.
                    ListLoadHelper.getInstance(context).handleListResult(refreshLayout, adapter, (Integer) requestParams, viewers, httpResult);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        adapter = new ViewerAdapter(context);
        viewerList.setAdapter(adapter);
        adapter.setData(viewers);
        viewerList.setDefaultDivider();
        // The first load requests page 1 after the adapter is attached to the empty list.
        loadViewers();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int wedgetId) {
                if (wedgetId == WgActionBarBase.LEFT) {
                    goBack();
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only a pull from the top resets and reloads; other directions do nothing here.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    page = 1;
                    loadViewers();
                }
            }

        });

        // load the next page when the list reaches its end
        viewerList.setOnRecyclerViewListener(new RecyclerView.OnRecyclerViewListener() {
            @Override
            public void onLoadMore() {
                page++;
                loadViewers();
            }
        });

    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("谁看过我");
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_viewer;
    }
}
