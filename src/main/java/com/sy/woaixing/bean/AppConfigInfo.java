/*
 * Holds app configuration values as one row of table t_app_config_info: an upload token, a file
 * host string and an integer update flag. The column annotations map each field to a column, and
 * the class is Serializable, so it can also go through Java serialization.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;

import lib.frame.module.db.annotation.Column;
import lib.frame.module.db.annotation.Id;
import lib.frame.module.db.annotation.Table;

@Table(name = "t_app_config_info")
public class AppConfigInfo implements Serializable{

    @Column(name = "_index", type = "", length = 20)
    @Id
    private transient int index;//id

    @Column(name = "qiniuUploadToken", type = "String", length = 200)
    private String qiniuUploadToken;//上传图片Token


    /**
     * Stored in an Integer column of length 5. The class puts no range on it, and it reads 0 when
     * never set.
     */
    @Column(name = "mustUpdateFlag", type = "Integer", length = 5)
    private int mustUpdateFlag;

    @Column(name = "fileHost", type = "String", length = 200)
    private String fileHost;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getQiniuUploadToken() {
        return qiniuUploadToken;
    }

    public void setQiniuUploadToken(String qiniuUploadToken) {
        this.qiniuUploadToken = qiniuUploadToken;
    }

    public int getMustUpdateFlag() {
        return mustUpdateFlag;
    }

    public void setMustUpdateFlag(int mustUpdateFlag) {
        this.mustUpdateFlag = mustUpdateFlag;
    }

    public String getFileHost() {
        return fileHost;
    }

    public void setFileHost(String fileHost) {
        this.fileHost = fileHost;
    }
}
