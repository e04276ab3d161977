/*
 * Builds the home feed from a MainPageFirstInfo. Up to two header rows come straight from it, and
 * the rest come from items, a flat list that buildItems fills with paired recommendations and
 * inserted ads. getItemViewType and bindView both subtract the headers present before indexing
 * items, and getItemCount adds them back. No header appears until setFirstInfo runs, because both
 * header checks read firstInfo.
 */
package com.sy.woaixing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sy.woaixing.bean.MainPageAdInfo;
import com.sy.woaixing.bean.MainPageFirstInfo;
import com.sy.woaixing.bean.MainPageItemInfo;
import com.sy.woaixing.bean.MainPageStar;
import com.sy.woaixing.view.item.ItemMainPageAd;
import com.sy.woaixing.view.item.ItemMainPageBanner;
import com.sy.woaixing.view.item.ItemMainPageHint;
import com.sy.woaixing.view.item.ItemMainPageNormal;

import java.util.ArrayList;
import java.util.List;

import lib.frame.view.recyclerView.BaseRecyclerAdapter;
import lib.frame.view.recyclerView.BaseViewHolder;

/**
 * 首页列表：顶部广告（轮播加右侧两张，取首页广告的最后两条），头条，再是两两一行的推荐项，
 * 每几行推荐项后插入一条推荐广告
 */
public class MainPageAdapter extends BaseRecyclerAdapter {

    private static final int TYPE_BANNER = 0, TYPE_HINT = 1, TYPE_NORMAL = 2, TYPE_AD = 3;
    /**
     * 每隔几行推荐项插入一条广告
     */
    private static final int ROWS_PER_AD = 3;

    private MainPageFirstInfo firstInfo;
    /**
     * Starts empty so getItemCount works before any data arrives. buildItems clears and refills
     * whatever list is held here, including one given to setItems.
     */
    private List<MainPageItemInfo> items = new ArrayList<>();

    public MainPageAdapter(Context context) {
        super(context);
    }

    public void setItems(List<MainPageItemInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 首页数据：顶部广告、头条和推荐列表
     */
    public void setFirstInfo(MainPageFirstInfo firstInfo) {
        this.firstInfo = firstInfo;
        // firstInfo is used immediately, so it must not be null.
        buildItems(firstInfo.getRecommend_list(), firstInfo.getRecommend_adv());
    }

    /**
     * 由推荐项和推荐广告重建列表：两项一行（最后一行可只有左边），每 ROWS_PER_AD 行后插入一条广告，广告用完为止
     */
    public void buildItems(List<MainPageStar> stars, List<MainPageAdInfo> ads) {
        items.clear();
        int adIndex = 0;
        // Worked example with 7 stars and 2 ads: i takes 0, 2, 4, 6, giving rows 1 to 4. Row 3 (i
        // = 4) is followed by ad 0, and row 4 holds star 6 with a null right side. The result is
        // row, row, row, ad, row, and ad 1 is never used.
        for (int i = 0; stars != null && i < stars.size(); i += 2) {
            MainPageItemInfo row = new MainPageItemInfo();
            row.setType(2);
            row.setMainPageStarLeft(stars.get(i));
            row.setMainPageStarRight(i + 1 < stars.size() ? stars.get(i + 1) : null);
            items.add(row);
            // i / 2 + 1 is the 1-based row number, so an ad follows rows 3, 6, 9 and so on for as
            // long as ads remain.
            if ((i / 2 + 1) % ROWS_PER_AD == 0 && ads != null && adIndex < ads.size()) {
                MainPageItemInfo ad = new MainPageItemInfo();
                ad.setType(1);
                ad.setMainPageAdInfo(ads.get(adIndex++));
                items.add(ad);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 顶部广告至少三条：轮播一条以上，右侧两张
     */
    private boolean hasBanner() {
        return firstInfo != null && firstInfo.getIndex_adv() != null && firstInfo.getIndex_adv().size() >= 3;
    }

    private boolean hasHint() {
        return firstInfo != null && firstInfo.getIndex_toutiao() != null && firstInfo.getIndex_toutiao().size() > 0;
    }

    private int headerCount() {
        return (hasBanner() ? 1 : 0) + (hasHint() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Each header that is present takes position 0 and shifts the rest down by one. With both
        // headers, position 2 maps to items[0].
        if (hasBanner()) {
            if (position == 0) {
                return TYPE_BANNER;
            }
            position--;
        }
        if (hasHint()) {
            if (position == 0) {
                return TYPE_HINT;
            }
            position--;
        }
        // An entry whose type is 1 is drawn as an ad; any other type, such as the 2 that
        // buildItems sets, is drawn as a normal row.
        return items.get(position).getType() == 1 ? TYPE_AD : TYPE_NORMAL;
    }

    @Override
    public void bindView(View convertView, int position) {
        switch (getItemViewType(position)) {
            case TYPE_BANNER:
                // With 3 ads, the carousel gets ads[0] and the side images get ads[1] and ads[2].
                // The size check in hasBanner keeps the sublist non-empty.
                List<MainPageAdInfo> ads = firstInfo.getIndex_adv();
                ((ItemMainPageBanner) convertView).setData(ads.subList(0, ads.size() - 2), ads.get(ads.size() - 2), ads.get(ads.size() - 1));
                break;
            case TYPE_HINT:
                ((ItemMainPageHint) convertView).setList(firstInfo.getIndex_toutiao());
                break;
            case TYPE_AD:
                ((ItemMainPageAd) convertView).setMainPageItemInfo(items.get(position - headerCount()));
                break;
            default:
                ((ItemMainPageNormal) convertView).setMainPageItemInfo(items.get(position - headerCount()));
                break;
        }
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View item;
        switch (viewType) {
            case TYPE_BANNER:
                item = new ItemMainPageBanner(context);
                break;
            case TYPE_HINT:
                item = new ItemMainPageHint(context);
                break;
            case TYPE_AD:
                item = new ItemMainPageAd(context);
                break;
            default:
                item = new ItemMainPageNormal(context);
                break;
        }
        // Every view type gets full width and content height because none is inflated into the
        // parent.
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder(item);
    }

    @Override
    public int getItemCount() {
        return headerCount() + (items != null ? items.size() : 0);
    }
}
