/*
 * A tag with display text and a local selected flag, which starts false and is set only by
 * callers.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;

/**
 * 标签
 */
public class LableInfo implements Serializable {

    /**
     * 标签文字
     */
    private String title;

    /**
     * 是否被选中（本地状态）
     */
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
