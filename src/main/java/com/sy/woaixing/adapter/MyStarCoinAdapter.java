/*
 * Puts a star-count header at position 0 and the StarCoinExchangeInfo records after it. It uses
 * the same offset-by-one layout as MyCoinAdapter, but with BlockMyStarHeader and ItemMyStarCoin
 * views. getItemCount is 1 plus the record count, so a null or empty record list still shows the
 * header.
 */
package com.sy.woaixing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sy.woaixing.bean.MyStarCoinInfo;
import com.sy.woaixing.bean.StarCoinExchangeInfo;
import com.sy.woaixing.view.block.BlockMyStarHeader;
import com.sy.woaixing.view.item.ItemMyStarCoin;

import java.util.List;

import lib.frame.view.recyclerView.BaseRecyclerAdapter;
import lib.frame.view.recyclerView.BaseViewHolder;

/**
 * 我的星星：第 0 项是星星数的头部，其后是星星的获得记录
 */
public class MyStarCoinAdapter extends BaseRecyclerAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_EXCHANGE = 1;

    /**
     * May be null until it is set, and is handed to the header unchanged.
     */
    private MyStarCoinInfo myStarCoinInfo;
    private List<StarCoinExchangeInfo> exchanges;

    public MyStarCoinAdapter(Context context) {
        super(context);
    }

    public void setMyStarCoinInfo(MyStarCoinInfo myStarCoinInfo) {
        this.myStarCoinInfo = myStarCoinInfo;
        notifyDataSetChanged();
    }

    public void setExchanges(List<StarCoinExchangeInfo> exchanges) {
        this.exchanges = exchanges;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_EXCHANGE;
    }

    @Override
    public void bindView(View convertView, int position) {
        // Position 0 is always the header. Any other position p reads exchanges[p - 1], so p = 1
        // gives the first record.
        if (position == 0) {
            ((BlockMyStarHeader) convertView).setMyStarCoinInfo(myStarCoinInfo);
        } else {
            ((ItemMyStarCoin) convertView).setStarCoinExchangeInfo(exchanges.get(position - 1));
        }
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Both views get full width and wrap height because they are created outside any parent.
        View item = viewType == TYPE_HEADER ? new BlockMyStarHeader(context) : new ItemMyStarCoin(context);
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder(item);
    }

    @Override
    public int getItemCount() {
        return 1 + (exchanges != null ? exchanges.size() : 0);
    }
}
