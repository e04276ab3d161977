/*
 * Shows the tasks the user has bid on as a paged list and sends the agreement action (apply-check)
 * for a single task. Pages are merged by showResults in this class rather than through a helper:
 * each result is tagged type 1, then taskList is either replaced or extended and handed back to
 * the adapter. Load-more advances page, a top pull or event 1112 resets it, and a failed list call
 * rolls it back.
 */
package com.sy.woaixing.page.fragment.order;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.MyTaskBidAdapter;
import com.sy.woaixing.api.DemandOrderApi;
import com.sy.woaixing.base.AppBaseFragment;
import com.sy.woaixing.bean.TaskInfo;

import java.util.ArrayList;
import java.util.List;

import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.swipeRefresh.SwipyRefreshLayoutDirection;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;

/**
 * 我申请的任务列表
 */
public class TaskApplyFragment extends AppBaseFragment {
    @BindView(id = R.id.base_list_body)
    private SwipyRefreshLayout refreshLayout;
    @BindView(id = R.id.base_list)
    private RecyclerView recyclerView;

    private MyTaskBidAdapter adapter;
    /**
     * The request ids are compile-time constants, which they must be to serve as case labels in
     * onHttpCallBack.
     */
    private final int listRequest = 1;
    private final int applyCheckRequest = 2;
    private int page = 1;
    /**
     * The backing list is kept across pages. showResults clears or extends it and then gives it to
     * the adapter.
     */
    private List<TaskInfo> taskList = new ArrayList<TaskInfo>();

    @Override
    public void dispatchEvent(int type, Object[] messages) {
        super.dispatchEvent(type, messages);
        switch (type) {
            case 1112:    // 刷新列表
                page = 1;
                loadData();
                break;
            case 1113:
                // messages[0] must be a TaskInfo, because the callback casts reqObj to TaskInfo
                // for this id.
                DemandOrderApi.getInstance(activity).applyCheckDemand(applyCheckRequest, (TaskInfo) messages[0], getHttpHelper());
                break;
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        DemandOrderApi.getInstance(activity).getMyBidDemandList(listRequest, page, getHttpHelper());
    }

    /**
     * type is the value that came back as reqObj. With 100, taskList is emptied first, and any
     * other value appends. For example, with 10 rows held and 10 new ones, type 100 leaves 10 rows
     * and any other type leaves 20. A null result list leaves both taskList and the adapter
     * untouched.
     */
    private void showResults(int type, HttpResult hr) {
        List<TaskInfo> results = (List<TaskInfo>) hr.getResults();
        if (results != null) {
            for (int i=0; i<results.size(); i++) {
                // Each row is tagged type 1 before it joins taskList.
                results.get(i).setType(1);
            }
            // 100 为下拉刷新，清空旧数据
            if (type == 100) {
                taskList.clear();
            }
            taskList.addAll(results);
            // Instead of a notify call, the adapter is handed taskList again after every merge.
            adapter.setTasks(taskList);
        }
    }

    @Override
    public void onHttpCallBack(int status, int reqId, String resContent, Object reqObj, HttpResult hr) {
        super.onHttpCallBack(status, reqId, resContent, reqObj, hr);
        if (reqId == listRequest && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (status == HttpHelper.SUCCESS) {
            switch (reqId) {
                case listRequest: // 分页加载
                    // Casting an Object to int unboxes an Integer, so a reqObj that is null or not
                    // an Integer throws here.
                    showResults((int)reqObj, hr);
                    break;
                case applyCheckRequest: // 同意协议
                    ((TaskInfo) reqObj).setStatus("applyCheck");
                    adapter.notifyDataSetChanged();
                    break;
            }
        } else if (reqId == listRequest && page > 1) {
            // a failed page is asked for again on the next load-more
            page--;
        }
    }

    @Override
    protected void initSettings() {
        super.initSettings();
        adapter = new MyTaskBidAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setTasks(taskList);
        // The adapter and divider are in place before the first request, so the first showResults
        // has an adapter to fill.
        recyclerView.setDefaultDivider();

        loadData();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection dir) {
                // A top pull restarts at page 1. Other directions are ignored, because load-more
                // comes from the RecyclerView listener.
                if (dir == SwipyRefreshLayoutDirection.TOP) {
                    page = 1;
                    loadData();
                }
            }
        });
        recyclerView.setOnRecyclerViewListener(new RecyclerView.OnRecyclerViewListener() {
            @Override
            public void onLoadMore() {
                // page is advanced before the request and put back if the request fails.
                page++;
                loadData();
            }
        });
    }

    @Override
    protected void initLayoutId() {
        super.initLayoutId();
        layoutResId = R.layout.base_list;
    }
}
