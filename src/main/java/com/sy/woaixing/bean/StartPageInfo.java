/*
 * Launch page record mapped to a table through the Column, Id and Table annotations: an index key,
 * an image, a click-through address and a millisecond display window. All members are plain
 * getters and setters, and nothing checks the window.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;

import lib.frame.module.db.annotation.Column;
import lib.frame.module.db.annotation.Id;
import lib.frame.module.db.annotation.Table;

/**
 * 开机启动页信息，保存在 V2DB 的 t_start_page_info 表中。
 *
 * 目前只有 StartPageDao 和 AppDbHelper 引用此类，没有调用方读取其中的字段；
 * 除 _index 外的列是推测的。
 */
@Table(name = "t_start_page_info")
public class StartPageInfo implements Serializable {

    /**
     * Marked transient, so Java serialization omits it and a deserialized copy has index 0; the Id
     * annotation still names it as the key column.
     */
    @Column(name = "_index", type = "", length = 20)
    @Id
    private transient int index;//id

    /**
     * 启动页图片
     */
    @Column(name = "cover", type = "String", length = 200)
    private String cover;

    /**
     * 点击跳转地址
     */
    @Column(name = "url", type = "String", length = 200)
    private String url;

    /**
     * 开始展示时间(毫秒)
     */
    @Column(name = "startDatetime", type = "Long", length = 20)
    private long startDatetime;

    /**
     * 结束展示时间(毫秒)
     */
    @Column(name = "endDatetime", type = "Long", length = 20)
    private long endDatetime;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Nothing here compares startDatetime with endDatetime or with the current time; deciding
     * whether the page is due is left to the caller.
     */
    public long getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(long startDatetime) {
        this.startDatetime = startDatetime;
    }

    public long getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(long endDatetime) {
        this.endDatetime = endDatetime;
    }
}
