/*
 * Paged list of system notices with pull-to-refresh and load-more. Every request goes out under
 * request id 1 with the current page. The first page is asked for when the views are built, a top
 * pull resets to the first page, and load-more asks for the next one. onHttpCallBack stops the
 * refresh spinner; on success it lets ListLoadHelper update the shared notices list and adapter,
 * and on failure it steps the page back.
 */
package com.sy.woaixing.page.activity.im;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.SysNoticeAdapter;
import com.sy.woaixing.api.DemandOrderApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.SysNoticeInfo;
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

public class SysNoticeAct extends BaseActivity {

    @BindView(id = R.id.a_sys_notice_actionbar)
    private WgActionBar actionBar;
    @BindView(id = R.id.a_sys_notice_body)
    private SwipyRefreshLayout refreshLayout;
    @BindView(id = R.id.a_sys_notice_list)
    private RecyclerView recyclerView;

    private SysNoticeAdapter adapter;

    private List<SysNoticeInfo> notices = new ArrayList<SysNoticeInfo>();

    private final int firstPage = 1;
    private int page = firstPage;


    private void loadNotices() {
        // Request id 1 is the only id onHttpCallBack reacts to.
        DemandOrderApi.getInstance(context).getSysNotices(1, page, getHttpHelper());
    }

    @Override
    public void onHttpCallBack(int stateCode, int reqID, String resContent, Object reqObject, HttpResult result) {
        super.onHttpCallBack(stateCode, reqID, resContent, reqObject, result);
        // The spinner is stopped before the state is checked, so it stops for failures as well as
        // successes.
        if (reqID == 1 && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        switch (stateCode) {
            case HttpHelper.SUCCESS:
                switch (reqID) {
                    case 1:
                        // reqObject is cast to int and given to the helper together with the
                        // shared list, which is updated in place.
                        ListLoadHelper.getInstance(context).handleListResult(refreshLayout, adapter, (int) reqObject, notices, result);
                        break;
                }
                break;
            default:
                // A later page that failed is asked for again by the next load-more.
                if (reqID == 1 && page > firstPage) {
                    // For example, load-more raises page from 2 to 3; if that fails, page returns
                    // to 2. A failure on page 1 leaves it at 1.
                    page--;
                }
                break;
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int barId) {
                switch (barId) {
                    case WgActionBarBase.LEFT:
                        goBack();
                        break;
                    default:
                        break;
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only a pull from the top reloads; the bottom direction is ignored here, and
                // paging is left to the list's load-more.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    page = firstPage;
                    loadNotices();
                }
            }
        });
        recyclerView.setOnRecyclerViewListener(new RecyclerView.OnRecyclerViewListener() {
            @Override
            public void onLoadMore() {
                // The page number grows before the request and is rolled back if the request
                // fails.
                page++;
                loadNotices();
            }
        });
    }

    @Override
    protected void findViews() {
        super.findViews();
        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("系统消息");
        adapter = new SysNoticeAdapter(context);
        // The adapter is given the same list object that the callback hands to ListLoadHelper.
        adapter.setNotices(notices);
        recyclerView.setAdapter(adapter);
        // The first request is sent once the adapter is attached, with page still at firstPage.
        loadNotices();
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_sys_notice;
    }
}
