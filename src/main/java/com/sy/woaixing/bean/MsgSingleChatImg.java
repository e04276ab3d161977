/*
 * Serializable payload of a one-to-one image message, pairing the uploaded address with the local
 * file path and the pixel sizes of the full image and its thumbnail. Every member is a plain field
 * with a getter and setter, and nothing is computed or checked. The int sizes stay 0 and the
 * strings stay null until set.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;

/**
 * 单聊图片消息的业务数据
 */
public class MsgSingleChatImg implements Serializable {

    /**
     * 图片地址（上传后）
     */
    private String url;

    /**
     * 本地图片路径
     */
    private String localPath;

    /**
     * 原图宽
     */
    private int width;

    /**
     * 原图高
     */
    private int height;

    /**
     * 缩略图宽
     */
    private int thumbnailWidth;

    /**
     * 缩略图高
     */
    private int thumbnailHeight;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * No ratio to width and height is enforced; the thumbnail sizes are stored independently of
     * the full-size ones.
     */
    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    public void setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    public void setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }
}
