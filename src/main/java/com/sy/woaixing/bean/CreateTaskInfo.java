/*
 * Carries a demand's id and title, a minimum amount, a deposit amount and the list of payment
 * channels offered for it. It is a Serializable value, and none of its members checks or derives
 * anything.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;
import java.util.List;

public class CreateTaskInfo implements Serializable  {
    private long demandId;
    private String demandTitle;
    /**
     * Both amounts are floats with no check, so a minimum below the deposit, or a negative value,
     * is stored as given.
     */
    private float minAmount;
    private float depositAmount;
    /**
     * The setter keeps the given list reference and the getter returns it, so changes made through
     * either side show up in both. A null list stays null.
     */
    private List<PayTypeInfo> payChannelList;

    public long getDemandId() {
        return demandId;
    }

    public void setDemandId(long demandId) {
        this.demandId = demandId;
    }

    public String getDemandTitle() {
        return demandTitle;
    }

    public void setDemandTitle(String demandTitle) {
        this.demandTitle = demandTitle;
    }

    public float getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(float minAmount) {
        this.minAmount = minAmount;
    }

    public float getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(float depositAmount) {
        this.depositAmount = depositAmount;
    }

    public List<PayTypeInfo> getPayChannelList() {
        return payChannelList;
    }

    public void setPayChannelList(List<PayTypeInfo> payChannelList) {
        this.payChannelList = payChannelList;
    }
}
