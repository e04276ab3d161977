/*
 * Shows a paged list of services and lets a logged-in, verified user go on to publish a new one.
 * loadProducts requests page pageNo. A top pull-to-refresh resets it to 1 and load-more increments
 * it, and onProductsLoaded replaces or extends productList depending on the request mode returned
 * as reqObject. The 发布 button first fetches the user's verification status. Its callback then
 * opens PostProductAct, shows a waiting toast or opens VerificationAct, according to that status.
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

/**
 * 服务速递
 */
public class ProductAct extends BaseActivity {

    @BindView(id = R.id.a_service_actionbar)
    private WgActionBar actionBar;

    @BindView(id = R.id.a_service_body)
    private SwipyRefreshLayout refreshLayout;

    @BindView(id = R.id.a_service_list)
    private RecyclerView recyclerView;

    /**
     * Handed to the adapter through setStars; refreshes clear and refill this same list instance.
     */
    private List<MainPageStar> productList = new ArrayList<>();

    private MainPageStarAdapter adapter;

    private final int productsReqId = 1;
    private final int verifyReqId = 2;

    /**
     * The page to request next. Only a top refresh resets it to 1, so it keeps growing with each
     * load-more.
     */
    private int pageNo = 1;

    /**
     * 加载服务
     */
    private void loadProducts() {
        DemandOrderApi.getInstance(context).getProducts(productsReqId, pageNo, getHttpHelper());
    }

    /**
     * 获取所有服务
     */
    private void onProductsLoaded(int reqMode, HttpResult httpResult) {
        // The results are cast to a list of MainPageStar; a null result leaves the displayed list
        // unchanged.
        List<MainPageStar> products = (List<MainPageStar>) httpResult.getResults();
        if (products != null) {
            for (int i = 0; i < products.size(); i++) {
                products.get(i).setTargetType("product");
                products.get(i).setInfoType(3);
            }

            // Mode 100 replaces the list and any other mode appends. A mode-100 result of 10 items
            // leaves exactly 10, while another mode adds them after the existing items.
            if (reqMode == 100) {
                productList.clear();
            }
            productList.addAll(products);

            adapter.setStars(productList);
        }
    }

    // ==============================================================================================请求回调
    @Override
    public void onHttpCallBack(int resultType, int reqId, String resContent, Object reqObject, HttpResult httpResult) {
        super.onHttpCallBack(resultType, reqId, resContent, reqObject, httpResult);
        // The refresh spinner stops for every product response, success or failure, before the
        // result is examined.
        if (reqId == productsReqId && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        if (resultType == HttpHelper.SUCCESS) {
            switch (reqId) {
                case productsReqId:
                    // reqObject is cast to Integer and passed on as the request mode that decides
                    // between replacing and appending.
                    onProductsLoaded((Integer) reqObject, httpResult);
                    break;
                case verifyReqId:
                    UserVerifyInfo verifyInfo = (UserVerifyInfo) httpResult.getResults();
                    // A missing result or empty status counts as never verified and opens
                    // VerificationAct; a status other than the three below does nothing.
                    if (verifyInfo != null && !TextUtils.isEmpty(verifyInfo.getStatus())) {
                        switch (verifyInfo.getStatus()) {
                            case "audited":
                                openPage(PostProductAct.class);
                                break;
                            case "waitAudit":
                                ViewUtil.showToast(context, "您已提交认证，请耐心等待");
                                break;
                            case "rejected":
                                // A rejected user reopens verification with the earlier
                                // verification info passed under INTENT_TAG.
                                app.openActivity(VerificationAct.class, "INTENT_TAG", verifyInfo);
                                break;
                            default:
                                break;
                        }
                    } else { // 没有认证过
                        app.openActivity(VerificationAct.class);
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (reqId) {
                case verifyReqId:
                    // On failure only code 1026 of the verification request is acted on.
                    if (httpResult.getCode() == 1026) { // 用户未验证
                        app.openActivity(VerificationAct.class);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    // ==============================================================================================关于UI
    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_service;
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int id) {
                // The right "发布" button sends users who are not logged in to login first.
                if (id == WgActionBarBase.LEFT) {
                    goBack();
                } else if (id == WgActionBarBase.RIGHT) { // 发布
                    if (app.isLoggedIn()) {
                        UserApi.getInstance(context).getMyVerify(verifyReqId, getHttpHelper());
                    } else {
                        app.openActivity(LoginAct.class);
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only a pull from the top reloads page 1; more pages come from onLoadMore.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    pageNo = 1;
                    loadProducts();
                }
            }
        });

        recyclerView.setOnRecyclerViewListener(new RecyclerView.OnRecyclerViewListener() {
            @Override
            public void onLoadMore() {
                // pageNo advances before the request is sent, so the first load-more asks for page
                // 2.
                pageNo++;
                loadProducts();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // 设定actionbar
        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("服务速递");
        actionBar.setBarRight(0, "发布");

        // The adapter receives the same productList instance that onProductsLoaded later fills.
        adapter = new MainPageStarAdapter(context);
        adapter.setStars(productList);
        recyclerView.setAdapter(adapter);

        // The first load requests page 1 in whatever mode the request helper reports.
        loadProducts();
    }

}
