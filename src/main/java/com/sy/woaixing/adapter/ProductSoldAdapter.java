/*
 * Fills an ItemProductSold row from each ProductInfo in the supplied list, keeping list order. The
 * adapter has no click handling; setProducts sets the data and redraws, and a null list shows
 * nothing.
 */
package com.sy.woaixing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sy.woaixing.bean.ProductInfo;
import com.sy.woaixing.view.item.ItemProductSold;

import java.util.List;

import lib.frame.view.recyclerView.BaseRecyclerAdapter;
import lib.frame.view.recyclerView.BaseViewHolder;


public class ProductSoldAdapter extends BaseRecyclerAdapter{

    private List<ProductInfo> productList;

    /**
     * Keeps the caller's list as given and notifies a full data change, so all rows rebind.
     */
    public void setProducts(List<ProductInfo> products) {
        this.productList = products;
        notifyDataSetChanged();
    }

    public ProductSoldAdapter(Context context) {
        super(context);
    }
    
    /**
     * The view always comes from createItemHolder, so the ItemProductSold cast holds.
     */
    @Override
    public void bindView(View convertView, int position) {
        ((ItemProductSold) convertView).setProductInfo(productList.get(position));

    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(new ItemProductSold(context));
    }

    @Override
    public int getItemCount() {
        return productList != null ? productList.size() : 0;
    }
}
