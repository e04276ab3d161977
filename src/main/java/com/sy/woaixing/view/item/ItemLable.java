/*
 * A clickable tag chip used to pick personal labels, capped at five in total. A click notifies the
 * listener and flips the tag's selected flag. It then counts the selected entries in the static
 * LableAct.lableInfos list and compares that count with the room left after
 * LableAct.selectedLables. Over the limit, it shows a toast and deselects the tag. setLableInfo
 * repaints the chip from the bean after every click.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.bean.LableInfo;
import com.sy.woaixing.page.activity.personal.LableAct;

import lib.frame.util.ViewUtil;

/**
 * @Description 显示和选择个人标签
 */
public class ItemLable extends TextView implements View.OnClickListener {

    private Context context;
    private LableInfo lableInfo;
    private String content;
    /**
     * Recounted from zero on every click, so it never carries over between clicks.
     */
    private int selectedCount;  //用户已经选择个数

    private OnLableSelectedListener listener;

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
        // The initial background is a selector; the first setLableInfo call replaces it with one
        // of two fixed drawables.
        setBackgroundResource(R.drawable.selector_btn_theme_frame_round_corner);
        setPadding(context.getResources().getDimensionPixelSize(R.dimen.new_24px),
                context.getResources().getDimensionPixelSize(R.dimen.new_8px),
                context.getResources().getDimensionPixelSize(R.dimen.new_24px),
                context.getResources().getDimensionPixelSize(R.dimen.new_8px));
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
    }

    public ItemLable(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ItemLable(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ItemLable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    @Override
    public void onClick(View v) {
        // The listener receives the bean before its flag flips, so it sees the pre-click selected
        // state.
        if (listener != null) {
            listener.onLableSelected(lableInfo);
        }
        lableInfo.setSelected(!lableInfo.isSelected());
        selectedCount = 0;
        for (int i = 0; i < LableAct.lableInfos.size(); i++) {
            if (LableAct.lableInfos.get(i).isSelected()) {
                selectedCount++;
            }
        }
        // The room left is 5 minus the size of selectedLables. With 2 already saved, room is 3; if
        // this click makes 4 tags selected, 4 > 3 shows the toast and the tag is set back to
        // unselected.
        if (selectedCount > 5 - LableAct.selectedLables.size()) {
            ViewUtil.showToast(context, "最多只能选择五个标签");
            lableInfo.setSelected(false);
        }
        // Repaints after the possible revert, so the chip shows the final state.
        setLableInfo(lableInfo);
    }

    public void setOnItemLableListener(OnLableSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * @Description 点击事件回调
     */
    public interface OnLableSelectedListener {
        void onLableSelected(LableInfo lableInfo);
    }
}
