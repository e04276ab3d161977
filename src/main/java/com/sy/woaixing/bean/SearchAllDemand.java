/*
 * Search result wrapper holding the matching TaskInfo list in docs, stored and returned as given
 * and null until set.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索结果：悬赏
 */
public class SearchAllDemand implements Serializable {

    /**
     * 悬赏列表
     */
    private List<TaskInfo> docs;

    public List<TaskInfo> getDocs() {
        return docs;
    }

    public void setDocs(List<TaskInfo> docs) {
        this.docs = docs;
    }
}
