/*
 * Serializable work history entry with an ID, a millisecond start and end time and a text remark,
 * all plain fields behind getters and setters.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;

/**
 * 工作履历
 */
public class RecordInfo implements Serializable {

    /**
     * 履历ID
     */
    private long historyId;

    /**
     * 开始时间(毫秒)
     */
    private long startDate;

    /**
     * 结束时间(毫秒)
     */
    private long endDate;

    /**
     * 履历内容
     */
    private String remark;

    public long getHistoryId() {
        return historyId;
    }

    public void setHistoryId(long historyId) {
        this.historyId = historyId;
    }

    public long getStartDate() {
        return startDate;
    }

    /**
     * No check relates startDate to endDate, so an entry may end before it starts; both default to
     * 0 when unset.
     */
    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
