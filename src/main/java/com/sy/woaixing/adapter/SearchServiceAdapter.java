/*
 * Presents product search results by binding each ProductInfo to an ItemSearchResultService row,
 * one row per entry. setProducts replaces the result list and refreshes everything, and the
 * adapter handles no clicks itself.
 */
package com.sy.woaixing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sy.woaixing.bean.ProductInfo;
import com.sy.woaixing.view.item.ItemSearchResultService;

import java.util.List;

import lib.frame.view.recyclerView.BaseRecyclerAdapter;
import lib.frame.view.recyclerView.BaseViewHolder;

public class SearchServiceAdapter extends BaseRecyclerAdapter {

    private List<ProductInfo> productList;

    public SearchServiceAdapter(Context context) {
        super(context);
    }

    /**
     * A new search result set replaces the old one wholesale; passing null clears the list to zero
     * rows.
     */
    public void setProducts(List<ProductInfo> productList) {
        this.productList = productList;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View convertView, int position) {
        // Each row gets the entry at its own position, so rows follow list order exactly.
        ItemSearchResultService s = (ItemSearchResultService) convertView;
        s.setProductInfo(productList.get(position));
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(new ItemSearchResultService(context));
    }

    @Override
    public int getItemCount() {
        return productList != null ? productList.size() : 0;
    }

}
