/*
 * Serializable real-name verification record with a status string, name, ID card number, two card
 * image references and a rejection reason. All fields are plain strings behind getters and
 * setters, and none is validated, masked or formatted here.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;

/**
 * 实名认证信息
 */
public class UserVerifyInfo implements Serializable {

    /**
     * 认证状态，例如 waitAudit
     */
    private String status;

    /**
     * 真实姓名
     */
    private String verifyTitle;

    /**
     * 身份证号
     */
    private String idcardNo;

    /**
     * 身份证正面照
     */
    private String idcardImage1;

    /**
     * 身份证背面照
     */
    private String idcardImage2;

    /**
     * 拒绝原因
     */
    private String rejectReason;

    /**
     * Status is a free string compared by callers; no set of allowed values is enforced in this
     * class.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVerifyTitle() {
        return verifyTitle;
    }

    public void setVerifyTitle(String verifyTitle) {
        this.verifyTitle = verifyTitle;
    }

    public String getIdcardNo() {
        return idcardNo;
    }

    public void setIdcardNo(String idcardNo) {
        this.idcardNo = idcardNo;
    }

    public String getIdcardImage1() {
        return idcardImage1;
    }

    public void setIdcardImage1(String idcardImage1) {
        this.idcardImage1 = idcardImage1;
    }

    public String getIdcardImage2() {
        return idcardImage2;
    }

    public void setIdcardImage2(String idcardImage2) {
        this.idcardImage2 = idcardImage2;
    }

    /**
     * Independent of status, so a reason may stay set after the status changes unless a caller
     * clears it.
     */
    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }
}
