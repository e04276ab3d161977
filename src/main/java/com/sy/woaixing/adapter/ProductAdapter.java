/*
 * Binds a list of ProductInfo entries one-to-one onto ItemProduct rows, each created fresh by
 * createItemHolder. setProducts replaces the list and redraws it, and a null list yields zero
 * rows.
 */
package com.sy.woaixing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sy.woaixing.bean.ProductInfo;
import com.sy.woaixing.view.item.ItemProduct;

import java.util.List;

import lib.frame.view.recyclerView.BaseRecyclerAdapter;
import lib.frame.view.recyclerView.BaseViewHolder;

public class ProductAdapter extends BaseRecyclerAdapter {

    private List<ProductInfo> productList;

    public ProductAdapter(Context context) {
        super(context);
    }

    /**
     * The caller's list is stored by reference, so later edits to it appear on screen only after
     * another refresh.
     */
    public void setProducts(List<ProductInfo> products) {
        this.productList = products;
        notifyDataSetChanged();
    }

    /**
     * The cast relies on createItemHolder producing only ItemProduct views.
     */
    @Override
    public void bindView(View convertView, int position) {
        ((ItemProduct) convertView).setProductInfo(productList.get(position));
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(new ItemProduct(context));
    }

    @Override
    public int getItemCount() {
        return productList != null ? productList.size() : 0;
    }
}
