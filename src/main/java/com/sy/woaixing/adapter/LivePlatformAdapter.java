/*
 * Shows live platforms as ItemSetting rows and opens the binding screen for the tapped one. At
 * bind time each row stores its position in its tag. onClick reads that position back to choose
 * the LivePlatformInfo, which it passes to LivePlatformBindingAct under the key "INTENT_TAG".
 */
package com.sy.woaixing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.LivePlatformInfo;
import com.sy.woaixing.page.activity.setting.LivePlatformBindingAct;
import com.sy.woaixing.view.item.ItemSetting;

import java.util.List;

import lib.frame.util.ViewUtil;
import lib.frame.view.recyclerView.BaseRecyclerAdapter;
import lib.frame.view.recyclerView.BaseViewHolder;

/**
 * 直播平台列表：每行是平台名称和绑定的昵称，点选一行打开该平台的绑定页
 */
public class LivePlatformAdapter extends BaseRecyclerAdapter implements View.OnClickListener {

    private List<LivePlatformInfo> platforms;
    private App app;

    public LivePlatformAdapter(Context context) {
        super(context);
        app = (App) context.getApplicationContext();
    }

    public void setPlatforms(List<LivePlatformInfo> platforms) {
        this.platforms = platforms;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View convertView, int position) {
        ItemSetting item = (ItemSetting) convertView;
        LivePlatformInfo platform = platforms.get(position);
        // The third value falls back to a fixed placeholder when the open name is null or empty.
        // The first argument is 0 here, where PayAccountAdapter passes an icon id.
        item.setData(0, platform.getThirdpartyCodeName(), !TextUtils.isEmpty(platform.getOpenName()) ? platform.getOpenName() : "未设置");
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
        return platforms != null ? platforms.size() : 0;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // The platform object itself is passed, so the opened page receives the same entry the row
        // showed at its last bind.
        app.openActivity(LivePlatformBindingAct.class, "INTENT_TAG", platforms.get(position));
    }
}
