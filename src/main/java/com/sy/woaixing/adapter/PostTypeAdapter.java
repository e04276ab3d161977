/*
 * Lists post types as plain TextViews that this adapter styles itself, and turns a tap into a
 * choice. The tapped PostTypeInfo is posted on the default EventBus, and then the current screen
 * is closed. The adapter keeps no selection state of its own; the pick reaches the rest of the app
 * only through the event.
 */
package com.sy.woaixing.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.PostTypeInfo;

import java.util.List;

import lib.frame.bean.EventBase;
import lib.frame.util.ViewUtil;
import lib.frame.view.recyclerView.BaseRecyclerAdapter;
import lib.frame.view.recyclerView.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;

public class PostTypeAdapter extends BaseRecyclerAdapter implements View.OnClickListener {

    private List<PostTypeInfo> postTypes;
    private App app;

    public PostTypeAdapter(Context context) {
        super(context);
        // Keeps the application object so that onClick can reach the activity helpers on App.
        app = (App) context.getApplicationContext();
    }

    public void setPostTypes(List<PostTypeInfo> postTypes) {
        this.postTypes = postTypes;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View convertView, int position) {
        // Styling is reapplied on every bind because createItemHolder returns a bare TextView. A
        // recycled view therefore always ends up with the same look, tag and listener, whatever it
        // showed before.
        TextView t = (TextView) convertView;
        t.setTextAppearance(context, R.style.TEXT_BLACK_28PX_87A);
        // Width is left at ViewUtil.DEFAULT_SIZE, and only the height is fixed to the 80px
        // dimension.
        ViewUtil.setViewSize(t, ViewUtil.DEFAULT_SIZE, context.getResources().getDimensionPixelSize(R.dimen.new_80px));
        t.setBackgroundResource(R.drawable.selector_setting_item);
        t.setGravity(Gravity.CENTER_VERTICAL);
        t.setPadding(context.getResources().getDimensionPixelSize(R.dimen.new_24px), 0, context.getResources().getDimensionPixelSize(R.dimen.new_24px), 0);
        t.setSingleLine();
        t.setText(postTypes.get(position).getName());
        t.setTag(position);
        t.setOnClickListener(this);
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(new TextView(context));
    }

    @Override
    public int getItemCount() {
        return postTypes != null ? postTypes.size() : 0;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // Event code 1108 carries the tapped PostTypeInfo. The event is posted first, and the
        // screen is closed only afterwards.
        EventBus.getDefault().post(new EventBase(1108, postTypes.get(position)));
        // Closes whichever activity App reports as current at the moment of the tap.
        app.finishActivity(app.getCurrentActivity());
    }
}
