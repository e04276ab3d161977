/*
 * Shows one filter group as a title above a four-column grid of child options fed by
 * FilterChildAdapter. initView sets up the grid and adapter once. setFilterInfo swaps in the
 * group's children and sets the list's height explicitly so that every row fits.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.adapter.FilterChildAdapter;
import com.sy.woaixing.bean.FilterInfo;

import lib.frame.util.ViewUtil;
import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;
import lib.frame.view.recyclerView.RecyclerView;

/**
 * @Description 筛选
 */
public class ItemFilter extends RelativeLayout {

    private Context context;
    @BindView(id = R.id.item_filter_tite)
    private TextView title;
    @BindView(id = R.id.item_filter_list)
    private RecyclerView list;
    private FilterInfo filterInfo;
    /**
     * Created once in initView and refilled with setColumns on each setFilterInfo call.
     */
    private FilterChildAdapter adapter;

    public void setFilterInfo(FilterInfo filterInfo) {
        this.filterInfo = filterInfo;
        title.setText(filterInfo.getName());
        adapter.setColumns(filterInfo.getChildren());
        // number of rows, four children per row
        int size = filterInfo.getChildren().size() / 4 + (filterInfo.getChildren().size() % 4 > 0 ? 1 : 0);
        // Ceiling division: 9 children give 9/4 = 2 plus 1 for the remainder, so 3 rows and a
        // height of 3 × new_80px. 8 children give exactly 2 rows, and an empty list gives a height
        // of 0. getChildren must not return null.
        ViewUtil.setViewSize(list, ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.new_80px) * size);
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.item_filter, this);
        AnnotateUtil.initBindView(this, this);
        // This column count must match the 4 used in setFilterInfo's row calculation, or the
        // computed height will not fit the grid.
        list.setGridLayout(4);
        adapter = new FilterChildAdapter(context);
        list.setAdapter(adapter);
    }

    public ItemFilter(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ItemFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ItemFilter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

}
