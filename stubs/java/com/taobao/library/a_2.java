/*
 * Stand-in for VerticalBannerView's adapter (not served; the app calls it by its decompiled name
 * a_2): holds the items, makes a row view with a(parent), fills a row with a(view, item); b(list)
 * replaces the items and tells the banner.
 */
package com.taobao.library;

import android.view.View;

import java.util.List;

public abstract class a_2<T> {

    private List<T> datas;
    private VerticalBannerView banner;

    public a_2(List<T> datas) {
        this.datas = datas;
    }

    /** Replaces the items; the banner starts over with them. */
    public void b(List<T> datas) {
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
    public abstract View a(VerticalBannerView parent);

    /** Shows the item in the row view. */
    public abstract void a(View view, T data);

    void attach(VerticalBannerView banner) {
        this.banner = banner;
    }
}
