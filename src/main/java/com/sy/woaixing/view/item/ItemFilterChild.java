/*
 * Renders one filter option as a label whose background and text style switch between a selected
 * and an unselected look based on the ColumnInfo flag. The constructors inflate the layout and
 * bind the label. setColumnInfo is the only place the look changes, so a selection toggle only
 * shows after it is called again.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.bean.ColumnInfo;

import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

/**
 * @Description 筛选子item
 */
public class ItemFilterChild extends RelativeLayout  {

    private Context context;
    @BindView(id = R.id.item_filter_child)
    private TextView label;
    private ColumnInfo columnInfo;

    public void setColumnInfo(ColumnInfo columnInfo) {
        this.columnInfo = columnInfo;
        label.setText(columnInfo.getName());
        label.setBackgroundResource(columnInfo.isSelected() ? R.drawable.theme_bg_round_corner : R.drawable.grey_frame_white_bg_round_corner);
        // Both branches set a full style, so a recycled view that was selected is fully reset when
        // bound to an unselected column.
        label.setTextAppearance(context, columnInfo.isSelected() ? R.style.TEXT_WHITE_24PX_100A : R.style.TEXT_BLACK_24PX_87A);
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.item_filter_child, this);
        AnnotateUtil.initBindView(this, this);
    }

    public ItemFilterChild(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ItemFilterChild(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ItemFilterChild(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

}
