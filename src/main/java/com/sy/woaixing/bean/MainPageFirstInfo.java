/*
 * Groups the lists shown on the first main page: headline items, two ad lists, recommended stars,
 * and an array of search keywords. The underscore field names carry through to the accessor names.
 * Every field stays null until set, and the class is not Serializable.
 */
package com.sy.woaixing.bean;

import java.util.List;

public class MainPageFirstInfo {

    private List<MainPageToutiaoInfo> index_toutiao;
    /**
     * index_adv and recommend_adv share the ad element type. Only the field a caller chooses tells
     * the two lists apart.
     */
    private List<MainPageAdInfo> index_adv;
    private List<MainPageAdInfo> recommend_adv;
    private List<MainPageStar> recommend_list;
    /**
     * The getter hands back the same array that was set, so edits to its elements change this
     * object's state too.
     */
    private String[] search_keywords;

    public String[] getSearch_keywords() {
        return search_keywords;
    }

    public void setSearch_keywords(String[] search_keywords) {
        this.search_keywords = search_keywords;
    }

    public List<MainPageAdInfo> getIndex_adv() {
        return index_adv;
    }

    public void setIndex_adv(List<MainPageAdInfo> index_adv) {
        this.index_adv = index_adv;
    }

    public List<MainPageToutiaoInfo> getIndex_toutiao() {
        return index_toutiao;
    }

    public void setIndex_toutiao(List<MainPageToutiaoInfo> index_toutiao) {
        this.index_toutiao = index_toutiao;
    }

    public List<MainPageStar> getRecommend_list() {
        return recommend_list;
    }

    public void setRecommend_list(List<MainPageStar> recommend_list) {
        this.recommend_list = recommend_list;
    }

    public List<MainPageAdInfo> getRecommend_adv() {
        return recommend_adv;
    }

    public void setRecommend_adv(List<MainPageAdInfo> recommend_adv) {
        this.recommend_adv = recommend_adv;
    }

}
