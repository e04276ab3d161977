/*
 * Search result wrapper holding the matching UserInfo list in docs, stored and returned as given
 * and null until set.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索结果：艺人
 */
public class SearchAllUser implements Serializable {

    /**
     * 用户列表
     */
    private List<UserInfo> docs;

    public List<UserInfo> getDocs() {
        return docs;
    }

    public void setDocs(List<UserInfo> docs) {
        this.docs = docs;
    }
}
