/*
 * Bundles a search page's recommendation block with two string arrays of rank and hot entries. The
 * arrays are stored and returned as given, without copying. The class does not implement
 * Serializable, although its SearchRecommendInfo member does.
 */
package com.sy.woaixing.bean;

/**
 * 搜索 搜索推荐包裹内容
 *
 */
public class SearchRecommendBlockInfo {
    private SearchRecommendInfo recommendList;
    private String[] rankList;
    private String[] hotList;

    public SearchRecommendInfo getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(SearchRecommendInfo recommendList) {
        this.recommendList = recommendList;
    }

    public String[] getRankList() {
        return rankList;
    }

    public void setRankList(String[] rankList) {
        this.rankList = rankList;
    }

    public String[] getHotList() {
        return hotList;
    }

    public void setHotList(String[] hotList) {
        this.hotList = hotList;
    }
}
