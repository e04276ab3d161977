/*
 * Shows one row of a ranked search list: a numbered tag and a title. Tapping the row posts event
 * 11003 with the title on the default EventBus. A subscriber elsewhere decides what the tap does.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.woaixing.R;

import lib.frame.bean.EventBase;
import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

import org.greenrobot.eventbus.EventBus;

public class ItemSearchRank extends RelativeLayout implements View.OnClickListener {


    @BindView(id = R.id.item_search_rank_tag)
    private TextView tagView;
    @BindView(id = R.id.item_search_rank_title)
    private TextView titleView;
    private Context context;
    private int position;

    /**
     * The tag background is set by the caller, since the row itself does not choose a colour from
     * its position.
     */
    public void setTagColor(int resId) {
        tagView.setBackgroundResource(resId);

    }

    private String title;

    /**
     * position is zero-based and shown as position + 1. For example, 0 shows "1" and 9 shows "10".
     */
    public void setData(int position, String title) {
        this.position = position;
        this.title = title;
        tagView.setText("" + (position + 1));
        titleView.setText(title);
    }

    /**
     * Views must be inflated before initBindView fills the annotated fields. The selector
     * background gives press feedback for the row click.
     */
    private void init() {
        LayoutInflater.from(context).inflate(R.layout.item_search_rank, this);
        AnnotateUtil.initBindView(this, this);
        setOnClickListener(this);
        setBackgroundResource(R.drawable.selector_btn);

    }

    public ItemSearchRank(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ItemSearchRank(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ItemSearchRank(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }


    /**
     * title is null if setData has not been called yet.
     */
    @Override
    public void onClick(View v) {

                EventBus.getDefault().post(new EventBase(11003, title));

    }


}
