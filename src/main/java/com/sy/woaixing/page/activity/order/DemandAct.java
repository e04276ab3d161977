/*
 * Lists demands page by page and gates task posting, from the action bar's right button, behind
 * login and identity verification. loadDemands always uses request code 1 with the current page.
 * showDemands tags each item as a demand with info type 2, then replaces or appends according to
 * the client config. Request code 2 asks for the user's verification status, and the answer
 * decides whether PostTaskAct opens, a waiting toast appears, or VerificationAct opens.
 */
package com.sy.woaixing.page.activity.order;

import android.text.TextUtils;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.MainPageStarAdapter;
import com.sy.woaixing.api.DemandOrderApi;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.MainPageStar;
import com.sy.woaixing.bean.UserVerifyInfo;
import com.sy.woaixing.page.activity.login.LoginAct;
import com.sy.woaixing.page.activity.personal.VerificationAct;
import com.sy.woaixing.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

import lib.frame.util.ViewUtil;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;
import lib.frame.view.swipeRefresh.SwipyRefreshLayoutDirection;
import lib.frame.view.widget.WgActionBarBase;

public class DemandAct extends BaseActivity {

    @BindView(id=R.id.a_demand_actionbar)
    private WgActionBar actionBar;

    @BindView(id=R.id.a_demand_body)
    private SwipyRefreshLayout refreshLayout;

    @BindView(id=R.id.a_demand_list)
    private RecyclerView listView;

    private MainPageStarAdapter adapter;

    /**
     * The one list shared with the adapter: a response with client config 100 replaces its
     * contents, and any other config appends to it.
     */
    private List<MainPageStar> demands = new ArrayList<>();

    private final int FIRST_PAGE = 1;//第一页
    private final int PAGE_SIZE = 2;
    /**
     * Reset to FIRST_PAGE on pull-down refresh and incremented on load-more before each
     * loadDemands, so it names the page about to be requested.
     */
    private int page = FIRST_PAGE;

    private void loadDemands() {
        // Request code 1 routes the response to showDemands, which reads the returned client
        // config as the load mode.
        DemandOrderApi.getInstance(context).getDemandList(1,page,getHttpHelper());
    }

    /**
     * When what is 100, the old items are cleared first so the response replaces the list; any
     * other value appends; a null result leaves both the list and the adapter unchanged.
     */
    private void showDemands(int what,HttpResult aResult){
        List<MainPageStar> demandList = (List<MainPageStar>) aResult.getResults();

        if (demandList != null) {
            for (int i=0;i<demandList.size();i++) {
                // Each item is marked with target type "demand" and info type 2 before display,
                // since the shared MainPageStarAdapter receives these values with every entry.
                demandList.get(i).setTargetType("demand");
                demandList.get(i).setInfoType(2);
            }

            if (what == 100) {
                demands.clear();
            }

            demands.addAll(demandList);
            adapter.setStars(demands);
        }
    }

    @Override
    public void onHttpCallBack(int aHttpAction, int aRequestCode, String aMessage, Object aClientConfig, HttpResult aResult) {
        super.onHttpCallBack(aHttpAction, aRequestCode, aMessage, aClientConfig, aResult);

        // The spinner stops for request 1 whether the call succeeded or failed, so a failed
        // refresh does not leave it spinning.
        if (aRequestCode==1 && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        if (aHttpAction==HttpHelper.SUCCESS) {
            switch (aRequestCode) {
                case 1:
                    showDemands((int) aClientConfig,aResult);
                    break;
                case 2:
                    UserVerifyInfo userVerifyInfo = (UserVerifyInfo) aResult.getResults();
                    // A missing record or empty status opens VerificationAct with no data. audited
                    // opens the post page, and waitAudit only shows a toast. rejected opens
                    // VerificationAct with the record passed along. Any other status does nothing.
                    if (userVerifyInfo == null || TextUtils.isEmpty(userVerifyInfo.getStatus())){
                        app.openActivity(VerificationAct.class);
                    }else{
                        switch (userVerifyInfo.getStatus()) {
                            case "audited"://通过
                                openPage(PostTaskAct.class);
                                break;
                            case "waitAudit"://待审核
                                ViewUtil.showToast(context, "您已提交认证，请耐心等待");
                                break;
                            case "rejected"://被拒绝
                                app.openActivity(VerificationAct.class,"INTENT_TAG",userVerifyInfo);
                                break;
                        }
                    }
                    break;
            }
        } else {
            switch (aRequestCode) {
                case 2:
                    // Among failures, only code 1026 on request 2 acts here; every other failure
                    // is left to the superclass.
                    if (aResult.getCode()==1026) {//未认证
                        app.openActivity(VerificationAct.class);
                    }
                    break;
            }
        }

    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int aAction) {
                if (aAction==WgActionBarBase.LEFT) {
                    goBack();
                }else if (aAction==WgActionBarBase.RIGHT) {//发布
                    // Posting needs login: a logged-out user is sent to LoginAct and no
                    // verification request is made.
                    if (app.isLoggedIn()) {
                        UserApi.getInstance(context).getMyVerify(2, getHttpHelper());
                    }else {
                        app.openActivity(LoginAct.class);
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    page = FIRST_PAGE;
                    loadDemands();
                }
            }
        });

        listView.setOnRecyclerViewListener(new RecyclerView.OnRecyclerViewListener() {
            @Override
            public void onLoadMore() {
                page++;
                loadDemands();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        actionBar.setBarLeft(R.mipmap.back,"");
        actionBar.setTitle("任务速递");
        actionBar.setBarRight(0,"发布");

        adapter = new MainPageStarAdapter(context);
        adapter.setStars(demands);
        listView.setAdapter(adapter);

        // The first load runs with page still at FIRST_PAGE.
        loadDemands();
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        layoutResId = R.layout.a_demand;
    }
}
