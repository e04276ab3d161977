/*
 * Lists a user's show entries in a pull-to-refresh list: a top pull reloads from page 1, load-more
 * requests the next page. Each request compares the user from setUser with the logged-in user to
 * pick the own or other-user endpoint. Replies come back in onHttpCallBack, which stops the
 * spinner, hands list results with the shared shows list and adapter to ListLoadHelper, and on a
 * failed later page lowers pageIndex again.
 */
package com.sy.woaixing.page.fragment.usermain;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.ShowAdapter;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.AppBaseFragment;
import com.sy.woaixing.bean.ShowInfo;
import com.sy.woaixing.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

import lib.frame.helper.ListLoadHelper;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;
import lib.frame.view.swipeRefresh.SwipyRefreshLayoutDirection;

/**
 * 秀场
 */

public class ShowFragment extends AppBaseFragment {
    @BindView(id = R.id.fm_user_main_show_body)
    private SwipyRefreshLayout refreshLayout;
    @BindView(id = R.id.fm_user_main_show_list)
    private RecyclerView showList;

    private UserInfo user;

    private ShowAdapter adapter;

    /**
     * Single list shared with the adapter and filled in place by ListLoadHelper.
     */
    private List<ShowInfo> shows = new ArrayList<ShowInfo>();

    private final int reqList = 1;

    /**
     * One-based page to request next.
     */
    private int pageIndex = 1;

    public void setUser(UserInfo user) {
        this.user = user;
    }


    /**
     * The own-or-other choice is made on every call, so user must be set before initSettings runs.
     */
    private void loadShows() {
        if (user.getUserId().equals(app.getLoginUser().getUserId())) {
            UserApi.getInstance(activity).getMyShowList(reqList, pageIndex, getHttpHelper());
        } else {
            UserApi.getInstance(activity).getHisShowList(reqList, user.getUserId(), pageIndex, getHttpHelper());
        }
    }

    private void handleListResult(int opType, HttpResult httpResult) {
        // Passes the view, adapter, list and opType together, so the helper can update all of them
        // from one reply.
        ListLoadHelper.getInstance(activity).handleListResult(refreshLayout, adapter, opType, shows, httpResult);
    }


    @Override
    public void onHttpCallBack(int resultType, int reqType, String response, Object obj, HttpResult httpResult) {
        super.onHttpCallBack(resultType, reqType, response, obj, httpResult);
        // The spinner is stopped for every reply, success or failure.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (resultType == HttpHelper.SUCCESS) {
            switch (reqType) {
                case reqList:
                    // obj carries the opType for list replies.
                    handleListResult((int) obj, httpResult);
                    break;

            }
        } else if (reqType == reqList && pageIndex > 1) {
            // Example: a failed page 2 returns pageIndex to 1; a failure on page 1 leaves it at 1.
            pageIndex--;
        }

    }


    @Override
    protected void bindListeners() {
        super.bindListeners();

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    // Only a top pull restarts at page 1 and reloads; ListLoadHelper decides from
                    // opType whether to replace the list.
                    pageIndex = 1;
                    loadShows();
                }
            }

        });

        showList.setOnRecyclerViewListener(new RecyclerView.OnRecyclerViewListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before loading and put back on error, so a failed page is
                // asked for again on the next load.
                pageIndex++;
                loadShows();
            }
        });

    }

    @Override
    protected void initSettings() {
        super.initSettings();

        // The adapter shares the shows list that ListLoadHelper fills, so it must be set before the
        // first load.
        adapter = new ShowAdapter(activity);
        adapter.setShows(shows);
        showList.setAdapter(adapter);

        // First request, for page 1.
        loadShows();

    }

    @Override
    protected void initLayoutId() {
        super.initLayoutId();
        layoutResId = R.layout.fm_user_main_show;
    }
}
