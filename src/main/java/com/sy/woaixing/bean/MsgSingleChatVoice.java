/*
 * Serializable payload of a one-to-one voice message: remote address, local path, duration in
 * seconds and an isNew marker. Each is reached through a plain getter and setter with no
 * validation.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;

/**
 * 单聊语音消息的业务数据
 */
public class MsgSingleChatVoice implements Serializable {

    /**
     * 语音地址（上传后）
     */
    private String url;

    /**
     * 本地语音路径
     */
    private String localPath;

    /**
     * 时长（秒）
     */
    private int duration;

    /**
     * 1：刚下载到本地
     */
    private int isNew;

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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Returns the raw int flag; only the value 1 has a stated meaning, and 0 is what an unset
     * instance holds.
     */
    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }
}
