/*
 * Holds only the id of a follow record, the value sent when unfollowing.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;

/**
 * 关注记录
 */
public class FollowInfo implements Serializable {

    /**
     * 关注记录ID，取消关注时提交
     */
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
