/*
 * Lays out a flat list of MainPageStar values as rows of two in a RecyclerView, with each row an
 * ItemMainPageNormal view. setStars swaps in the list and refreshes the whole adapter.
 * getItemCount halves the list size and rounds up, and bindView maps row n to list indices 2n and
 * 2n+1.
 */
package com.sy.woaixing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sy.woaixing.bean.MainPageStar;
import com.sy.woaixing.view.item.ItemMainPageNormal;

import java.util.List;

import lib.frame.view.recyclerView.BaseRecyclerAdapter;
import lib.frame.view.recyclerView.BaseViewHolder;

public class MainPageStarAdapter extends BaseRecyclerAdapter {

    private List<MainPageStar> starList;

    public MainPageStarAdapter(Context context) {
        super(context);
    }

    public void setStars(List<MainPageStar> starList) {
        this.starList = starList;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View convertView, int position) {
        // The cast holds because createItemHolder only ever builds ItemMainPageNormal views.
        ItemMainPageNormal i = (ItemMainPageNormal) convertView;
        // each row shows two stars; the right one may be missing on the last row
        MainPageStar leftItem = starList.get(position * 2);
        i.setData(leftItem, position * 2 + 1 < starList.size() ? starList.get(position * 2 + 1) : null);
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(new ItemMainPageNormal(context));
    }

    @Override
    public int getItemCount() {
        if (starList == null) {
            return 0;
        }
        // Rounds up so that an odd leftover gets its own row: 5 stars give 5/2 + 1 = 3 rows, and
        // the last row holds only index 4.
        return starList.size() / 2 + (starList.size() % 2 > 0 ? 1 : 0);
    }
}
