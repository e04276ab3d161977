/*
 * Shows one selectable report label as a rounded text chip. Tapping it toggles the label's
 * selected flag. It then counts selected labels across the static list ReportAct.labels and undoes
 * the tap if more than one is selected, so at most one label stays chosen. It redraws the chip
 * from that flag.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.bean.LableInfo;
import com.sy.woaixing.page.activity.personal.ReportAct;

import lib.frame.util.ViewUtil;

public class ItemReportLable extends TextView implements View.OnClickListener {


    private String content;
    private Context context;

    /**
     * Shows the title and styles the chip from isSelected(): white text on the filled theme
     * background when selected, grey text on the outlined frame when not.
     */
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

    /**
     * Default look before any label is bound, with 24px horizontal and 8px vertical padding taken
     * from dimension resources, and centred text.
     */
    private void init() {
        setTextAppearance(context, R.style.TEXT_BLACK_28PX_54A);
        setBackgroundResource(R.drawable.selector_btn_theme_frame_round_corner);
        setPadding(context.getResources().getDimensionPixelSize(R.dimen.new_24px),
                context.getResources().getDimensionPixelSize(R.dimen.new_8px),
                context.getResources().getDimensionPixelSize(R.dimen.new_24px),
                context.getResources().getDimensionPixelSize(R.dimen.new_8px));
        setGravity(Gravity.CENTER);

        setOnClickListener(this);


    }

    public ItemReportLable(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ItemReportLable(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ItemReportLable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }


    private OnItemLableListener listener;
    private LableInfo lableInfo;

    private int selectedCount;

    /**
     * The listener is told before the toggle and before the one-label check, so it sees the
     * label's previous state and is called even when the tap is undone.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onLableSelected(lableInfo);
        }
        lableInfo.setSelected(!lableInfo.isSelected());
        selectedCount=0;
        // The count covers ReportAct.labels, so this chip's lableInfo must be an element of that
        // list to be counted. Example: one label already selected, tap a second one, the count is
        // 2, a toast is shown and the second is reset. Tapping the selected one makes the count 0.
        for (int i = 0; i < ReportAct.labels.size(); i++) {
            if (ReportAct.labels.get(i).isSelected()) {
                selectedCount++;
            }
        }
        if(selectedCount>1){
            ViewUtil.showToast(context,"最多只能选择一个标签");
            lableInfo.setSelected(false);
        }
        // Redraws from the final flag, so a rejected selection shows as unselected.
        setLableInfo(lableInfo);

    }


    public void setOnItemLableListener(OnItemLableListener listener) {
        this.listener = listener;
    }

    public interface OnItemLableListener {
        public void onLableSelected(LableInfo lableInfo);
    }


}
