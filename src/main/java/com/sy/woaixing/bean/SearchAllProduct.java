/*
 * Search result wrapper holding the matching ProductInfo list in docs, stored and returned as
 * given and null until set.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索结果：服务
 */
public class SearchAllProduct implements Serializable {

    /**
     * 服务列表
     */
    private List<ProductInfo> docs;

    public List<ProductInfo> getDocs() {
        return docs;
    }

    public void setDocs(List<ProductInfo> docs) {
        this.docs = docs;
    }
}
