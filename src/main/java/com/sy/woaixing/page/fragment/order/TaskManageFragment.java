/*
 * Lists the tasks the user posted and drives their next steps: check-pass, cancel and pre-match
 * (event 1134). Each event starts a DemandOrderApi call tagged with a request id, and
 * onHttpCallBack branches on that id. Check-pass and pre-match read the deposit from the response.
 * Depending on it, the user goes to CreateTaskPayAct with the request's TaskInfo, which now
 * carries the deposit and pay channels, or else the row is marked done or the artist list opens.
 * The top pull, load-more, event 1112 and the failure rollback all share page.
 */
package com.sy.woaixing.page.fragment.order;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.MyTaskPostAdapter;
import com.sy.woaixing.api.DemandOrderApi;
import com.sy.woaixing.base.AppBaseFragment;
import com.sy.woaixing.bean.TaskInfo;
import com.sy.woaixing.page.activity.order.CreateTaskPayAct;
import com.sy.woaixing.page.activity.order.TaskArtistListAct;

import java.util.ArrayList;
import java.util.List;

import lib.frame.helper.ListLoadHelper;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.swipeRefresh.SwipyRefreshLayoutDirection;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;

/**
 * 我发布的任务列表
 */
public class TaskManageFragment extends AppBaseFragment {
    @BindView(id = R.id.base_list_body)
    private SwipyRefreshLayout refreshLayout;
    @BindView(id = R.id.base_list)
    private RecyclerView recyclerView;

    private MyTaskPostAdapter adapter;
    /**
     * The request ids are compile-time constants, as they must be for the case labels in
     * onHttpCallBack, and each value differs.
     */
    private final int listRequest = 1;
    private final int checkPassRequest = 2;
    private final int cancelRequest = 3;
    private final int preMatchRequest = 4;
    private int page = 1;
    private List<TaskInfo> taskList = new ArrayList<TaskInfo>();

    @Override
    public void dispatchEvent(int type, Object[] messages) {
        super.dispatchEvent(type, messages);
        switch (type) {
            case 1112:
                page = 1;
                loadData();
                break;
            case 1114:  // 验收通过
                // In each action case messages[0] must be a TaskInfo, since the callback casts
                // reqObj to TaskInfo for these ids.
                DemandOrderApi.getInstance(activity).checkPassDemand(checkPassRequest, (TaskInfo) messages[0], getHttpHelper());
                break;
            case 1121: // 取消任务订单
                DemandOrderApi.getInstance(activity).cancelDemand(cancelRequest, (TaskInfo) messages[0], getHttpHelper());
                break;
            case 1134:
                // Pre-match lets the callback decide whether payment comes before choosing
                // artists.
                DemandOrderApi.getInstance(activity).preMatchDemand(preMatchRequest, (TaskInfo) messages[0], getHttpHelper());
                break;
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Page results go through ListLoadHelper, which gets the page marker back as reqObj.
        DemandOrderApi.getInstance(activity).getMyDemandList(listRequest, page, getHttpHelper());
    }

    @Override
    public void onHttpCallBack(int status, int reqId, String resContent, Object reqObj, HttpResult hr) {
        super.onHttpCallBack(status, reqId, resContent, reqObj, hr);
        // The spinner is stopped for list responses on both success and failure, and never for the
        // task actions.
        if (reqId == listRequest && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (status == HttpHelper.SUCCESS) {
            switch (reqId) {
                case listRequest: //列表
                    ListLoadHelper.getInstance(activity).handleListResult(refreshLayout, adapter, (Integer)reqObj, taskList, hr);
                    break;
                case checkPassRequest:
                    // Both casts assume that hr.getResults() holds a single TaskInfo and that
                    // reqObj is the TaskInfo sent with the call. For example, a deposit of 50
                    // opens balance payment, while a deposit of 0 or below marks the row done
                    // locally.
                    TaskInfo taskPass = (TaskInfo) hr.getResults();
                    TaskInfo taskPassReq = (TaskInfo) reqObj;
                    // A deposit above zero sends the user to the balance payment; the response
                    // must not be null here.
                    if (taskPass.getBidDepositAmount() > 0) {
                        //保证金大于 0 去支付
                        taskPassReq.setBidDepositAmount(taskPass.getBidDepositAmount());
                        // Only the deposit and pay channels are copied from the response. The
                        // row's status is left unchanged in this branch.
                        taskPassReq.setPayChannelList(taskPass.getPayChannelList());
                        openPage(CreateTaskPayAct.class, "INTENT_TAG", new Object[]{taskPassReq, CreateTaskPayAct.TYPE_BALANCE_PAYMENT});
                    } else {
                        // Both the status code and its display string change, so the row redraws
                        // as finished without a reload.
                        taskPassReq.setStatus("checkPass");
                        taskPassReq.setStatusString("完成");
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case cancelRequest:
                    // Cancel updates the row from reqObj directly, and the response body is not
                    // read.
                    TaskInfo taskCancel = (TaskInfo) reqObj;
                    taskCancel.setStatus("canceled");
                    taskCancel.setStatusString("已取消");
                    adapter.notifyDataSetChanged();
                    break;
                case preMatchRequest:
                    TaskInfo allData = (TaskInfo) hr.getResults();
                    // The response and the request are separate objects, so the request's TaskInfo
                    // is the one forwarded to either page.
                    TaskInfo taskPre = (TaskInfo) reqObj;
                    // A null response or zero deposit goes to the artist list; a non-zero deposit,
                    // including negative, goes to the first payment.
                    if (allData != null && allData.getBidDepositAmount() != 0) {
                        //保证金不为0，去支付页面
                        taskPre.setBidDepositAmount(allData.getBidDepositAmount());
                        taskPre.setPayChannelList(allData.getPayChannelList());
                        // The same payment page is opened with TYPE_FIRST_PAYMENT here and with
                        // TYPE_BALANCE_PAYMENT after check-pass.
                        openPage(CreateTaskPayAct.class, "INTENT_TAG", new Object[]{taskPre, CreateTaskPayAct.TYPE_FIRST_PAYMENT});
                    } else {
                        // 去艺人列表
                        openPage(TaskArtistListAct.class, "INTENT_TAG", new Object[]{taskPre});
                    }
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
        adapter = new MyTaskPostAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setTasks(taskList);
        recyclerView.setDefaultDivider();

        // The first page is requested only after the adapter is attached, so the response has an
        // adapter to fill.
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
                // page is raised before the request and put back if the request fails.
                page++;
                loadData();
            }
        });
    }

    @Override
    protected void initLayoutId() {
        super.initLayoutId();
        // All four lists share the base_list layout, which holds the two views bound by id above.
        layoutResId = R.layout.base_list;
    }
}
