/*
 * Groups one search response into three categories (users, demands and products), each held as its
 * own object that stays null until set. It is serializable so the whole result can be passed as
 * one object.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;

/**
 * 新搜索 搜索出的内容的分类
 *
 */
public class SearchAllInfo implements Serializable {
    private SearchAllUser user;
    private SearchAllDemand demand;
    private SearchAllProduct product;

    public SearchAllUser getUser() {
        return user;
    }

    public void setUser(SearchAllUser user) {
        this.user = user;
    }

    public SearchAllDemand getDemand() {
        return demand;
    }

    public void setDemand(SearchAllDemand demand) {
        this.demand = demand;
    }

    public SearchAllProduct getProduct() {
        return product;
    }

    public void setProduct(SearchAllProduct product) {
        this.product = product;
    }
}
