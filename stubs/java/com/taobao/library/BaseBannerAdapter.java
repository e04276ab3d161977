/*
 * Stand-in for VerticalBannerView's adapter (not served): holds the items, makes a row view with
 * getView(parent), fills a row with setItem(view, item); setData(list) replaces the items and tells
 * the banner.
 */
package com.taobao.library;

import android.view.View;

import java.util.List;

public abstract class BaseBannerAdapter<T> {

    private List<T> datas;
    private VerticalBannerView banner;

    public BaseBannerAdapter(List<T> datas) {
        this.datas = datas;
    }

    /** Replaces the items; the banner starts over with them. */
    public void setData(List<T> datas) {
        this.datas = datas;
        if (banner != null) {
            banner.reset();
        }
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /** Makes one row view. */
    public abstract View getView(VerticalBannerView parent);

    /** Shows the item in the row view. */
    public abstract void setItem(View view, T data);

    void attach(VerticalBannerView banner) {
        this.banner = banner;
    }
}
