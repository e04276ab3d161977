/*
 * Shows user search results for a keyword as a paged list. onReceiveData supplies the keyword;
 * initViews sets up a UserAdapter over the items list and fires the first search, while top
 * refresh resets the page and load more advances it before searching again. onHttpCallBack stops
 * the spinner and, on success, clears or extends the list and redraws it.
 */
package com.sy.woaixing.page.activity.main;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.UserAdapter;
import com.sy.woaixing.api.DemandOrderApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.SearchAllUser;
import com.sy.woaixing.bean.UserInfo;
import com.sy.woaixing.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.swipeRefresh.SwipyRefreshLayoutDirection;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;
import lib.frame.view.widget.WgActionBarBase;

/**
 * 用户搜索
 */
public class SearchUserAct extends BaseActivity {

    @BindView(id = R.id.a_search_user_actionbar)
    private WgActionBar actionBar;
    @BindView(id = R.id.a_search_user_body)
    private SwipyRefreshLayout refreshLayout;
    @BindView(id = R.id.a_search_user_list)
    private RecyclerView recyclerView;

    //adapter
    private UserAdapter adapter;
    /**
     * Passed to the adapter with setUsers; the callback clears or appends to it before notifying
     * the adapter.
     */
    private List<UserInfo> items = new ArrayList<>();

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_search_user;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("搜索艺人");
    }

    @Override
    public void onReceiveData(String tag, Object... params) {
        super.onReceiveData(tag, params);
        // The first parameter must be a String, or the cast throws ClassCastException; until set,
        // searches use the empty default keyword.
        keyword = (String) params[0];
    }

    //--------------请求数据----------//

    //搜索结果
    private final int reqType = 1;
    /**
     * Starts at 1; for example a top refresh after three load-more events goes back from page 4 to
     * page 1.
     */
    private int page = 1;
    //搜索关键词
    private String keyword = "";

    //加载搜索列表
    private void loadSearchResults() {
        // Uses reqType as the request id, matched again in onHttpCallBack.
        DemandOrderApi.getInstance(app).searchUsers(reqType, keyword, page, getHttpHelper());
    }

    @Override
    public void onHttpCallBack(int resultType, int reqId, String resContent, Object reqObject, HttpResult result) {
        super.onHttpCallBack(resultType, reqId, resContent, reqObject, result);

        // Checked before the success test, so the refresh indicator stops whether the search
        // succeeded or not.
        if (reqId == reqType) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
        if (resultType == HttpHelper.SUCCESS) {
            switch (reqId) {
                case reqType: {
                    // The payload is cast to SearchAllUser; its docs are the users of the
                    // requested page.
                    SearchAllUser searchResults = (SearchAllUser) result.getResults();

                    //100 表示从顶部刷新
                    if ((Integer) reqObject == 100) {
                        items.clear();
                    }

                    // With no clear, a second page of 10 users after a first page of 10 leaves 20
                    // in the list.
                    items.addAll(searchResults.getDocs());

                    //更新列表
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The list is wired to the adapter before the first search below is sent.
        adapter = new UserAdapter(app);
        recyclerView.setAdapter(adapter);
        adapter.setUsers(items);
        recyclerView.setDefaultDivider();

        //加载搜索结果
        loadSearchResults();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        //action bar
        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int lr) {
                //返回
                if (lr == WgActionBarBase.LEFT) {
                    goBack();
                }
            }
        });

        //刷新
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only the top direction triggers a reload from page 1.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    page = 1;
                    //加载搜索结果
                    loadSearchResults();
                }
            }
        });

        //列表
        recyclerView.setOnRecyclerViewListener(new RecyclerView.OnRecyclerViewListener() {
            @Override
            public void onLoadMore() {
                // The page counter moves first, so the search asks for the following page.
                page++;
                //加载搜索结果
                loadSearchResults();
            }
        });
    }
}
