/*
 * Lists the product orders on the seller side as a paged list and sends the seller's actions on
 * them: cancel, accept, reject and the agreement step (event 1126). Each event starts a
 * DemandOrderApi call tagged with a request id, and onHttpCallBack branches on that id, stops the
 * refresh spinner for list calls and updates the status of the affected ProductInfo. A pull from
 * the top reloads page 1, and the RecyclerView's load-more callback fetches the next page. page is
 * the counter that both paths set before loadData reads it and that a failure rolls back.
 */
package com.sy.woaixing.page.fragment.order;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.ProductSoldAdapter;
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
 * 出售的作品订单列表
 */
public class ProductManageFragment extends AppBaseFragment {
    @BindView(id = R.id.base_list_body)
    private SwipyRefreshLayout refreshLayout;
    @BindView(id = R.id.base_list)
    private RecyclerView recyclerView;

    private ProductSoldAdapter adapter;
    /**
     * The request ids are compile-time constants used as case labels in onHttpCallBack, and each
     * value differs so that every response picks one branch.
     */
    private final int listRequest = 1;
    private final int cancelRequest = 2;
    private final int acceptRequest = 3;
    private final int rejectRequest = 4;
    private final int applyCheckRequest = 5;
    private int page = 1;
    private List<ProductInfo> productList = new ArrayList<ProductInfo>();

    /**
     * Replaces the row with the same order code and redraws. For example, with rows A, B and C and
     * a pInfo carrying B's code, the second slot gets pInfo. A code that is not in the list
     * changes nothing and triggers no redraw. pInfo's order code must be non-null.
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
            // Reload event: go back to page 1 and fetch the list again.
            case 1115:
                page = 1;
                loadData();
                break;
            case 1116: //取消订单
                // In each action case messages[0] must be a ProductInfo, since the callback casts
                // reqObj to ProductInfo for these ids.
                DemandOrderApi.getInstance(activity).cancelProductOrder(cancelRequest, (ProductInfo) messages[0], getHttpHelper());
                break;
            case 1117:   //卖家接单
                DemandOrderApi.getInstance(activity).acceptProductOrder(acceptRequest, (ProductInfo) messages[0], getHttpHelper());
                break;
            case 1118:   //卖家拒单
                DemandOrderApi.getInstance(activity).rejectProductOrder(rejectRequest, (ProductInfo) messages[0], getHttpHelper());
                break;
            case 1126:    //同意用户协议
                DemandOrderApi.getInstance(activity).applyCheckProduct(applyCheckRequest, (ProductInfo) messages[0], getHttpHelper());
                break;
        }
    }

    private void loadData() {
        DemandOrderApi.getInstance(activity).getUserServerList(listRequest, "", page, getHttpHelper());
    }

    @Override
    public void onHttpCallBack(int status, int reqId, String resContent, Object reqObj, HttpResult hr) {
        super.onHttpCallBack(status, reqId, resContent, reqObj, hr);
        // Only list responses touch the spinner, and they do so on both success and failure.
        if (reqId == listRequest && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (status == HttpHelper.SUCCESS) {
            switch (reqId) {
                case listRequest:
                    // reqObj is cast to Integer for ListLoadHelper, so a list call with another
                    // kind of reqObj fails here.
                    ListLoadHelper.getInstance(activity).handleListResult(refreshLayout, adapter, (Integer)reqObj, productList, hr);
                    break;
                case cancelRequest:
                case acceptRequest:
                case rejectRequest:
                    ProductInfo pInfo = (ProductInfo) reqObj;
                    // Cancel, accept and reject share code; reqId picks the new status before the
                    // row is replaced.
                    if (reqId == cancelRequest) {
                        pInfo.setStatus("canceled");
                    } else if (reqId == acceptRequest) {
                        pInfo.setStatus("accepted");
                    } else if (reqId == rejectRequest) {
                        pInfo.setStatus("rejected");
                    }
                    // The redraw happens inside replaceProduct and only when a row with that order
                    // code exists.
                    replaceProduct(pInfo);
                    break;
                case applyCheckRequest:
                    ((ProductInfo) reqObj).setStatus("applyCheck");
                    adapter.notifyDataSetChanged();
                    break;
            }
        } else if (reqId == listRequest && page > 1) {
            // a failed page is asked for again on the next load-more
            page--;
        }
    }

    @Override
    protected void initSettings() {
        super.initSettings();
        adapter = new ProductSoldAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setProducts(productList);
        recyclerView.setDefaultDivider();

        // The first page is requested after the adapter is attached, so its response has an
        // adapter to fill.
        loadData();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection dir) {
                // Only a top pull is handled here. Other directions do nothing, because load-more
                // comes from the RecyclerView listener below.
                if (dir == SwipyRefreshLayoutDirection.TOP) {
                    page = 1;
                    loadData();
                }
            }
        });
        recyclerView.setOnRecyclerViewListener(new RecyclerView.OnRecyclerViewListener() {
            @Override
            public void onLoadMore() {
                // page is advanced before the request and put back if that request fails.
                page++;
                loadData();
            }
        });
    }

    @Override
    protected void initLayoutId() {
        super.initLayoutId();
        layoutResId = R.layout.base_list;
    }
}
