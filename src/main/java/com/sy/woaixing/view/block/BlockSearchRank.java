/*
 * Shows a two-column grid of ranked titles whose height is set from the number of titles, so every
 * row is laid out at once. init wires the adapter, the two-column grid and the default divider in
 * the constructor. setTitles then hands the titles to the adapter and resizes the list to fit.
 */
package com.sy.woaixing.view.block;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.SearchRankAdapter;

import lib.frame.util.ViewUtil;
import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;
import lib.frame.view.recyclerView.RecyclerView;

public class BlockSearchRank extends RelativeLayout {
    private Context context;

    private int listHeight = 0;

    private String[] titles;

    @BindView(id = R.id.block_search_rank_list)
    private RecyclerView rankList;
    private SearchRankAdapter rankAdapter;

    public BlockSearchRank(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BlockSearchRank(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BlockSearchRank(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        rankAdapter.setTitles(titles);

        // Rows are the title count divided by two, rounded up. Height is rows times the row
        // dimension plus one pixel per row, because n/2 plus the odd-count term equals the row
        // count again. Example: 5 titles with a 70 px row gives 3 × 70 + 2 + 1 = 213 px. Zero
        // titles give a height of 0.
        listHeight = (titles.length / 2 + (titles.length % 2 > 0 ? 1 : 0))
                * context.getResources().getDimensionPixelSize(R.dimen.new_70px) + (titles.length / 2)
                + (titles.length % 2 > 0 ? 1 : 0);

        ViewUtil.setViewSize(rankList, ViewGroup.LayoutParams.MATCH_PARENT, listHeight);

    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.block_search_rank, this);
        AnnotateUtil.initBindView(this, this);

        rankAdapter = new SearchRankAdapter(context);
        rankList.setAdapter(rankAdapter);
        // Two columns here are what the row count in setTitles assumes. Changing the span means
        // changing that formula too.
        rankList.setGridLayout(2);
        rankList.setDefaultDivider();
    }
}
