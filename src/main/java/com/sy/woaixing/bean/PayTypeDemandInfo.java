/*
 * Carries a demand's id and title, a minimum amount, a bid deposit amount and its payment
 * channels, as a Serializable value with plain accessors. Its shape matches CreateTaskInfo, except
 * that the deposit field is named bidDepositAmount instead of depositAmount.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;
import java.util.List;

public class PayTypeDemandInfo implements Serializable {

    /**
     * demandId : 2
     * demandTitle : 雕刻机
     * minAmount : 900
     * bidDepositAmount : 300
     * payChannelList : [{"thirdpartyCode":"CMBCHINA-DEBIT","accountType":4}]
     */

    private long demandId;
    private String demandTitle;
    /**
     * Both amounts are floats with no check between them. The class accepts any minimum or deposit
     * as given.
     */
    private float minAmount;
    private float bidDepositAmount;
    /**
     * The list reference is stored and returned unchanged. It stays null until set.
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

    public float getBidDepositAmount() {
        return bidDepositAmount;
    }

    public void setBidDepositAmount(float bidDepositAmount) {
        this.bidDepositAmount = bidDepositAmount;
    }

    public List<PayTypeInfo> getPayChannelList() {
        return payChannelList;
    }

    public void setPayChannelList(List<PayTypeInfo> payChannelList) {
        this.payChannelList = payChannelList;
    }
}
