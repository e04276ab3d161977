/*
 * Shows one task's details with a short preview of its bids, and lets the logged-in user join the
 * task. The screen is opened with either a MainPageStar or a TaskInfo, and loadData uses whichever
 * is present to request the full detail and the first five bids. The detail response goes through
 * showTask, which replaces taskInfo and fills the views, so later refreshes and clicks work from
 * the latest server copy. Joining checks the sex limit, requests pre-bid data, merges the payment
 * fields into taskInfo and opens JoinCampaignAct. The poster area opens the poster's page and the
 * bid count bar opens the full bid list.
 */
package com.sy.woaixing.page.activity.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.BidUserAdapter;
import com.sy.woaixing.api.DemandOrderApi;
import com.sy.woaixing.api.PayHelper;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.MainPageStar;
import com.sy.woaixing.bean.TaskInfo;
import com.sy.woaixing.bean.UserVerifyInfo;
import com.sy.woaixing.page.activity.login.LoginAct;
import com.sy.woaixing.page.activity.personal.VerificationAct;
import com.sy.woaixing.page.activity.user.UserMainAct;
import com.sy.woaixing.view.widget.WgActionBar;
import com.sy.woaixing.view.widget.WgImageView;

import java.util.Date;
import java.util.List;

import lib.frame.util.DateFormatter;
import lib.frame.util.ViewUtil;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;
import lib.frame.view.swipeRefresh.SwipyRefreshLayoutDirection;
import lib.frame.view.widget.WgActionBarBase;

/**
 * 任务详情
 */
public class TaskDetailAct extends BaseActivity {
    @BindView(id = R.id.a_task_detail_poster_header)
    private WgImageView posterHeader;
    @BindView(id = R.id.a_task_detail_poster_name)
    private TextView posterNameText;
    @BindView(id = R.id.a_task_detail_bid_count)
    private TextView bidCountText;
    @BindView(id = R.id.a_task_detail_bid_list)
    private RecyclerView bidListView;

    @BindView(id = R.id.a_task_detail_actionbar)
    private WgActionBar actionBar;
    @BindView(id = R.id.a_task_detail_body)
    private SwipyRefreshLayout refreshLayout;
    @BindView(id = R.id.a_task_detail_scroll)
    private ScrollView scrollView;
    @BindView(id = R.id.a_task_detail_content)
    private LinearLayout contentLayout;
    @BindView(id = R.id.a_task_detail_cover)
    private WgImageView coverImage;
    @BindView(id = R.id.a_task_detail_poster, click = true)
    private LinearLayout posterLayout;
    @BindView(id = R.id.a_task_detail_title, click = true)
    private TextView titleText;
    @BindView(id = R.id.a_task_detail_money, click = true)
    private TextView moneyText;
    @BindView(id = R.id.a_task_detail_deadline, click = true)
    private TextView deadlineText;
    @BindView(id = R.id.a_task_detail_type, click = true)
    private TextView typeText;
    @BindView(id = R.id.a_task_detail_description, click = true)
    private TextView descriptionText;
    @BindView(id = R.id.a_task_detail_sex_limit, click = true)
    private TextView sexLimitText;
    @BindView(id = R.id.a_task_detail_bid_count_bar, click = true)
    private LinearLayout bidCountBar;

    @BindView(id = R.id.a_task_detail_join, click = true)
    private TextView joinButton;

    /**
     * Null until it is handed in or the detail response arrives; the click handlers check it
     * before use.
     */
    private TaskInfo taskInfo;
    /**
     * Used only to find the demand id while taskInfo is still null.
     */
    private MainPageStar starInfo;

    private BidUserAdapter bidAdapter;

    /**
     * Request ids that route each response in onHttpCallBack.
     */
    private final int requestDetail = 1, requestVerify = 2, requestBidList = 3, requestJoin = 4;

    @Override
    public void onReceiveData(String inTag, Object... params) {
        super.onReceiveData(inTag, params);

        // The parameter's runtime type decides which field is set, so only one of the two is
        // filled here. Any other type leaves both null, and loadData then sends nothing.
        if (params[0] instanceof MainPageStar) {
            starInfo = (MainPageStar) params[0];
        } else if (params[0] instanceof TaskInfo) {
            taskInfo = (TaskInfo) params[0];
        }
    }

    protected void loadData() {
        // Once showTask has stored the detail, taskInfo is non-null and later refreshes use it
        // instead of starInfo. Both branches request the detail and page 1 of the bid list with
        // five entries, as separate calls whose responses may arrive in either order.
        if (taskInfo == null) {
            if (starInfo != null) {
                DemandOrderApi.getInstance(context).getDemandDetail(requestDetail, starInfo.getDemandId() + "", getHttpHelper());
                DemandOrderApi.getInstance(context).getBidList(requestBidList, starInfo.getDemandId() + "", 1, 5, getHttpHelper());
            }
        } else {
            DemandOrderApi.getInstance(context).getDemandDetail(requestDetail, taskInfo.getDemandId() + "", getHttpHelper());
            DemandOrderApi.getInstance(context).getBidList(requestBidList, taskInfo.getDemandId() + "", 1, 5, getHttpHelper());
        }
    }

    private void joinTask() {
        // Limit 2 means no restriction, matching the 不限 label in showTask; otherwise the limit
        // must equal the user's sex type. For example, a limit of 0 and a user sex type of 1 shows
        // the toast and sends nothing.
        if (taskInfo.getLimitSex() == 2 || taskInfo.getLimitSex() == app.getLoginUser().getSexType()) {
            DemandOrderApi.getInstance(context).preBidDemand(requestJoin, taskInfo, getHttpHelper());
        } else {
            ViewUtil.showToast(context, "您不符合该任务的性别要求");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // All three targets need taskInfo, so taps made before the detail has loaded from a
        // MainPageStar are ignored. Tapping join while logged out opens the login page instead.
        if (v == joinButton && taskInfo != null) {
            if (app.isLoggedIn()) {
                joinTask();
            } else {
                openPage(LoginAct.class);
            }
        } else if (v == posterLayout && taskInfo != null) {
            openPage(UserMainAct.class, "INTENT_TAG", new Object[]{taskInfo.getPosterInfo()});
        } else if (v == bidCountBar && taskInfo != null) {
            openPage(TaskArtistListAct.class, "INTENT_TAG", new Object[]{taskInfo});
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int state) {
                switch (state) {
                    case WgActionBarBase.LEFT:
                        goBack();
                        break;
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    loadData();
                }
            }
        });
    }

    private void showTask(TaskInfo result) {
        // Stores the result even when it is null. A null result leaves the views as they were but
        // clears taskInfo, so clicks are ignored until a later detail arrives.
        taskInfo = result;

        if (taskInfo != null) {
            // Returns to the top each time new detail is shown, including after a refresh.
            scrollView.smoothScrollTo(0, 0);

            contentLayout.setVisibility(View.VISIBLE);
            coverImage.setImgUrl(taskInfo.getDemandCover());
            titleText.setText(taskInfo.getDemandTitle());
            descriptionText.setText(taskInfo.getDemandSummary());
            moneyText.setText("￥" + taskInfo.getMinAmount());
            deadlineText.setText("截止时间：" + DateFormatter.formatDateTime(new Date(taskInfo.getEndDatetime())));

            posterHeader.setRoundImg(taskInfo.getAvatar());
            PayHelper.getInstance(context).setVipName(posterNameText, taskInfo.getDisplayName(), taskInfo.getVipLevel());

            typeText.setText(taskInfo.getDemandTypeString());
            // A limit value outside 0 to 2 leaves the previous label in place.
            switch (taskInfo.getLimitSex()) {
                case 0:
                    sexLimitText.setText("限女性");
                    break;
                case 1:
                    sexLimitText.setText("限男性");
                    break;
                case 2:
                    sexLimitText.setText("不限");
                    break;
            }

            bidCountText.setText(taskInfo.getBidCount() + "人参加竞选");

            // The join button is hidden when the bid-user flag is 1, or when a creator id is
            // present and either belongs to the logged-in user or the status is anything other
            // than "audited". With an empty creator id, only the flag decides.
            if (taskInfo.getDemandBidUserFlag() == 1 ||
                    (!TextUtils.isEmpty(taskInfo.getCreateUserId()) && (
                            taskInfo.getCreateUserId().equals(app.getLoginUser().getUserId()) ||
                                    !taskInfo.getStatus().equals("audited")))) {
                joinButton.setVisibility(View.GONE);
            } else {
                joinButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onHttpCallBack(int resultType, int reqId, String resContent, Object reqObject, HttpResult result) {
        super.onHttpCallBack(resultType, reqId, resContent, reqObject, result);

        // Only the detail response ends the pull spinner, on success or failure; the bid-list
        // response does not touch it.
        if (refreshLayout.isRefreshing() && reqId == requestDetail) {
            refreshLayout.setRefreshing(false);
        }

        if (resultType == HttpHelper.SUCCESS) {
            switch (reqId) {
                case requestDetail:
                    showTask((TaskInfo) result.getResults());
                    break;
                case requestVerify:
                    UserVerifyInfo verify = (UserVerifyInfo) result.getResults();
                    if (verify != null && !TextUtils.isEmpty(verify.getStatus())) {
                        switch (verify.getStatus()) {
                            case "audited":
                                joinTask();
                                break;
                            case "waitAudit":
                                ViewUtil.showToast(context, "您已提交认证，请耐心等待");
                                break;
                            case "rejected":
                                app.openActivity(VerificationAct.class, "INTENT_TAG", verify);
                                break;
                        }
                    } else {
                        app.openActivity(VerificationAct.class);
                    }
                    break;
                case requestBidList:
                    List bidList = (List) result.getResults();
                    if (bidList != null && bidList.size() > 0) {
                        // Sets the list height to one row plus one divider per entry. For example,
                        // if the two dimensions resolve to 90 and 1 pixels, three bids give 3 × 91
                        // = 273 pixels. An empty or null list keeps the old height and rows.
                        int height = bidList.size() * (context.getResources().getDimensionPixelSize(R.dimen.new_90px) + context.getResources().getDimensionPixelSize(R.dimen.new_1px));
                        ViewUtil.setViewSize(bidListView, ViewUtil.DEFAULT_SIZE, height);

                        // The adapter is created on the first non-empty response and reused by
                        // later refreshes.
                        if (bidAdapter == null) {
                            bidAdapter = new BidUserAdapter(context);
                            bidListView.setAdapter(bidAdapter);
                        }
                        bidAdapter.setList(bidList);
                    }
                    break;
                case requestJoin:
                    // Only the pay channel list, the minimum amount and the deposit are copied
                    // from the response, so the rest of taskInfo stays as shown. A null result
                    // closes this screen.
                    if (result.getResults() != null) {
                        TaskInfo data = (TaskInfo) result.getResults();
                        taskInfo.setPayChannelList(data.getPayChannelList());
                        taskInfo.setMinAmount(data.getMinAmount());
                        taskInfo.setBidDepositAmount(data.getBidDepositAmount());
                        openPage(JoinCampaignAct.class, "INTENT_TAG", new Object[]{taskInfo});
                    } else {
                        goBack();
                    }
                    break;
            }
        } else {
            switch (reqId) {
                case requestVerify:
                    if (result.getCode() == 1026) {
                        app.openActivity(VerificationAct.class);
                    }
                    break;
            }
        }
    }

    @Override
    protected void afterInit() {
        super.afterInit();

        // Scrolls to the top once setup is done, whether or not any detail has been shown yet.
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    protected void initData() {
        super.initData();

        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("任务详情");

        // A TaskInfo passed in is shown right away, and loadData then replaces it with the
        // server's copy.
        if (taskInfo != null) {
            showTask(taskInfo);
        }

        loadData();
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        layoutResId = R.layout.a_task_detail;
    }
}
