/*
 * A tag chip that displays a label's title in a selected or unselected style, using the same
 * styles and drawables as ItemLable but starting from a grey rounded background. setLableInfo sets
 * the text through setContent and picks the text style and background from the bean's selected
 * flag.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.bean.LableInfo;

/**
 * @Description 显示个人标签的提示
 */
public class ItemLableHint extends TextView implements View.OnClickListener {

    private Context context;
    private LableInfo lableInfo;
    private String content;
    /**
     * Declared but never assigned or read in this class.
     */
    private int position;

    public void setLableInfo(LableInfo lableInfo) {
        this.lableInfo = lableInfo;
        setContent(lableInfo.getTitle());
        if (lableInfo.isSelected()) {
            setTextAppearance(context, R.style.TEXT_WHITE_28PX_100A);
            setBackgroundResource(R.drawable.theme_bg_round_corner);
        } else {
            setTextAppearance(context, R.style.TEXT_BLACK_28PX_54A);
            setBackgroundResource(R.drawable.theme_frame_round);
        }
    }

    public void setContent(String content) {
        this.content = content;
        setText(content);
    }

    private void initView() {
        setTextAppearance(context, R.style.TEXT_BLACK_28PX_54A);
        // The grey background remains only until setLableInfo swaps in the selected or unselected
        // drawable.
        setBackgroundResource(R.drawable.grey_bg_round_corner);
        // Padding is resolved from dimension resources to pixels: new_24px on the left and right,
        // new_8px on the top and bottom.
        setPadding(context.getResources().getDimensionPixelSize(R.dimen.new_24px),
                context.getResources().getDimensionPixelSize(R.dimen.new_8px),
                context.getResources().getDimensionPixelSize(R.dimen.new_24px),
                context.getResources().getDimensionPixelSize(R.dimen.new_8px));
        setGravity(Gravity.CENTER);
    }

    public ItemLableHint(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ItemLableHint(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ItemLableHint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    @Override
    public void onClick(View v) {
    }
}
