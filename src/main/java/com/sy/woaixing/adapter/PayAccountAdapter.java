/*
 * Shows payment accounts as ItemSetting rows, each labelled with its icon id and its getBak1 text.
 * onClick finds which PayAccountInfo to send by reading the row position stored in the tag at bind
 * time.
 */
package com.sy.woaixing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.PayAccountInfo;
import com.sy.woaixing.view.item.ItemSetting;

import java.util.List;

import lib.frame.bean.EventBase;
import lib.frame.util.ViewUtil;
import lib.frame.view.recyclerView.BaseRecyclerAdapter;
import lib.frame.view.recyclerView.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * 开户银行列表：点选一项后以事件 1107 发出所选的银行，并关闭当前页面
 */
public class PayAccountAdapter extends BaseRecyclerAdapter implements View.OnClickListener {

    private List<PayAccountInfo> payTypes;
    private App app;

    public PayAccountAdapter(Context context) {
        super(context);
        // App is taken from the application context and used in onClick to close the page.
        app = (App) context.getApplicationContext();
    }

    public void setPayTypes(List<PayAccountInfo> payTypes) {
        this.payTypes = payTypes;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View convertView, int position) {
        ItemSetting item = (ItemSetting) convertView;
        PayAccountInfo payAccount = payTypes.get(position);
        item.setData(payAccount.getIconId(), payAccount.getBak1(), "");
        // The tag is refreshed on each bind because the view may be reused at another position.
        item.setTag(position);
        item.setOnClickListener(this);
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        ItemSetting item = new ItemSetting(context);
        ViewUtil.setViewSize(item, -1, ViewUtil.DEFAULT_SIZE);
        return new BaseViewHolder(item);
    }

    @Override
    public int getItemCount() {
        return payTypes != null ? payTypes.size() : 0;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // The event is posted before the page is finished, so the selection is sent while this
        // page still exists.
        EventBus.getDefault().post(new EventBase(1107, payTypes.get(position)));
        app.finishActivity(app.getCurrentActivity());
    }
}
