/*
 * Shows the bids placed on one task as a paged list, ten per page, and lets one bid be chosen. The
 * TaskInfo handed in through onReceiveData must be set before initData, because both the adapter
 * and every list request read it. List requests go out through loadBids and come back in
 * onHttpCallBack, which passes them to onBidListResult. A pull from the top restarts at page 1,
 * and reaching the end of the list fetches the next page. Choosing a bid arrives as an event in
 * dispatchEvent and sends a match request; on success the task is marked matched, broadcast, and
 * the screen closes.
 */
package com.sy.woaixing.page.activity.order;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.ArtistListAdapter;
import com.sy.woaixing.api.DemandOrderApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.TaskInfo;
import com.sy.woaixing.bean.UserInfo;
import com.sy.woaixing.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

import lib.frame.bean.EventBase;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;
import lib.frame.view.swipeRefresh.SwipyRefreshLayoutDirection;
import lib.frame.view.widget.WgActionBarBase;

import org.greenrobot.eventbus.EventBus;

/**
 * 竞选艺人列表
 */
public class TaskArtistListAct extends BaseActivity {
    /**
     * Set once from the first argument in onReceiveData; every request and the adapter read the demand
     * and owner from it.
     */
    private TaskInfo taskInfo;

    @BindView(id = R.id.a_task_artist_list_actionbar)
    private WgActionBar actionBar;
    @BindView(id = R.id.a_task_artist_list_body)
    private SwipyRefreshLayout refreshLayout;
    @BindView(id = R.id.a_task_artist_list_list)
    private RecyclerView recyclerView;

    private ArtistListAdapter adapter;
    private List<UserInfo> userList = new ArrayList<>();

    /**
     * Request ids that onHttpCallBack uses to tell list responses apart from match responses.
     */
    private final int requestList = 1, requestMatch = 2;
    /**
     * 1-based page number sent with each list request. A top pull sets it back to 1 and each
     * load-more adds one; no upper bound is checked here.
     */
    private int pageNo = 1;

    @Override
    public void dispatchEvent(int eventType, Object[] results) {
        super.dispatchEvent(eventType, results);

        switch (eventType) {
            case 1109:  //竞选艺人定标
                // The event's first result is the chosen bidder. Its bid id and the task's demand
                // id, both turned into strings, identify the bid to match.
                UserInfo userInfo = (UserInfo) results[0];
                DemandOrderApi.getInstance(context).matchBid(requestMatch, taskInfo.getDemandId() + "", userInfo.getBidId() + "", getHttpHelper());
                break;
        }
    }


    @Override
    public void onReceiveData(String inTag, Object... params) {
        super.onReceiveData(inTag, params);

        taskInfo = (TaskInfo) params[0];
    }

    private void loadBids() {
        // When the logged-in user's id equals the task's user id, the owner's bid list endpoint is
        // used; anyone else gets the general bid list. Both ask for pageNo with a page size of 10.
        if (taskInfo.getUserId().equals(app.getLoginUser().getUserId())) {
            DemandOrderApi.getInstance(context).getMyBidList(requestList, taskInfo.getDemandId() + "", pageNo, 10, getHttpHelper());
        } else {
            DemandOrderApi.getInstance(context).getBidList(requestList, taskInfo.getDemandId() + "", pageNo, 10, getHttpHelper());
        }
    }

    /**
     * The list is replaced only when the page flag passed with the request equals 100; any other
     * value appends the page. A null result leaves the list unchanged.
     */
    private void onBidListResult(int pageFlag, HttpResult result) {
        List<UserInfo> dataList = (List<UserInfo>) result.getResults();
        if (dataList != null) {
            if (pageFlag == 100) {
                userList.clear();
            }
            userList.addAll(dataList);
            adapter.setList(userList);
        }
    }

    @Override
    public void onHttpCallBack(int resultType, int reqId, String resContent, Object reqObject, HttpResult result) {
        super.onHttpCallBack(resultType, reqId, resContent, reqObject, result);

        // Stops the pull spinner for list responses whether the request succeeded or failed, so a
        // failed refresh does not leave it spinning.
        if (reqId == requestList && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        if (resultType == HttpHelper.SUCCESS) {
            switch (reqId) {
                case requestList:
                    // The request object is unboxed to int and used as the page flag, so it must
                    // be a non-null Integer.
                    onBidListResult((int) reqObject, result);
                    break;
                case requestMatch:
                    // The shared taskInfo is updated in place before posting, so the object sent
                    // with event 1112 already carries the matched status and its label.
                    taskInfo.setStatus("matched");
                    taskInfo.setStatusString("已定标");
                    EventBus.getDefault().post(new EventBase(1112, taskInfo));
                    goBack();
                    break;
            }
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int state) {
                if (state == WgActionBarBase.LEFT) {
                    goBack();
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    pageNo = 1;
                    loadBids();
                }
            }
        });

        recyclerView.setOnRecyclerViewListener(new RecyclerView.OnRecyclerViewListener() {
            @Override
            public void onLoadMore() {
                pageNo++;
                loadBids();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("竞选艺人");

        // The adapter is given the task and bound to userList; onBidListResult refills that same
        // list and hands it back with setList.
        adapter = new ArtistListAdapter(context);
        adapter.setTaskInfo(taskInfo);
        adapter.setList(userList);
        recyclerView.setAdapter(adapter);
        recyclerView.setDefaultDivider();

        // The first load uses page 1 from the field's initial value.
        loadBids();
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        layoutResId = R.layout.a_task_artist_list;
    }
}
