/*
 * Serializable payment option pairing a code and display name with two local UI fields, a selected
 * flag and a version counter. All are set and read through plain accessors without validation.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;

/**
 * 支付方式
 */
public class PayTypeInfo implements Serializable {

    /**
     * 支付方式编码：balance、weixinpay、alipay
     */
    private String code;

    /**
     * 支付方式名称
     */
    private String name;

    /**
     * 是否被选中（本地状态）
     */
    private boolean selected;

    /**
     * 刷新计数（本地状态），改变后列表重绘
     */
    private int version;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Nothing here increments the counter; a caller must set a different value itself for a change
     * to be seen.
     */
    public void setVersion(int version) {
        this.version = version;
    }
}
