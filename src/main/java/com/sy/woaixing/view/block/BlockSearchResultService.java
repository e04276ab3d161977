/*
 * Shows up to three product results for a search, plus a "more" link that opens the full product
 * search for the same key. setList stores the key and list, fills one item view per entry for the
 * first three, and removes unused rows. The block starts hidden in init and becomes visible only
 * when setList gets a non-empty list. onClick reads the stored key, so "more" always uses the key
 * from the last setList call.
 */
package com.sy.woaixing.view.block;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.ProductInfo;
import com.sy.woaixing.page.activity.main.SearchProductAct;
import com.sy.woaixing.view.item.ItemSearchResultService;

import java.util.List;

import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

public class BlockSearchResultService extends RelativeLayout implements View.OnClickListener {
    private App app;

    @BindView(id = R.id.block_search_result_product0)
    private ItemSearchResultService productFirst;

    @BindView(id = R.id.block_search_result_product1)
    private ItemSearchResultService productSecond;

    @BindView(id = R.id.block_search_result_product2)
    private ItemSearchResultService productThird;

    @BindView(click = true, id = R.id.block_search_result_product_more)
    private TextView moreView;

    private List<ProductInfo> products;

    private Context context;

    /**
     * Key from the latest setList call, passed on when "more" is tapped. It is null until setList
     * runs, but the block is hidden until then.
     */
    private String searchKey;

    public BlockSearchResultService(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BlockSearchResultService(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BlockSearchResultService(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * The key is stored even when the list is null or empty, although the block is then hidden. A
     * list longer than three shows only its first three products.
     */
    public void setList(String searchKey, List<ProductInfo> list) {

        this.searchKey = searchKey;
        this.products = list;

        if (null != list && list.size() > 0) {

            setVisibility(View.VISIBLE);

            // Rows are reset to one before the size branches. A call with three products followed
            // by one with a single product then leaves no stale second or third row. Unused rows
            // are GONE, so their space collapses.
            productFirst.setVisibility(View.VISIBLE);
            productSecond.setVisibility(View.GONE);
            productThird.setVisibility(View.GONE);

            if (list.size() == 1) {

                productFirst.setVisibility(View.VISIBLE);
                productFirst.setProductInfo(list.get(0));

            } else if (list.size() == 2) {

                productFirst.setVisibility(View.VISIBLE);
                productSecond.setVisibility(View.VISIBLE);

                productFirst.setProductInfo(list.get(0));
                productSecond.setProductInfo(list.get(1));
            } else {

                productFirst.setVisibility(View.VISIBLE);
                productSecond.setVisibility(View.VISIBLE);
                productThird.setVisibility(View.VISIBLE);

                productFirst.setProductInfo(list.get(0));
                productSecond.setProductInfo(list.get(1));
                productThird.setProductInfo(list.get(2));
            }

        } else
            setVisibility(View.GONE);
    }

    private void init() {

        app = (App) context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.block_search_result_service, this);
        AnnotateUtil.initBindView(this, this);

        // Hidden until setList supplies at least one product, so an unused block takes no space in
        // its parent.
        setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        if (v == moreView) {
            // Opens the full product search with the same key under "INTENT_TAG".
            app.openActivity(SearchProductAct.class, "INTENT_TAG", searchKey);
        }
    }
}
