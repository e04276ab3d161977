/*
 * Shows the current user's products as a paged list with pull-to-refresh, load-more and taking a
 * product off the shelf. initSettings connects the adapter to the products list and requests page
 * 1. A top pull resets page to 1, and load-more increments it before requesting again. Every
 * response arrives in onHttpCallBack and is told apart by request id: load results go to
 * ListLoadHelper, and an off-shelf success removes the product and redraws. Taking a product down
 * starts from event 1122 in dispatchEvent, which asks the user to confirm before anything is sent.
 */
package com.sy.woaixing.page.activity.order;

import android.content.DialogInterface;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.ProductMyAdapter;
import com.sy.woaixing.api.DemandOrderApi;
import com.sy.woaixing.base.BaseActivity;
import com.sy.woaixing.bean.ProductInfo;
import com.sy.woaixing.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

import lib.frame.helper.ListLoadHelper;
import lib.frame.util.ViewUtil;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.dlg.DlgUtils;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.swipeRefresh.SwipyRefreshLayoutDirection;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;
import lib.frame.view.widget.WgActionBarBase;

/**
 * 我的服务Act
 *
 */
public class MyProductAct extends BaseActivity {

    @BindView(id = R.id.a_my_product_actionbar)
    private WgActionBar actionBar;
    @BindView(id = R.id.a_my_product_body)
    private SwipyRefreshLayout refreshLayout;
    @BindView(id = R.id.a_my_product_list)
    private RecyclerView productList;

    private ProductMyAdapter productAdapter;
    /**
     * One list instance that is changed in place by load results and by off-shelf removals;
     * initSettings gives the adapter this same instance.
     */
    private List<ProductInfo> products = new ArrayList<>();
    /**
     * Request ids sent with each API call and echoed back as reqId, which onHttpCallBack switches
     * on. They are final constants so they can serve as case labels, and they must stay distinct.
     */
    private final int requestLoad = 1;
    private final int requestOffShelf = 2;

    /**
     * Page number for the next load: 1 at start and after a top pull, then increased by one on
     * each load-more.
     */
    private int page = 1;

    public MyProductAct() {
    }

    /**
     * Only the confirm button sends the off-shelf request. It carries productInfo so the response
     * can remove that product from the list. The cancel listener does nothing, so cancelling just
     * closes the dialog.
     */
    private void confirmOffShelf(final ProductInfo productInfo) {
        DlgUtils.buildDialogNoView(context, "温馨提示", "确定下架该任务吗？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DemandOrderApi.getInstance(context).requestProductAudit(requestOffShelf, productInfo, getHttpHelper());
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    @Override
    public void dispatchEvent(int type, Object[] objects) {
        super.dispatchEvent(type, objects);
        switch (type) {
            case 1122:
                // Event 1122 must carry the product to take down as its first object; the cast
                // fails if it is not a ProductInfo.
                confirmOffShelf((ProductInfo) objects[0]);
                break;
        }
    }

    private void loadProducts() {
        // Sends the current page with requestLoad; the result comes back in onHttpCallBack.
        DemandOrderApi.getInstance(context).getMyProductList(requestLoad, page, getHttpHelper());
    }

    @Override
    public void onHttpCallBack(int resultType, int reqId, String resContent, Object reqObject, HttpResult httpResult) {
        super.onHttpCallBack(resultType, reqId, resContent, reqObject, httpResult);
        // The spinner is stopped for load responses, whether or not they succeed, and only while
        // it is showing. Off-shelf responses leave it alone.
        if (reqId == requestLoad && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (resultType == HttpHelper.SUCCESS) {
            switch (reqId) {
                case requestLoad:
                    // reqObject carries the page marker sent with the load request (100 for the
                    // first page, else 200); the list loader appends for any other page.
                    ListLoadHelper.getInstance(context).handleListResult(refreshLayout, productAdapter, (int) reqObject, products, httpResult);
                    break;
                case requestOffShelf:
                    // List.remove(Object) matches by equals. If the product is no longer in the
                    // list, nothing is removed, but the list is still redrawn and the toast is
                    // still shown.
                    products.remove(reqObject);
                    productAdapter.notifyDataSetChanged();
                    ViewUtil.showToast(context, "服务下架成功");
                    break;
            }
        }
    }

    @Override
    protected void initSettings() {
        super.initSettings();

        productAdapter = new ProductMyAdapter(context);
        productList.setAdapter(productAdapter);
        productAdapter.setProducts(products);

        // The first load runs only after the adapter is attached, and page is still 1.
        loadProducts();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        actionBar.setOnWgActionBarBaseListener(new WgActionBarBase.OnActionBarBaseListener() {
            @Override
            public void onActionBarClick(int index) {
                if (index == WgActionBarBase.LEFT) {
                    goBack();
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only a pull from the top reloads; a pull from any other direction does nothing
                // here. Paging comes from the list's load-more callback instead.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    page = 1;
                    loadProducts();
                }
            }
        });
        productList.setOnRecyclerViewListener(new RecyclerView.OnRecyclerViewListener() {
            @Override
            public void onLoadMore() {
                // page is advanced before the request is sent, so load-more asks for the page
                // after the last one loaded, e.g. 1 becomes 2.
                page++;
                loadProducts();
            }
        });
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBarLeft(R.mipmap.back, "");
        actionBar.setTitle("我的服务");
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutResId = R.layout.a_my_product;
    }

}
