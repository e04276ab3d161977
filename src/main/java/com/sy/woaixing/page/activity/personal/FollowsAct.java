/*
 * Shows the user's followed users in a paged, pull-to-refresh list and lets them unfollow one.
 * initData binds the adapter to userInfos and asks for the first page. A top pull resets page to
 * firstPage and a load-more increments it, and both call loadFollows. onHttpCallBack sends
 * action-1 responses to ListLoadHelper, which fills userInfos. An event with tag 12002 starts a
 * delete-follow request under cancelReqId, and its success removes that user from the list.
 */
package com.sy.woaixing.page.activity.personal;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.FollowAdapter;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.UserInfo;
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
 * 我的关注
 *
 */
public class FollowsAct extends BaseActivity {

    @BindView(id = R.id.a_follows_actionbar)
    private WgActionBar actionBar;
    @BindView(id = R.id.a_follows_body)
    private SwipyRefreshLayout refreshLayout;
    @BindView(id = R.id.a_follows_list)
    private RecyclerView list;
    private FollowAdapter adapter;
    private List<UserInfo> userInfos = new ArrayList<>();
    private final int firstPage = 1;
    /**
     * Action id for unfollow requests; it has to differ from 1, the id of list requests, because
     * onHttpCallBack tells the two responses apart only by this number.
     */
    private final int cancelReqId = 2;

    private void unfollowUser(UserInfo info) {
        // The UserInfo is sent as the request params, so the unfollow response hands back exactly
        // which entry to drop from userInfos.
        UserApi.getInstance(context).deleteFollow(cancelReqId, info.getId() + "", info, getHttpHelper());
    }

    @Override
    public void dispatchEvent(int tag, Object[] params) {
        super.dispatchEvent(tag, params);
        switch (tag) {
            // Events with this tag carry the user to unfollow in params[0]; the list changes only
            // after the server confirms.
            case 12002:
                unfollowUser((UserInfo) params[0]);
                break;
        }
    }

    /**
     * Next page to request; it starts at firstPage (1), goes back to it on a top pull and goes up
     * by one on each load-more.
     */
    private int page = firstPage;

    private void loadFollows() {
        UserApi.getInstance(context).getMyFollowRecords(1, page, getHttpHelper());
    }

    @Override
    public void onHttpCallBack(int type, int actionId, String response, Object requestParams, HttpResult result) {
        super.onHttpCallBack(type, actionId, response, requestParams, result);
        // The spinner is stopped for every list response, success or not, so a failed refresh does
        // not leave it spinning; unfollow responses leave it alone.
        if (actionId == 1 && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (type == HttpHelper.SUCCESS) {
            switch (actionId) {
                case 1:
                    ListLoadHelper.getInstance(context).handleListResult(refreshLayout, adapter, (Integer) requestParams, userInfos, result);
                    break;
                case cancelReqId:
                    UserInfo info = (UserInfo) requestParams;
                    // Removes the entry that equals the UserInfo passed as request params, which
                    // is the same object taken from the event, then hands the shrunk list back to
                    // the adapter.
                    userInfos.remove(info);
                    adapter.setUserInfos(userInfos);
                    break;
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        adapter = new FollowAdapter(context);
        list.setAdapter(adapter);
        adapter.setUserInfos(userInfos);
        list.setDefaultDivider();
        loadFollows();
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
                    loadFollows();
                }
            }
        });
        list.setOnRecyclerViewListener(new RecyclerView.OnRecyclerViewListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request, so the request asks for the page after the last
                // one loaded: after page 1 it asks for 2, then 3.
                page++;
                loadFollows();
            }
        });
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("我的关注");
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_follows;
    }

}
