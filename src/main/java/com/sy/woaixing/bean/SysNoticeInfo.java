/*
 * Serializable system notice with a millisecond timestamp, title and content, exposed through
 * plain getters and setters; date is 0 when unset.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;

/**
 * 系统通知
 */
public class SysNoticeInfo implements Serializable {

    /**
     * 通知时间(毫秒)
     */
    private long date;

    /**
     * 标题
     */
    private String title;

    /**
     * 内容
     */
    private String content;

    /**
     * Returned as raw milliseconds; any formatting for display happens outside this class.
     */
    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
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
}
