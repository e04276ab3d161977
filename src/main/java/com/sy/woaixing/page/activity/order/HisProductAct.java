/*
 * Loads the given user's products with request code 1 and lets ListLoadHelper merge each response
 * into the shared products list and adapter. Pull-down refresh restarts at FIRST_PAGE, and
 * load-more advances page before each call, so page names the page being requested. The user must
 * arrive through onReceiveData before initData runs loadProducts, since each request reads its
 * user id.
 */
package com.sy.woaixing.page.activity.order;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.ProductAdapter;
import com.sy.woaixing.api.DemandOrderApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.ProductInfo;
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
 * Paged list of products of the user passed in onReceiveData.
 */
public class HisProductAct extends BaseActivity {

    @BindView(id = R.id.a_his_product_actionbar)
    private WgActionBar actionBar;

    @BindView(id = R.id.a_his_product_body)
    private SwipyRefreshLayout refreshLayout;

    @BindView(id = R.id.a_his_product_list)
    private RecyclerView listView;

    private ProductAdapter adapter;

    /**
     * Set only in onReceiveData from the first parameter; a null or non-UserInfo value there fails
     * when loadProducts reads the id.
     */
    private UserInfo user;

    /**
     * Passed to ListLoadHelper together with the adapter on every successful response, and also
     * given to the adapter in initData.
     */
    private List<ProductInfo> products = new ArrayList<>();

    private final int FIRST_PAGE = 1;//首页
    private int page = FIRST_PAGE;

    @Override
    public void onReceiveData(String aIntentTag, Object... aParams) {
        super.onReceiveData(aIntentTag, aParams);

        user = (UserInfo) aParams[0];
    }

    @Override
    public void dispatchEvent(int aEventType, Object[] aEntity) {
        super.dispatchEvent(aEventType, aEntity);
    }

    private void loadProducts(){
        // Request code 1 ties the response to the single case in onHttpCallBack and to the spinner
        // reset above it.
        DemandOrderApi.getInstance(context).getHisProductList(1
                ,user.getUserId()
                , page
                , getHttpHelper());
    }

    @Override
    public void onHttpCallBack(int aHttpAction, int aRequestCode, String aMessage, Object aClientConfig, HttpResult aResult) {
        super.onHttpCallBack(aHttpAction, aRequestCode, aMessage, aClientConfig, aResult);

        // The spinner stops for request 1 whether the call succeeded or failed.
        if (aRequestCode==1 && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        if (aHttpAction==HttpHelper.SUCCESS) {
            switch (aRequestCode) {
                case 1:
                    // The client config carries the page mode used by ListLoadHelper to decide
                    // between replacing and appending products.
                    ListLoadHelper.getInstance(context)
                            .handleListResult(refreshLayout
                                    ,adapter
                                    ,(int)aClientConfig
                                    ,products
                                    ,aResult);
                    break;
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // The adapter is attached before the first load, so the first response already has a list
        // to fill.
        adapter = new ProductAdapter(context);
        listView.setAdapter(adapter);
        adapter.setProducts(products);
        listView.setDefaultDivider();

        loadProducts();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int aAction) {
                if (aAction==WgActionBarBase.LEFT) {
                    goBack();
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    page = FIRST_PAGE;
                    loadProducts();
                }
            }
        });

        listView.setOnRecyclerViewListener(new RecyclerView.OnRecyclerViewListener() {
            @Override
            public void onLoadMore() {
                // page is advanced before the request, so the next response is for the following
                // page.
                page++;
                loadProducts();
            }
        });
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();

        actionBar.setBarLeft(R.mipmap.back,"");
        actionBar.setTitle("TA的服务");
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        layoutResId = R.layout.a_his_product;
    }
}
