/*
 * Shows VIP plans as a single-choice list, one ItemVipSelecte row per ProductInfo, where the
 * chosen plan is the one whose selected flag is set. bindView stores each row's position as its
 * view tag and makes this adapter the row's click listener. onClick rewrites every flag so only
 * the tapped row stays selected, then redraws the list. getSelectedPosition reads the choice back.
 */
package com.sy.woaixing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sy.woaixing.bean.ProductInfo;
import com.sy.woaixing.view.item.ItemVipSelecte;

import java.util.List;

import lib.frame.view.recyclerView.BaseRecyclerAdapter;
import lib.frame.view.recyclerView.BaseViewHolder;

/**
 * 会员套餐：单选，选中的一项由套餐的 selected 标记
 */
public class VipProductAdapter extends BaseRecyclerAdapter implements View.OnClickListener {

    /**
     * Held by reference, so onClick writes its flags into the caller's own ProductInfo objects.
     */
    private List<ProductInfo> products;

    public VipProductAdapter(Context context) {
        super(context);
    }

    public void setProducts(List<ProductInfo> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    /**
     * 选中的套餐的位置，没有选中的为 0
     */
    public int getSelectedPosition() {
        // Scans from the start, so the first flagged plan wins. For example, flags false, true,
        // true give 1. A null or empty list, or no flag set, falls through to 0.
        for (int i = 0; products != null && i < products.size(); i++) {
            if (products.get(i).isSelected()) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void bindView(View convertView, int position) {
        ItemVipSelecte item = (ItemVipSelecte) convertView;
        item.setProductInfo(products.get(position));
        // onClick reads this tag back to learn which row was tapped.
        item.setTag(position);
        item.setOnClickListener(this);
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View item = new ItemVipSelecte(context);
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder(item);
    }

    @Override
    public int getItemCount() {
        return products != null ? products.size() : 0;
    }

    @Override
    public void onClick(View v) {
        // Every row shares this listener, so the tag set in bindView is the only way to tell rows
        // apart.
        int position = (int) v.getTag();
        for (int i = 0; i < products.size(); i++) {
            products.get(i).setSelected(i == position);
        }
        notifyDataSetChanged();
    }
}
