/*
 * One selectable option inside a filter group. id is the value submitted, name is what is shown,
 * and selected is client-side state that starts false.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;

/**
 * 筛选条件的子项
 */
public class ColumnInfo implements Serializable {

    /**
     * 子项ID，作为筛选值提交
     */
    private String id;

    /**
     * 显示名称
     */
    private String name;

    /**
     * 是否被选中（本地状态）
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Setting this does not touch other options, so callers must clear siblings to get single
     * choice.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
