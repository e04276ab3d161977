/*
 * Lays out three equal-width TextViews in a row and styles the one at position as selected and the
 * others as normal. refresh re-applies the background and text style to all three, and it runs
 * after every change of position or styles. A tap selects the tapped item and then notifies the
 * listener, while setPosition changes the selection without notifying.
 */
package com.sy.woaixing.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy.woaixing.R;

/**
 * 三选一：三个并排的选项，选中的一项换背景和文字样式，点选时通知监听者
 */
public class WgThreeSelector extends LinearLayout implements View.OnClickListener {

    private Context context;
    /**
     * There are always three items; setItems and the positions given to the listener assume
     * indices 0 to 2.
     */
    private TextView[] items = new TextView[3];
    /**
     * A value outside 0 to 2 leaves every item styled as unselected.
     */
    private int position = 0;
    private int normalStyle = R.style.TEXT_BLACK_26PX_87A;
    private int selectedStyle = R.style.TEXT_WHITE_26PX_100A;
    private OnWgThreeSelectorListener listener;

    public interface OnWgThreeSelectorListener {
        void onSelected(int position);
    }

    public WgThreeSelector(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public WgThreeSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        // The margin goes only before the second and third items, which leaves gaps between the
        // items but none at the edges.
        int margin = context.getResources().getDimensionPixelSize(R.dimen.new_16px);
        for (int i = 0; i < items.length; i++) {
            items[i] = new TextView(context);
            items[i].setGravity(Gravity.CENTER);
            items[i].setOnClickListener(this);
            // Zero width with weight 1 splits the row's width equally among the three items.
            LayoutParams params = new LayoutParams(0, context.getResources().getDimensionPixelSize(R.dimen.new_60px), 1);
            params.leftMargin = i > 0 ? margin : 0;
            addView(items[i], params);
        }
        // Applies the default styles, so the first item shows as selected before any other call.
        refresh();
    }

    /**
     * 三个选项的文字
     */
    public void setItems(String first, String second, String third) {
        items[0].setText(first);
        items[1].setText(second);
        items[2].setText(third);
    }

    /**
     * 未选中与选中的文字样式
     */
    public void setTextStyles(int normalStyle, int selectedStyle) {
        this.normalStyle = normalStyle;
        this.selectedStyle = selectedStyle;
        refresh();
    }

    /**
     * 选中第 position 项，不通知监听者
     */
    public void setPosition(int position) {
        this.position = position;
        refresh();
    }

    public void setOnWgThreeSelectorListener(OnWgThreeSelectorListener listener) {
        this.listener = listener;
    }

    private void refresh() {
        for (int i = 0; i < items.length; i++) {
            boolean selected = i == position;
            items[i].setBackgroundResource(selected ? R.drawable.theme_bg_round_corner : R.drawable.grey_frame_white_bg_round_corner);
            // Both the background and the text style are reset on every item, so a style change
            // takes effect on all three at once.
            items[i].setTextAppearance(context, selected ? selectedStyle : normalStyle);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < items.length; i++) {
            if (v == items[i]) {
                position = i;
                refresh();
                // The listener is optional; without one, a tap still changes the selection.
                if (listener != null) {
                    listener.onSelected(i);
                }
            }
        }
    }
}
