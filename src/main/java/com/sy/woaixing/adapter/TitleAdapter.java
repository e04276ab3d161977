/*
 * Shows an array of titles as centred, single-line TextViews that are styled on each bind. A tap
 * is broadcast on the default EventBus as an EventBase with code 11003 that carries the tapped
 * title string. The adapter neither tracks a selection nor closes anything, so reacting to the
 * pick is left to subscribers.
 */
package com.sy.woaixing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sy.woaixing.R;

import lib.frame.bean.EventBase;
import lib.frame.view.recyclerView.BaseRecyclerAdapter;
import lib.frame.view.recyclerView.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;

public class TitleAdapter extends BaseRecyclerAdapter implements View.OnClickListener {

    private String[] titles;

    public void setTitles(String[] titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    public TitleAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(View convertView, int position) {
        TextView t = (TextView) convertView;
        t.setTextAppearance(context, R.style.TEXT_BLACK_28PX_87A);
        // Together with setSingleLine, this cuts a long title at the end with an ellipsis instead
        // of wrapping it past the fixed height.
        t.setEllipsize(TextUtils.TruncateAt.END);
        t.setGravity(Gravity.CENTER);
        t.setSingleLine();
        t.setBackgroundResource(R.drawable.selector_btn);
        // Height is fixed to the 70px dimension, and the padding below is horizontal only, so text
        // stays vertically centred by gravity.
        t.setHeight(context.getResources().getDimensionPixelSize(R.dimen.new_70px));
        t.setPadding(context.getResources().getDimensionPixelSize(R.dimen.new_5px), 0, context.getResources().getDimensionPixelSize(R.dimen.new_5px), 0);
        t.setText(titles[position]);
        t.setTag(position);
        t.setOnClickListener(this);
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(new TextView(context));
    }

    @Override
    public int getItemCount() {
        return titles != null ? titles.length : 0;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // The event carries the title text itself rather than its index, so a subscriber has to
        // match on the string.
        EventBus.getDefault().post(new EventBase(11003, titles[position]));
    }
}
