/*
 * One home-page ad: the image to show and the target to open on tap. targetType and targetObject
 * form the same pair that PayHelper.handleTarget takes. For example, "product" goes with a numeric
 * id string, and "url" goes with a web address.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;

/**
 * 首页广告
 */
public class MainPageAdInfo implements Serializable {

    /**
     * 广告图片
     */
    private String cover;

    /**
     * 跳转类型
     */
    private String targetType;

    /**
     * 跳转目标（ID或地址）
     */
    private String targetObject;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getTargetObject() {
        return targetObject;
    }

    public void setTargetObject(String targetObject) {
        this.targetObject = targetObject;
    }
}
