/*
 * Lists the available task types. loadTypes sends one types request with no paging arguments, and
 * its response comes back in onHttpCallBack. There ListLoadHelper merges the result into typeList,
 * which the adapter was bound to in initData. A pull from the top and a load-more at the bottom
 * both send the same request again, and the action bar's back button closes the screen.
 */
package com.sy.woaixing.page.activity.order;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.TaskTypeAdapter;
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
 * 任务类型列表
 */
public class TaskTypeListAct extends BaseActivity {
    @BindView(id = R.id.a_task_type_list_actionbar)
    private WgActionBar actionBar;
    @BindView(id = R.id.a_task_type_list_body)
    private SwipyRefreshLayout refreshLayout;
    @BindView(id = R.id.a_task_type_list_list)
    private RecyclerView recyclerView;

    private TaskTypeAdapter adapter;
    /**
     * Owned by this screen and shared with the adapter and ListLoadHelper; it starts empty.
     */
    private List<PostTypeInfo> typeList = new ArrayList<>();

    /**
     * Id that onHttpCallBack uses to recognise the types response.
     */
    private final int requestTypes = 1;
    private int pageNo = 1;

    private void loadTypes() {
        // The request carries only its id and the HTTP helper, so every call asks for the same
        // data.
        DemandOrderApi.getInstance(context).getDemandTypes(requestTypes, getHttpHelper());
    }

    @Override
    public void onHttpCallBack(int resultType, int reqId, String resContent, Object reqObject, HttpResult result) {
        super.onHttpCallBack(resultType, reqId, resContent, reqObject, result);

        // Ends the pull spinner for the types response whether it succeeded or failed.
        if (reqId == requestTypes && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        // A failed response changes nothing beyond the spinner and leaves typeList as it was.
        if (resultType == HttpHelper.SUCCESS) {
            switch (reqId) {
                case requestTypes:
                    // ListLoadHelper merges the result into typeList and updates the adapter, using
                    // the request object cast to int. That object must be an Integer, or the
                    // cast fails.
                    ListLoadHelper.getInstance(context).handleListResult(refreshLayout, adapter, (int) reqObject, typeList, result);
                    break;
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();

        adapter = new TaskTypeAdapter(context);
        recyclerView.setAdapter(adapter);
        // The adapter is bound to the same typeList instance that ListLoadHelper fills, so results
        // show up without rebinding.
        adapter.setList(typeList);
        recyclerView.setDefaultDivider();

        // Runs after the adapter is bound, so the first response has a list to fill.
        loadTypes();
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
                // Only a pull from the top reloads; the other pull direction is ignored here.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    pageNo = 1;
                    loadTypes();
                }
            }
        });

        recyclerView.setOnRecyclerViewListener(new RecyclerView.OnRecyclerViewListener() {
            @Override
            public void onLoadMore() {
                // Load-more sends the same request as a refresh.
                pageNo++;
                loadTypes();
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The left icon triggers goBack through the listener set in bindListeners. The title is
        // set here in initViews rather than in initData.
        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("任务类型");
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        layoutResId = R.layout.a_task_type_list;
    }
}
