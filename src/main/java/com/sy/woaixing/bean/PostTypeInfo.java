/*
 * Serializable ID and name pair describing a posting type, with the ID kept as a String and both
 * fields behind plain accessors.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;

/**
 * 发布类型（任务类型、服务类型）
 */
public class PostTypeInfo implements Serializable {

    /**
     * 类型ID
     */
    private String id;

    /**
     * 类型名称
     */
    private String name;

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
}
