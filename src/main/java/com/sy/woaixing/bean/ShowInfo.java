/*
 * Serializable showcase entry for a personal page. It holds a cover, title, content and detail
 * page address as plain strings with getters and setters.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;

/**
 * 个人主页的秀场
 */
public class ShowInfo implements Serializable {

    /**
     * 封面
     */
    private String cover;

    /**
     * 标题
     */
    private String title;

    /**
     * 内容
     */
    private String content;

    /**
     * 详情页地址
     */
    private String url;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Stored as given, with no parsing or validation of the address; null until set.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
