/*
 * Extends ProductInfo with a list of other products. It overrides the parent's list accessors so
 * that reads and writes go through this class's own field.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;
import java.util.List;

public class ProductDetailInfo extends ProductInfo implements Serializable {
    private List<ProductInfo> otherProductList;

    @Override
    public List<ProductInfo> getOtherProductList() {
        return otherProductList;
    }

    @Override
    public void setOtherProductList(List<ProductInfo> otherProductList) {
        this.otherProductList = otherProductList;
    }
}
