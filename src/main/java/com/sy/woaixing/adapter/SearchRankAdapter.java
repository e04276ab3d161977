/*
 * Renders an array of search titles as ranked ItemSearchRank rows, passing each row its index and
 * title. The first three positions get red, blue and orange tags in that order, and every later
 * row gets a grey one.
 */
package com.sy.woaixing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sy.woaixing.R;
import com.sy.woaixing.view.item.ItemSearchRank;

import lib.frame.view.recyclerView.BaseRecyclerAdapter;
import lib.frame.view.recyclerView.BaseViewHolder;

public class SearchRankAdapter extends BaseRecyclerAdapter {

    private String[] titles;

    public void setTitles(String[] titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    public SearchRankAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(View convertView, int position) {
        ItemSearchRank s = (ItemSearchRank) convertView;
        s.setData(position, titles[position]);
        // Every branch calls setTagColor, so a recycled row never keeps the colour of the position
        // it showed earlier; for example, position 4 falls through to grey.
        if (position==0) {
            s.setTagColor(R.drawable.tag_red_small_round_conner);
        } else if (position==1) {
            s.setTagColor(R.drawable.tag_blue_small_round_conner);
        } else if (position==2) {
            s.setTagColor(R.drawable.tag_orange_small_round_conner);
        } else {
            s.setTagColor(R.drawable.tag_grey_small_round_conner);
        }
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(new ItemSearchRank(context));
    }

    @Override
    public int getItemCount() {
        // Row count follows the array length directly, with a null array meaning no rows.
        return titles != null ? titles.length : 0;
    }
}
