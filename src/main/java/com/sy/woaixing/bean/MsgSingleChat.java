/*
 * Serializable holder for the text of a one-to-one chat message; its single content field is only
 * read and written through plain accessors.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;

/**
 * 单聊文字消息的业务数据
 */
public class MsgSingleChat implements Serializable {

    /**
     * 文字内容
     */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
