/*
 * Lists the comments of a user page in a pull-to-refresh list, reloading from page 1 on a top pull
 * and asking for the next page on load-more. Each request chooses the own or other-user endpoint
 * by comparing the user from setUser with the logged-in user. Replies arrive in onHttpCallBack,
 * where list results go to ListLoadHelper with the shared comments list and adapter, and a failed
 * page above 1 lowers pageIndex again.
 */
package com.sy.woaixing.page.fragment.usermain;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.CommentAdapter;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.AppBaseFragment;
import com.sy.woaixing.bean.CommentInfo;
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
 * 评论
 */
public class CommentFragment extends AppBaseFragment {
    @BindView(id = R.id.fm_user_main_comment_body)
    private SwipyRefreshLayout refreshLayout;
    @BindView(id = R.id.fm_user_main_comment_list)
    private RecyclerView recycler;


    private UserInfo user;
    private CommentAdapter adapter;

    /**
     * Single list shared by the adapter and ListLoadHelper; it is filled in place, never replaced.
     */
    private List<CommentInfo> comments = new ArrayList<CommentInfo>();

    private final int reqList = 1;


    /**
     * One-based page to request next; reset to 1 by a top pull.
     */
    private int pageIndex = 1;

    public void setUser(UserInfo user) {
        this.user = user;
    }

    /**
     * The own-or-other check is made on every call, so user must already be set; this happens from
     * initSettings onward.
     */
    private void loadComments() {
        if (user.getUserId().equals(app.getLoginUser().getUserId())) {
            UserApi.getInstance(activity).getMyCommentList(reqList, pageIndex, getHttpHelper());
        } else {
            UserApi.getInstance(activity).getHisCommentList(reqList, user.getUserId(), pageIndex, getHttpHelper());
        }

    }

    private void handleListResult(int opType, HttpResult httpResult) {
        // Clearing versus appending by opType, and stopping the refresh view, are left to
        // ListLoadHelper.
        ListLoadHelper.getInstance(activity).handleListResult(refreshLayout, adapter, opType, comments, httpResult);
    }

    @Override
    public void onHttpCallBack(int resultType, int reqType, String response, Object obj, HttpResult httpResult) {
        super.onHttpCallBack(resultType, reqType, response, obj, httpResult);
        // The spinner stops on any reply, even a failed one.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (resultType == HttpHelper.SUCCESS) {
            switch (reqType) {
                case reqList:
                    // For list replies obj is the opType that ListLoadHelper uses.
                    handleListResult((int) obj, httpResult);
                    break;

            }
        } else if (reqType == reqList && pageIndex > 1) {
            // Example: a failed page 4 puts pageIndex back to 3, so the next load-more requests 4
            // again; page 1 is never lowered.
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
                    // Only a top pull reloads, restarting at page 1.
                    pageIndex = 1;
                    loadComments();
                }
            }

        });

        recycler.setOnRecyclerViewListener(new RecyclerView.OnRecyclerViewListener() {
            @Override
            public void onLoadMore() {
                // The page number goes up before the request and is put back if the request
                // fails.
                pageIndex++;
                loadComments();
            }
        });

    }

    @Override
    protected void initSettings() {
        super.initSettings();

        // The adapter is bound to the same list that ListLoadHelper later mutates, so results appear
        // without rebinding.
        adapter = new CommentAdapter(activity);
        adapter.setComments(comments);
        recycler.setAdapter(adapter);

        // First request, for page 1.
        loadComments();
    }

    @Override
    protected void initLayoutId() {
        super.initLayoutId();
        layoutResId = R.layout.fm_user_main_comment;
    }
}
