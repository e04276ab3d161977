/*
 * Serializable wrapper for the payment parameter string of an order, with one getter and setter
 * and no parsing.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;

/**
 * 支付订单
 */
public class OrderInfo implements Serializable {

    /**
     * 支付参数：支付宝为订单串，微信为JSON串
     */
    private String orderString;

    public String getOrderString() {
        return orderString;
    }

    public void setOrderString(String orderString) {
        this.orderString = orderString;
    }
}
