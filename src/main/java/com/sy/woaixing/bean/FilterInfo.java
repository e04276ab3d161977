/*
 * Groups filter options under an id and a name. children holds the ColumnInfo entries the user
 * picks from, each with its own selected flag.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 筛选条件分组，例如 demandType、demandAmount、productType
 */
public class FilterInfo implements Serializable {

    /**
     * 分组ID
     */
    private String id;

    /**
     * 分组名称
     */
    private String name;

    /**
     * 分组下的子项
     */
    private List<ColumnInfo> children;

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

    public List<ColumnInfo> getChildren() {
        return children;
    }

    /**
     * The list is stored by reference, and stays null until it is set.
     */
    public void setChildren(List<ColumnInfo> children) {
        this.children = children;
    }
}
