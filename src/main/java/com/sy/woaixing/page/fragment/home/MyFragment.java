/*
 * Shows the signed-in user's own page: a header, a column of setting bars, and a settings button,
 * sending each tap either to another page or to a server request. Each request carries an id that
 * onHttpCallBack switches on: 1 for the profile, 2 for VIP data and 3 for verification status. A
 * successful profile answer is merged with the stored login user's token, id and third-party flag,
 * saved back to the app as the login user, and its visitor records fill the viewer bar. The
 * isRequesting flag is shared by dispatchEvent, handleEvent and onHttpCallBack to hold at most one
 * event-driven profile request at a time. While signed out, every bar tap opens the login page
 * instead.
 */
package com.sy.woaixing.page.fragment.home;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.sy.woaixing.R;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.AppBaseFragment;
import com.sy.woaixing.bean.MyInfo;
import com.sy.woaixing.bean.UserVerifyInfo;
import com.sy.woaixing.bean.VipCenterInfo;
import com.sy.woaixing.page.activity.login.LoginAct;
import com.sy.woaixing.page.activity.order.MyTaskAct;
import com.sy.woaixing.page.activity.order.OrderProductAct;
import com.sy.woaixing.page.activity.personal.FollowsAct;
import com.sy.woaixing.page.activity.personal.VerificationAct;
import com.sy.woaixing.page.activity.personal.ViewerAct;
import com.sy.woaixing.page.activity.personal.VipCenterAct;
import com.sy.woaixing.page.activity.setting.SettingAct;
import com.sy.woaixing.view.block.BlockSettingBar;
import com.sy.woaixing.view.block.BlockUserHeader;
import com.sy.woaixing.view.widget.WgActionBar;

import lib.frame.util.ViewUtil;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;
import lib.frame.view.swipeRefresh.SwipyRefreshLayoutDirection;
import lib.frame.view.widget.WgActionBarBase;

public class MyFragment extends AppBaseFragment {
    /**
     * Views are bound by id; the bars marked click = true are the views onClick compares against
     * to pick an action.
     */
    @BindView(id = R.id.fm_my_actionbar)
    private WgActionBar actionBar;
    @BindView(id = R.id.fm_my_header)
    private BlockUserHeader header;
    @BindView(id = R.id.fm_my_body)
    private SwipyRefreshLayout refreshLayout;
    @BindView(id = R.id.fm_my_viewer, click = true)
    private BlockSettingBar viewerBar;
    @BindView(id = R.id.fm_my_follow, click = true)
    private BlockSettingBar followBar;
    @BindView(id = R.id.fm_my_authentication_center, click = true)
    private BlockSettingBar authBar;
    @BindView(id = R.id.fm_my_member_center, click = true)
    private BlockSettingBar memberBar;
    @BindView(id = R.id.fm_my_sign_center, click = true)
    private BlockSettingBar signBar;
    @BindView(id = R.id.fm_my_task, click = true)
    private BlockSettingBar taskBar;
    @BindView(id = R.id.fm_my_order, click = true)
    private BlockSettingBar orderBar;
    /**
     * Set only by a successful request 2 and cleared on sign-out; it is handed to VipCenterAct as
     * the page's extra.
     */
    private VipCenterInfo vipCenterInfo;
    /**
     * Set by bindMyInfo and cleared on sign-out; event 1128 edits its verification entry in place.
     */
    private MyInfo myInfo;
    private final int stateIdle = 1;
    private final int stateLoading = 2;
    private final int stateDone = 3;
    private final int stateInit = 1;

    @Override
    public void dispatchEvent(int code, Object[] args) {
        super.dispatchEvent(code, args);
        switch (code) {
            // Event 1101 fires on a login-state change. Signing out drops the cached profile and
            // VIP data so no later callback or tap uses a previous user's data, and lets the next
            // sign-in ask for its profile even while an earlier request is still out.
            case 1101:
                if (header != null) {
                    header.refresh();
                    if (!app.isLoggedIn()) {
                        myInfo = null;
                        vipCenterInfo = null;
                        viewerBar.setImg(null, null, null);
                        isRequesting = false;
                    } else {
                        // The isRequesting flag keeps repeated 1101 events from stacking profile
                        // requests. It is cleared by handler message 1, one second after a
                        // successful bind, or at once when the request fails.
                        if (!isRequesting) {
                            isRequesting = true;
                            requestMyInfo();
                        }
                    }
                }
                break;
            // Event 1128 marks the cached verification as waiting for audit locally, without
            // asking the server; before any profile has loaded it does nothing.
            case 1128:
                if (myInfo != null && myInfo.getUserVerify() != null) {
                    myInfo.getUserVerify().setStatus("waitAudit");
                }
                break;
        }

    }

    private boolean isRequesting = false;

    /**
     * 请求用户信息
     */
    private void requestMyInfo() {
        // Id 1 routes the answer to bindMyInfo through onHttpCallBack, and it also stops the
        // pull-down spinner whether the request succeeds or fails.
        UserApi.getInstance(activity).getMyInfo(1, getHttpHelper());
    }

    @Override
    protected void handleEvent(Message msg) {
        super.handleEvent(msg);
        switch (msg.what) {
            // Message 1 is posted by bindMyInfo; a failed request clears isRequesting in
            // onHttpCallBack instead.
            case 1:
                isRequesting = false;
                break;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        actionBar.setTitle("我的");
        // The right-hand icon is the settings button handled in bindListeners.
        actionBar.setBarRight(R.mipmap.setting, "");
        viewerBar.setData(R.mipmap.my_viewer, "谁看过我");
        followBar.setData(R.mipmap.my_follow, "我的关注");
        authBar.setData(R.mipmap.my_certification, "认证中心");
        memberBar.setData(R.mipmap.my_vip, "会员中心");
        signBar.setData(R.mipmap.my_sign, "签约中心");
        taskBar.setData(R.mipmap.my_task, "我的任务");
        orderBar.setData(R.mipmap.my_order, "服务订单");
        header.refresh();
    }

    @Override
    protected void initLayoutId() {
        super.initLayoutId();
        layoutResId = R.layout.fm_my;
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int code) {
                switch (code) {
                    case WgActionBarBase.RIGHT:
                        openPage(SettingAct.class);
                        break;
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
                // Only a pull from the top refreshes. A pull-down refresh does not check or set
                // isRequesting. When signed out no request is sent, so the spinner is stopped here
                // or it would keep spinning.
                if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.TOP) {
                    if (app.isLoggedIn()) {
                        requestMyInfo();
                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                }
            }
        });
    }

    /**
     * Handles a successful profile answer (id 1) and ends by scheduling message 1 to clear
     * isRequesting.
     */
    private void bindMyInfo(HttpResult httpResult) {
        // An answer that arrives after signing out belongs to no current user.
        if (!app.isLoggedIn()) {
            return;
        }
        myInfo = (MyInfo) httpResult.getResults();
        // The new profile takes the token, id and third-party flag from the current login user, so
        // these values carry over when it replaces the stored login user.
        myInfo.getTopCenterInfoDto().setUserToken(app.getLoginUser().getUserToken());
        myInfo.getTopCenterInfoDto().setUserId(app.getLoginUser().getUserId());
        myInfo.getTopCenterInfoDto().setIsThirdplant(app.getLoginUser().getIsThirdplant());
        app.setLoginUser(myInfo.getTopCenterInfoDto());
        // The viewer bar shows at most three visitors, leaving empty slots null: one record fills
        // slot one; two fill slots one and two; three or more fill all three from indices 0 to 2
        // and ignore the rest, so five records show only the first three.
        if (myInfo.getUserVisitRecordDtos() != null && myInfo.getUserVisitRecordDtos().size() > 0) {
            if (myInfo.getUserVisitRecordDtos().size() == 1) {
                viewerBar.setImg(myInfo.getUserVisitRecordDtos().get(0), null, null);
            } else if (myInfo.getUserVisitRecordDtos().size() == 2) {
                viewerBar.setImg(myInfo.getUserVisitRecordDtos().get(0), myInfo.getUserVisitRecordDtos().get(1), null);
            } else {
                viewerBar.setImg(myInfo.getUserVisitRecordDtos().get(0), myInfo.getUserVisitRecordDtos().get(1), myInfo.getUserVisitRecordDtos().get(2));
            }
        } else {
            viewerBar.setImg(null, null, null);
        }
        // The one-second delay keeps isRequesting set for a moment after the profile is shown, so
        // a 1101 event arriving in that window sends no second request.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void onHttpCallBack(int type, int reqId, String content, Object requestParams, HttpResult httpResult) {
        super.onHttpCallBack(type, reqId, content, requestParams, httpResult);
        // Only request 1 stops the spinner, because pull-down refresh sends only that request;
        // answers to ids 2 and 3 leave it alone.
        if (refreshLayout.isRefreshing() && reqId == 1) {
            refreshLayout.setRefreshing(false);
        }
        if (type == HttpHelper.SUCCESS) {
            switch (reqId) {
                case 1:
                    bindMyInfo(httpResult);
                    break;
                case 2:
                    vipCenterInfo = (VipCenterInfo) httpResult.getResults();
                    // The VIP page opens only after its data arrives, so a failed id 2 request
                    // opens nothing.
                    openPage(VipCenterAct.class, "INTENT_TAG", vipCenterInfo);
                    break;
                case 3:
                    UserVerifyInfo userVerifyInfo = (UserVerifyInfo) httpResult.getResults();
                    // A rejected status opens the verification page with the earlier submission;
                    // waiting or audited shows a toast; any other non-empty status does nothing; a
                    // null answer or empty status opens a blank verification page.
                    if (userVerifyInfo != null && !TextUtils.isEmpty(userVerifyInfo.getStatus())) {
                        switch (userVerifyInfo.getStatus()) {
                            case "rejected":
                                app.openActivity(VerificationAct.class, "INTENT_TAG", userVerifyInfo);
                                break;
                            case "waitAudit":
                                ViewUtil.showToast(activity, "您已提交认证，请耐心等待");
                                break;
                            case "audited":
                                ViewUtil.showToast(activity, "您已认证");
                                break;
                        }
                    } else {
                        app.openActivity(VerificationAct.class);
                    }
                    break;
            }
        } else {
            switch (reqId) {
                case 1:
                    isRequesting = false;
                    break;
                case 3:
                    // A failed status request with code 1026 also opens a blank verification page;
                    // other failures pass silently.
                    if (httpResult.getCode() == 1026) {
                        app.openActivity(VerificationAct.class);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (app.isLoggedIn()) {
            if (v == viewerBar) {
                openPage(ViewerAct.class);
            } else if (v == followBar) {
                openPage(FollowsAct.class);
            } else if (v == authBar) {
                // A verifyFlag of 0 asks the server for the current status (id 3), whose answer
                // decides the page; any other value shows the already-verified toast without a
                // request.
                if (app.getLoginUser().getVerifyFlag() == 0) {
                    UserApi.getInstance(activity).getMyVerify(3, getHttpHelper());
                } else {
                    ViewUtil.showToast(activity, "您已认证");
                }
            } else if (v == memberBar) {
                // The member bar fetches VIP data first (id 2); the page opens from
                // onHttpCallBack.
                UserApi.getInstance(activity).getUserVip(2, getHttpHelper());
            } else if (v == taskBar) {
                openPage(MyTaskAct.class);
            } else if (v == orderBar) {
                openPage(OrderProductAct.class);
            } else if (v == signBar) {
                // The sign center opens as a web page, titled with the app name, with the login
                // user's token added as a query parameter.
                app.openH5PageWithTitle("https://api.service.example/api/page/help/sign" +
                        "?user_token=" + app.getLoginUser().getUserToken(), getString(R.string.app_name));
            }
        } else {
            openPage(LoginAct.class);
        }
    }
}
