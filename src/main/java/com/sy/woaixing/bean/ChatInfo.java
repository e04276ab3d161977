/*
 * Stores one chat content string as a row of t_chat_info, keyed by a transient `_index` id that
 * has no accessor here and that Java serialization skips.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;

import lib.frame.module.db.annotation.Column;
import lib.frame.module.db.annotation.Id;
import lib.frame.module.db.annotation.Table;

@Table(name = "t_chat_info")
public class ChatInfo implements Serializable{

    @Column(name = "_index", type = "", length = 20)
    @Id
    private transient int index;//id

    @Column(name = "content", type = "String", length = 1000)
    private String content;//聊天内容

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
