/*
 * Serializable album photo entry holding an ID and image location; it also serves as the
 * placeholder entry that the addItem flag marks.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;

/**
 * 相册图片
 */
public class PhotoInfo implements Serializable {

    /**
     * 图片ID，删除时提交
     */
    private long id;

    /**
     * 图片地址（上传前为本地路径）
     */
    private String mediaCover;

    /**
     * 是否是相册首位的“添加”占位项（本地状态）
     */
    private boolean addItem;

    public PhotoInfo() {
    }

    /**
     * Only sets the flag; id stays 0 and mediaCover null, so an add placeholder carries no image.
     */
    public PhotoInfo(boolean addItem) {
        this.addItem = addItem;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMediaCover() {
        return mediaCover;
    }

    public void setMediaCover(String mediaCover) {
        this.mediaCover = mediaCover;
    }

    public boolean isAddItem() {
        return addItem;
    }

    public void setAddItem(boolean addItem) {
        this.addItem = addItem;
    }
}
