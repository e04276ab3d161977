/*
 * Shows the orders for products the user bought as a paged list that can be swiped, and sends the
 * buyer's cancel and complete actions. Each action starts a DemandOrderApi call tagged with a
 * request id, and onHttpCallBack branches on that id to tell a page result from a status change.
 * The swipe listener, the reload event and the callback all share page: it is set before loadData
 * reads it, and a failed list call rolls it back. Status changes edit the ProductInfo that comes
 * back as reqObj and put it into productList at the slot with the same order code.
 */
package com.sy.woaixing.page.fragment.order;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.ProductBuyAdapter;
import com.sy.woaixing.api.DemandOrderApi;
import com.sy.woaixing.base.AppBaseFragment;
import com.sy.woaixing.bean.ProductInfo;

import java.util.ArrayList;
import java.util.List;

import lib.frame.helper.ListLoadHelper;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.swipeRefresh.SwipyRefreshLayoutDirection;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;

/**
 * 买入的作品订单列表
 */
public class ProductListFragment extends AppBaseFragment {
    @BindView(id = R.id.base_list_body)
    private SwipyRefreshLayout refreshLayout;
    @BindView(id = R.id.base_list)
    private RecyclerView recyclerView;

    private ProductBuyAdapter adapter;
    /**
     * The request ids are compile-time constants because they serve as case labels in
     * onHttpCallBack, and each value differs so that a response maps to exactly one branch.
     */
    private final int listRequest = 1;
    private final int cancelRequest = 2;
    private final int completeRequest = 3;
    /**
     * Page number of the next list request, starting at 1; it is reset to 1 whenever the whole
     * list is fetched again.
     */
    private int page = 1;
    private List<ProductInfo> productList = new ArrayList<ProductInfo>();

    /**
     * Finds the first row whose order code equals pInfo's, swaps pInfo in and redraws. With no
     * match the list is left untouched and there is no redraw. pInfo's order code must not be
     * null, since equals is called on it.
     */
    private void replaceProduct(ProductInfo pInfo) {
        for (int i=0; i<productList.size(); i++) {
            if (pInfo.getOrderCode().equals(productList.get(i).getOrderCode())) {
                productList.set(i, pInfo);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void dispatchEvent(int type, Object[] messages) {
        super.dispatchEvent(type, messages);
        switch (type) {
            // Reload event: restart from page 1 so the whole list is fetched again.
            case 1115:
                page = 1;
                loadData();
                break;
            case 1116: //买家取消订单
                // messages[0] must be a ProductInfo, because the callback reads reqObj back as a
                // ProductInfo for this request id.
                DemandOrderApi.getInstance(activity).cancelProductOrder(cancelRequest, (ProductInfo) messages[0], getHttpHelper());
                break;
            case 1119:    //买家确认完成订单
                DemandOrderApi.getInstance(activity).completeProductOrder(completeRequest, (ProductInfo) messages[0], getHttpHelper());
                break;
        }
    }

    private void loadData() {
        DemandOrderApi.getInstance(activity).getBuyProductList(listRequest, "", page, getHttpHelper());
    }

    @Override
    public void onHttpCallBack(int status, int reqId, String resContent, Object reqObj, HttpResult hr) {
        super.onHttpCallBack(status, reqId, resContent, reqObj, hr);
        // The spinner is stopped for list responses whether they succeed or fail, so a failed load
        // does not leave it spinning. Status-change responses leave it alone.
        if (reqId == listRequest && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (status == HttpHelper.SUCCESS) {
            switch (reqId) {
                case listRequest:
                    // reqObj is cast to Integer for ListLoadHelper, so a list call whose reqObj is
                    // not an Integer fails here.
                    ListLoadHelper.getInstance(activity).handleListResult(refreshLayout, adapter, (Integer)reqObj, productList, hr);
                    break;
                case cancelRequest:
                case completeRequest:
                    ProductInfo pInfo = (ProductInfo) reqObj;
                    // Cancel and complete share code; reqId picks the new status.
                    if (reqId == cancelRequest) {
                        pInfo.setStatus("canceled");
                    } else if (reqId == completeRequest) {
                        pInfo.setStatus("completed");
                    }
                    // Rows are matched by order code, not by reference, and the redraw below runs
                    // even when no row matches.
                    for (int i=0; i<productList.size(); i++) {
                        if (pInfo.getOrderCode().equals(productList.get(i).getOrderCode())) {
                            productList.set(i, pInfo);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        } else if (reqId == listRequest && page > 1) {
            // a failed page is asked for again on the next swipe
            page--;
        }
    }

    @Override
    protected void initSettings() {
        super.initSettings();
        adapter = new ProductBuyAdapter(activity);
        // The adapter is built and attached before the first loadData, so the response handling
        // that calls adapter never sees null.
        recyclerView.setAdapter(adapter);
        adapter.setProducts(productList);
        loadData();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection dir) {
                // A top pull reloads from page 1, and any other direction is treated as a request
                // for the next page.
                if (dir == SwipyRefreshLayoutDirection.TOP) {
                    page = 1;
                    loadData();
                } else {
                    // page is put back if this request fails.
                    page++;
                    loadData();
                }
            }
        });
    }

    @Override
    protected void initLayoutId() {
        super.initLayoutId();
        layoutResId = R.layout.base_list;
    }
}
