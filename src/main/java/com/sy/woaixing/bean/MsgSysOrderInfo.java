/*
 * Serializable holder for the text of a system notice message, exposed only through a getter and
 * setter of its single content field.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;

/**
 * 系统通知消息（msg_sys）的业务数据
 */
public class MsgSysOrderInfo implements Serializable {

    /**
     * 通知内容
     */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
