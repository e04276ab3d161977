/*
 * A home-page headline: the title shown in the list and the address of its detail page, both plain
 * strings with no checks.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;

/**
 * 首页头条
 */
public class MainPageToutiaoInfo implements Serializable {

    /**
     * 标题
     */
    private String title;

    /**
     * 详情页地址
     */
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
