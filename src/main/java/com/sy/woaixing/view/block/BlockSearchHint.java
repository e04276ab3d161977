/*
 * A grid of search hint titles, four per row, with three vertical divider views placed at the
 * column boundaries. initView sets up the adapter, the four-column grid and the divider positions.
 * setTitles fills the adapter and sizes the list to fit the number of rows.
 */
package com.sy.woaixing.view.block;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.TitleAdapter;

import lib.frame.util.ViewUtil;
import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;
import lib.frame.view.recyclerView.RecyclerView;

public class BlockSearchHint extends RelativeLayout{

    private Context context;

    @BindView(id = R.id.block_search_hint_list)
    private RecyclerView hintList;

    @BindView(id = R.id.block_search_hint_divider_0)
    private View firstDivider;

    @BindView(id = R.id.block_search_hint_divider_1)
    private View secondDivider;

    @BindView(id = R.id.block_search_hint_divider_2)
    private View thirdDivider;

    private TitleAdapter hintAdapter;

    private String[] hintTitles;

    /**
     * Pixel height last given to the list; 0 until setTitles runs.
     */
    private int listHeight = 0;

    public BlockSearchHint(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BlockSearchHint(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public BlockSearchHint(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * The row count rounds up. For example, 9 titles give 2 full rows plus 1 partial, so 3 rows;
     * the height is then 3 row heights plus 3 pixels for the dividers. 8 titles give exactly 2
     * rows, and an empty array gives a height of 0. titles must be non-null, because its length is
     * read.
     */
    public void setTitles(String[] titles){
        hintTitles = titles;
        hintAdapter.setTitles(titles);

        // 行数 * 行高 + 行数（分割线）
        listHeight = (titles.length / 4 + (titles.length % 4 > 0 ? 1 : 0)) * context.getResources().getDimensionPixelSize(R.dimen.new_70px) + titles.length / 4 + (titles.length % 4 > 0 ? 1 : 0);
        ViewUtil.setViewSize(hintList, ViewGroup.LayoutParams.MATCH_PARENT, listHeight);
    }

    private void initView(){
        LayoutInflater.from(context).inflate(R.layout.block_search_hint, this);
        AnnotateUtil.initBindView(this, this);

        hintAdapter = new TitleAdapter(context);
        hintList.setAdapter(hintAdapter);
        // Four columns match the four-per-row arithmetic in setTitles and the three divider views.
        hintList.setGridLayout(4);
        hintList.setDefaultDivider();

        // Splits the screen width, minus the margin on both sides, into four equal columns. If the
        // margin resolved to 12 pixels on a 1080-pixel screen, each column would be (1080 - 24) /
        // 4 = 264, putting the dividers at 264, 528 and 792.
        int dividerStartX = (ViewUtil.screenWidth - context.getResources().getDimensionPixelSize(R.dimen.new_12px) * 2) / 4;
        firstDivider.setX(dividerStartX);
        secondDivider.setX(dividerStartX * 2);
        thirdDivider.setX(dividerStartX * 3);
    }

}
