/*
 * Shows a paged, pull-to-refresh product list that can be narrowed by a drop-down filter panel and
 * sorted by price or credit. Every load goes through loadProducts, which sends request code 1 with
 * the current type and price filters, sort fields and page; refresh, filter commit, sorting and
 * action 1133 reset page to firstPage, and load-more raises it. Filter conditions are fetched with
 * request code 2 the first time the panel is toggled with none cached. A buy request arrives as
 * action 12006 and is gated by a verification check, request code 3, before the buy page opens.
 * All results come back through onHttpCallBack, switched on request code.
 */
package com.sy.woaixing.page.fragment.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.ProductAdapter;
import com.sy.woaixing.api.DemandOrderApi;
import com.sy.woaixing.api.UserApi;
import com.sy.woaixing.base.AppBaseFragment;
import com.sy.woaixing.bean.ColumnInfo;
import com.sy.woaixing.bean.FilterInfo;
import com.sy.woaixing.bean.ProductInfo;
import com.sy.woaixing.bean.UserVerifyInfo;
import com.sy.woaixing.page.activity.order.ProductBuyAct;
import com.sy.woaixing.page.activity.personal.VerificationAct;
import com.sy.woaixing.view.block.BlockFliterProduct;

import java.util.ArrayList;
import java.util.List;

import lib.frame.bean.EventBase;
import lib.frame.helper.ListLoadHelper;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.util.ViewUtil;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;
import lib.frame.view.swipeRefresh.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.EventBus;

public class ProductFragment extends AppBaseFragment {

    // Layout value
    @BindView(id = R.id.fm_hall_product_body)
    private SwipyRefreshLayout refreshLayout;
    @BindView(id = R.id.fm_hall_product_list)
    private RecyclerView listView;

    @BindView(id = R.id.fm_hall_product_option_campaign_number_content, click = true)
    private LinearLayout campaignButton;
    @BindView(id = R.id.fm_hall_product_option_campaign_number)
    private TextView campaignText;

    @BindView(id = R.id.fm_hall_product_option_credit_content, click = true)
    private LinearLayout creditButton;
    @BindView(id = R.id.fm_hall_product_option_credit)
    private TextView creditText;

    @BindView(id = R.id.fm_hall_product_option_fliter_content, click = true)
    private LinearLayout filterButton;
    @BindView(id = R.id.fm_hall_product_option_fliter)
    private TextView filterText;
    @BindView(id = R.id.fm_hall_product_fliter_block)
    private BlockFliterProduct filterBlock;

    // Local variables
    private ProductAdapter adapter;
    /**
     * The adapter is given this same list, and ListLoadHelper fills it in place on each page
     * result.
     */
    private List<ProductInfo> products = new ArrayList<ProductInfo>();

    /**
     * Null or empty means conditions have not been fetched yet; toggleFilterBlock asks for them in
     * that case.
     */
    private List<FilterInfo> filters = new ArrayList<FilterInfo>();

    private final int firstPage = 1;
    private final int pageSize = 2;
    private final int filterTypeId = 3;
    private int page = firstPage;

    // filter
    private String sortPrice = "";
    /**
     * Empty means no sort; sortBy sets this or sortPrice to "asc" or "desc" and clears the other,
     * and loadProducts can clear both, so at most one sort is active.
     */
    private String sortCredit = "";
    /**
     * Both stay null until a filter commit finds their group, then hold the id of the selected
     * option, or "" when none in that group is selected.
     */
    private String typeFilter;
    private String priceFilter;

    /**
     * Set by a filter commit so that the next loadProducts drops any active sort and its header
     * styling; that call resets it, so only one load is affected.
     */
    private boolean filterApplied = false;

    public ProductFragment() {
        super();
    }

    @Override
    public void dispatchEvent(int action, Object[] params) {
        super.dispatchEvent(action, params);

        switch (action) {
            // Action 1133 reloads from the first page with the filters unchanged.
            case 1133:
                page = firstPage;
                loadProducts();
                break;
            case 12006:
                // Request code 3 is the verification check handled in onHttpCallBack before a
                // product can be bought; the product comes back with it as reqObj.
                UserApi.getInstance(activity).getMyVerifyWithTag(
                        3, params[0], getHttpHelper());
                break;
        }
    }

    /**
     * Returns the id of the first selected column in list order; with no selected column, or an
     * empty list, it returns "".
     */
    private String findSelectedId(List<ColumnInfo> columns) {

        String filterId = "";

        for (int j = 0; j < columns.size(); j++) {

            if (columns.get(j).isSelected()) {
                filterId = columns.get(j).getId();
                break;
            }
        }

        return filterId;
    }


    private void setupFilterListener() {

        filterBlock.setOnBlockFliterListener(new BlockFliterProduct.ProductFilterListener() {
            @Override
            public void onCoverClick() {
                // Closes the panel only when it is open, so a tap on the cover never opens it.
                if (filterBlock.getVisibility() == View.VISIBLE)
                    toggleFilterBlock();
            }

            @Override
            public void onCommitClick() {

                // read filter value
                if (filters != null) {
                    for (int i = 0; i < filters.size(); i++) {

                        // Groups are matched by id string; "orderBy" and any other id are ignored,
                        // so only the type and price filters reach the request.
                        switch (filters.get(i).getId()) {
                            case "productType":

                                typeFilter = findSelectedId(filters.get(i).getChildren());

                                break;

                            case "productPrice":

                                priceFilter = findSelectedId(filters.get(i).getChildren());

                                break;
                            case "orderBy":
                                // none
                                break;
                        }
                    }
                }

                // Must be set before loadProducts so that call drops any active sort.
                filterApplied = true;

                // reload products
                page = firstPage;
                loadProducts();

                // hide drop down panel
                toggleFilterBlock();
            }
        });
    }

    /**
     * Reads page but never changes it, so callers must set page before calling.
     */
    private void loadProducts() {

        // clear sort status
        if (filterApplied) {

            // reset filter status
            filterApplied = false;
            // A newly committed filter therefore always reloads unsorted, with both sort headers
            // grey and pointing down.
            sortCredit = "";
            sortPrice = "";

            campaignText.setTextAppearance(activity, R.style.TEXT_BLACK_28PX_87A);
            ViewUtil.setTextIcon(activity, campaignText, R.mipmap.down_grey);
            creditText.setTextAppearance(activity, R.style.TEXT_BLACK_28PX_87A);
            ViewUtil.setTextIcon(activity, creditText, R.mipmap.down_grey);
        }

        // send request
        DemandOrderApi.getInstance(activity).searchProducts(1, typeFilter, priceFilter,
                sortPrice, sortCredit, page, getHttpHelper());
    }

    @Override
    public void onHttpCallBack(int resultType, int reqCode, String resContent,
                               Object reqObj, HttpResult hr) {
        super.onHttpCallBack(resultType, reqCode, resContent, reqObj, hr);

        // Only the list request stops the spinner, since only it is started by a pull.
        if (reqCode == 1 && refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);

        if (resultType == HttpHelper.SUCCESS) {
            switch (reqCode) {

                // product list
                case 1:
                    // reqObj is cast to int, so the list request must come back with an Integer
                    // tag or this line throws.
                    ListLoadHelper.getInstance(activity).handleListResult(refreshLayout, adapter, (int) reqObj, products, hr);
                    break;

                // filter conditions
                case 2:

                    filters = (List<FilterInfo>) hr.getResults();

                    if (filters != null) {
                        for (int i = 0; i < filters.size(); i++) {
                            // Preselects the first option of every group that has options, so
                            // findSelectedId returns that option's id unless the user picks
                            // another.
                            if (filters.get(i).getChildren() != null && filters.get(i).getChildren().size() > 0)
                                filters.get(i).getChildren().get(0).setSelected(true);
                        }
                    }

                    filterBlock.setList(filters);
                    // The panel is opened once conditions arrive, since this request is only made
                    // when toggleFilterBlock found no filters; with none it stays closed, else the
                    // toggle would ask for them again without end.
                    if (filters != null && filters.size() > 0)
                        toggleFilterBlock();

                    break;

                // check verification status before buying a product
                case 3:

                    //verify result
                    UserVerifyInfo verifyInfo = (UserVerifyInfo) hr.getResults();

                    // No record, or one with no status, sends the user to verification; a status
                    // other than the three listed does nothing.
                    if (verifyInfo == null || TextUtils.isEmpty(verifyInfo.getStatus()))
                        openPage(VerificationAct.class);
                    else
                        switch (verifyInfo.getStatus()) {

                            case "waitAudit":
                                ViewUtil.showToast(activity, "您已提交认证，请耐心等待");
                                break;
                            case "audited":
                                // reqObj, the product to buy, is passed on to the buy page.
                                openPage(ProductBuyAct.class, "INTENT_TAG", reqObj);
                                break;
                            case "rejected":
                                // The rejected record is passed on to the verification page.
                                openPage(VerificationAct.class, "INTENT_TAG", verifyInfo);
                                break;
                        }

                    break;
            }
        } else {
            switch (reqCode) {

                // product list: a failed page is asked for again on the next scroll
                case 1:
                    if (page > firstPage)
                        page--;
                    break;

                // check verification status before buying a product
                case 3:
                    // On failure only code 1026 is acted on; any other failure code of the check
                    // is ignored here.
                    switch (hr.getCode()) {

                        //un-verify
                        case 1026:
                            openPage(VerificationAct.class);
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        setupFilterListener();

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
                // Only a pull from the top reloads; more items come from the list's load-more
                // callback instead.
                if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.TOP) {
                    page = firstPage;
                    loadProducts();
                }
            }
        });

        // page is raised before the request and put back if that request fails.
        listView.setOnRecyclerViewListener(new RecyclerView.OnRecyclerViewListener() {
            @Override
            public void onLoadMore() {
                page++;
                loadProducts();
            }
        });
    }

    /**
     * Has three outcomes: with no cached conditions it only sends request 2, and the callback
     * opens the panel when some arrive; otherwise it closes an open panel or opens a closed one
     * and restyles the filter header to match.
     */
    public void toggleFilterBlock() {

        if (filters == null || filters.size() == 0)
            DemandOrderApi.getInstance(activity).getProductConditions(2, getHttpHelper());
        else if (filterBlock.getVisibility() == View.VISIBLE) {
            filterBlock.setVisibility(View.GONE);
            filterText.setTextAppearance(activity, R.style.TEXT_BLACK_28PX_87A);
            ViewUtil.setTextIcon(activity, filterText, R.mipmap.down_grey);

            // Posts event 12001 on the default EventBus with 0 when the panel closes and 1 when it
            // opens.
            EventBus.getDefault().post(new EventBase(12001, 0));
        } else {
            filterBlock.setVisibility(View.VISIBLE);
            filterText.setTextAppearance(activity, R.style.TEXT_THEME_28PX_100A);
            ViewUtil.setTextIcon(activity, filterText, R.mipmap.up_red);

            EventBus.getDefault().post(new EventBase(12001, 1));
        }
    }

    /**
     * Type 0 sorts by price and 1 by credit; any other value changes no sort but still reloads
     * page one. Each tap cycles the chosen field: "" or "desc" becomes "asc" with a red up arrow,
     * and "asc" becomes "desc" with both headers grey. Example: price taps give asc, desc, asc; a
     * credit tap in between sets price back to "", so the next price tap starts at asc.
     */
    private void sortBy(int type) {
        if (type == 0) {

            sortCredit = "";

            if (sortPrice.equals("asc")) {
                sortPrice = "desc";

                campaignText.setTextAppearance(activity, R.style.TEXT_BLACK_28PX_87A);
                ViewUtil.setTextIcon(activity, campaignText, R.mipmap.down_grey);
                creditText.setTextAppearance(activity, R.style.TEXT_BLACK_28PX_87A);
                ViewUtil.setTextIcon(activity, creditText, R.mipmap.down_grey);

            } else {

                sortPrice = "asc";

                campaignText.setTextAppearance(activity, R.style.TEXT_THEME_28PX_100A);
                ViewUtil.setTextIcon(activity, campaignText, R.mipmap.up_red);
                creditText.setTextAppearance(activity, R.style.TEXT_BLACK_28PX_87A);
                ViewUtil.setTextIcon(activity, creditText, R.mipmap.down_grey);
            }

        } else if (type == 1) {
            sortPrice = "";

            if (sortCredit.equals("asc")) {
                sortCredit = "desc";

                campaignText.setTextAppearance(activity, R.style.TEXT_BLACK_28PX_87A);
                ViewUtil.setTextIcon(activity, campaignText, R.mipmap.down_grey);
                creditText.setTextAppearance(activity, R.style.TEXT_BLACK_28PX_87A);
                ViewUtil.setTextIcon(activity, creditText, R.mipmap.down_grey);

            } else {
                sortCredit = "asc";

                campaignText.setTextAppearance(activity, R.style.TEXT_BLACK_28PX_87A);
                ViewUtil.setTextIcon(activity, campaignText, R.mipmap.down_grey);
                creditText.setTextAppearance(activity, R.style.TEXT_THEME_28PX_100A);
                ViewUtil.setTextIcon(activity, creditText, R.mipmap.up_red);
            }
        }

        // A new order restarts paging so results show from the top.
        page = firstPage;
        loadProducts();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == filterButton) {
            toggleFilterBlock();
        } else if (v == campaignButton) {
            sortBy(0);
        } else if (v == creditButton) {
            sortBy(1);
        }
    }

    @Override
    protected void initSettings() {
        super.initSettings();

        // The adapter gets the products list before it is attached, and later loads change that
        // same list.
        adapter = new ProductAdapter(activity);
        adapter.setProducts(products);
        listView.setAdapter(adapter);

        // init direction
        ViewUtil.setTextIcon(activity, campaignText, R.mipmap.down_grey);
        ViewUtil.setTextIcon(activity, creditText, R.mipmap.down_grey);
        ViewUtil.setTextIcon(activity, filterText, R.mipmap.down_grey);

        // The first load runs with null type and price filters and no sort.
        loadProducts();
    }

    @Override
    protected void initLayoutId() {
        super.initLayoutId();
        layoutResId = R.layout.fm_hall_product;
    }
}
