/*
 * Shows the account's bound phone, email, password entry and WeChat, Weibo and QQ links, and opens
 * the matching page when one is tapped. Account data comes from getAccountSecurity on start and on
 * top pull-to-refresh, or directly from event 1106 after a binding changes; both paths store it in
 * account and redraw through bindAccountInfo. Each click passes the current account to the page it
 * opens, so pages opened before either path has filled it receive null.
 */
package com.sy.woaixing.page.activity.setting;

import android.text.TextUtils;
import android.view.View;

import com.sy.woaixing.R;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.AccountInfo;
import com.sy.woaixing.view.item.ItemSetting;
import com.sy.woaixing.view.widget.WgActionBar;

import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;
import lib.frame.view.swipeRefresh.SwipyRefreshLayoutDirection;
import lib.frame.view.widget.WgActionBarBase;

/**
 * 账号管理
 * 修改密码
 * 绑定邮箱
 * 绑定手机
 * 绑定微信、微博、qq
 */
public class AccountMngAct extends BaseActivity {

    /**
     * Request id matched in onHttpCallBack to recognise the account response.
     */
    private final int accountReqId = 1;

    @BindView(id = R.id.a_account_mng_actionbar)
    private WgActionBar actionBar;

    @BindView(id = R.id.a_account_mng_body)
    private SwipyRefreshLayout refreshLayout;

    @BindView(click = true, id = R.id.a_account_mng_psw)
    private ItemSetting pswItem;
    @BindView(click = true, id = R.id.a_account_mng_email)
    private ItemSetting emailItem;
    @BindView(click = true, id = R.id.a_account_mng_mobile)
    private ItemSetting mobileItem;
    @BindView(click = true, id = R.id.a_account_mng_wechat)
    private ItemSetting wechatItem;
    @BindView(click = true, id = R.id.a_account_mng_weibo)
    private ItemSetting weiboItem;
    @BindView(click = true, id = R.id.a_account_mng_qq)
    private ItemSetting qqItem;

    @BindView(id = R.id.a_account_mng_psw_divider)
    private View pswDivider;

    /**
     * Last account loaded or received; null before the first response or 1106 event.
     */
    private AccountInfo account;

    @Override
    public void dispatchEvent(int flag, Object[] args) {
        super.dispatchEvent(flag, args);
        switch (flag) {
            case 1106://接收到绑定的消息
                // 1106 carries the updated AccountInfo as its first argument, so the rows refresh
                // without a new request.
                account = (AccountInfo) args[0];
                //绑定账户信息
                this.bindAccountInfo();
                break;
            default:
                break;
        }
    }

    /**
     * 获取账号信息
     */
    private void loadAccount() {
        UserApi.getInstance(context).getAccountSecurity(this.accountReqId, this.getHttpHelper());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == pswItem) {//修改密码
            this.openPage(PswModifyAct.class);
        } else if (v == emailItem) {//绑定邮箱
            // Bind pages receive the account under "INTENT_TAG"; BindGamAct is also given a
            // leading 0 for WeChat, 1 for Weibo and 2 for QQ.
            this.openPage(BindEmailAct.class, "INTENT_TAG", new Object[]{account});
        } else if (v == mobileItem) {//绑定手机
            this.openPage(BindMobileAct.class, "INTENT_TAG", new Object[]{account});
        } else if (v == wechatItem) {//微信
            this.openPage(BindGamAct.class, "INTENT_TAG", new Object[]{0, account});
        } else if (v == weiboItem) {//微博
            this.openPage(BindGamAct.class, "INTENT_TAG", new Object[]{1, account});
        } else if (v == qqItem) {//qq
            this.openPage(BindGamAct.class, "INTENT_TAG", new Object[]{2, account});
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        //----------------------------------------------------ActionBar
        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int flag) {
                switch (flag) {
                    case WgActionBarBase.LEFT:
                        goBack();
                        break;
                    default:
                        break;
                }
            }
        });
        //----------------------------------------------------SwipeRefresh
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    loadAccount();
                }
            }
        });
    }

    /**
     * 绑定账户信息
     */
    private void bindAccountInfo(){
        // The body is made visible only once account data exists.
        refreshLayout.setVisibility(View.VISIBLE);
        //手机号
        mobileItem.setData(0, "手机号", !TextUtils.isEmpty(this.account.getPhone())? this.account.getPhone() : "未设置");
        //邮箱
        emailItem.setData(0, "邮箱", !TextUtils.isEmpty(this.account.getEmail())? this.account.getEmail() : "未设置");
        //密码
        pswItem.setData(0, "密码", "");
        //微信
        wechatItem.setData(R.mipmap.setting_wechat_color, "微信", !TextUtils.isEmpty(this.account.getWechat())? this.account.getWechat() : "未设置");
        //微博
        weiboItem.setData(R.mipmap.setting_sina_color, "微博", !TextUtils.isEmpty(this.account.getWeibo())? this.account.getWeibo() : "未设置");
        ///QQ
        qqItem.setData(R.mipmap.setting_qq_color, "QQ", !TextUtils.isEmpty(this.account.getQq())? this.account.getQq() : "未设置");
    }

    /**
     * 处理账号信息返回结果
     */
    private void handleAccountResult(HttpResult httpResult) {
        this.account = (AccountInfo) httpResult.getResults();
        //绑定账户信息
        this.bindAccountInfo();
    }

    @Override
    public void onHttpCallBack(int resultType, int reqId, String resContent, Object reqObject, HttpResult httpResult) {
        super.onHttpCallBack(resultType, reqId, resContent, reqObject, httpResult);
        // Any response, successful or not, ends the refresh spinner.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // On failure account and the rows keep their previous contents.
        if (resultType == HttpHelper.SUCCESS) {
            switch (reqId) {
                case accountReqId:
                    this.handleAccountResult(httpResult);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        //----------------------------------------------------ActionBar
        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("设置");
        // Decided once from the logged-in user when views are built; any value other than 1 shows
        // the password row and its divider.
        if(app.getLoginUser().getIsThirdplant() == 1){//第三方账户，则没有密码数据项
            pswDivider.setVisibility(View.GONE);
            pswItem.setVisibility(View.GONE);
        }else{//本品账户，有密码数据项
            pswDivider.setVisibility(View.VISIBLE);
            pswItem.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        //获取账户信息
        this.loadAccount();
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        this.layoutResId = R.layout.a_account_mng;
    }
}
