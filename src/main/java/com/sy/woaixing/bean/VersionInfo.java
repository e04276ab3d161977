/*
 * Serializable update descriptor with a numeric version, a forced-update flag, release notes and a
 * download address, all plain fields.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;

/**
 * 版本更新信息
 */
public class VersionInfo implements Serializable {

    /**
     * 最新版本号（与 versionCode 比较）
     */
    private int version;

    /**
     * 是否强制更新 1：是
     */
    private int mustUpdate;

    /**
     * 更新内容
     */
    private String updateContent;

    /**
     * 安装包下载地址
     */
    private String downloadUrl;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Kept as an int rather than a boolean; this class does not interpret it or compare version
     * with the installed one.
     */
    public int getMustUpdate() {
        return mustUpdate;
    }

    public void setMustUpdate(int mustUpdate) {
        this.mustUpdate = mustUpdate;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
