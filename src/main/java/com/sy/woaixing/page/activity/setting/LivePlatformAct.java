/*
 * Shows the user's live platform entries in a pull-to-refresh list. initData wires the adapter to
 * the platforms list and starts the first load, and a pull from the top reloads. Each successful
 * reply goes through ListLoadHelper together with that same list and adapter. A change to a single
 * entry arrives as event 1130 and replaces the entry with the same third-party code in place.
 */
package com.sy.woaixing.page.activity.setting;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.LivePlatformAdapter;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.LivePlatformInfo;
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
 * 直播平台
 */
public class LivePlatformAct extends BaseActivity {

    @BindView(id = R.id.a_live_platform_actionbar)
    private WgActionBar actionBar;
    @BindView(id = R.id.a_live_platform_body)
    private SwipyRefreshLayout refreshLayout;
    @BindView(id = R.id.a_live_platform_list)
    private RecyclerView recyclerView;

    private LivePlatformAdapter platformAdapter;

    /**
     * Given to both the adapter and ListLoadHelper; dispatchEvent edits it in place and then
     * notifies the adapter.
     */
    private List<LivePlatformInfo> platforms = new ArrayList<>();

    private final int loadType = 0x01;

    @Override
    public void dispatchEvent(int actionType, Object[] params) {
        super.dispatchEvent(actionType, params);
        switch (actionType) {
            // 单个平台信息更新
            case 1130:
                LivePlatformInfo livePlatformInfo = (LivePlatformInfo) params[0];
                // Replaces only the first entry whose third-party code matches. If none matches,
                // the update is dropped and the list is left as it was.
                for (int i = 0; i < platforms.size(); i++) {
                    if (livePlatformInfo.getThirdpartyCode().equals(platforms.get(i).getThirdpartyCode())) {
                        platforms.set(i, livePlatformInfo);
                        platformAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;

        }
    }

    private void loadPlatforms() {
        UserApi.getInstance(context).getLivePlatforms(loadType, getHttpHelper());
    }

    @Override
    public void onHttpCallBack(int resultType, int command, String message, Object tag, HttpResult httpResult) {
        super.onHttpCallBack(resultType, command, message, tag, httpResult);
        // The spinner stops for any load reply, success or failure, so a failed pull does not
        // leave it spinning.
        if (command == loadType && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (resultType == HttpHelper.SUCCESS) {
            switch (command) {
                case loadType:
                    // The request tag is passed on as an Integer along with the refresh layout,
                    // adapter and list, which together apply the loaded result.
                    ListLoadHelper.getInstance(context).handleListResult(refreshLayout, platformAdapter, (Integer) tag, platforms, httpResult);
                    break;
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The adapter is set and given the list before loadPlatforms, because the reply is applied
        // through both.
        platformAdapter = new LivePlatformAdapter(context);
        recyclerView.setAdapter(platformAdapter);
        platformAdapter.setPlatforms(platforms);
        recyclerView.setDefaultDivider();
        loadPlatforms();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int actionBarKey) {
                if (actionBarKey == WgActionBarBase.LEFT) {
                    goBack();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only a pull from the top reloads; a pull in any other direction sends no
                // request.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    loadPlatforms();
                }
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("直播平台");
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_live_platform;
    }
}
