/*
 * Describes one entry in the history of star-coin and experience changes. It records the action
 * behind a change, the object it concerned, when it happened, and how much experience and balance
 * moved. Every member is a plain field accessor with no checks or derived values.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;

/**
 * 星币和经验值兑换明细的列表项
 *
 */
public class StarCoinExchangeInfo implements Serializable {
    private long id;
    private String actionTitle;
    private String actionType;
    /**
     * changeType is an int code kept apart from the String actionType, and this class interprets
     * neither.
     */
    private int changeType;
    private String objectTitile;
    private String objectId;
    /**
     * Held as a long timestamp. No unit or time-zone conversion happens here.
     */
    private long changeDatetime;
    /**
     * The experience change is a whole number, while changeBalance below is a float, so a balance
     * change can carry a fraction where experience cannot.
     */
    private long changeExperience;
    private float changeBalance;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public void setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public int getChangeType() {
        return changeType;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

    public String getObjectTitile() {
        return objectTitile;
    }

    public void setObjectTitile(String objectTitile) {
        this.objectTitile = objectTitile;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public long getChangeDatetime() {
        return changeDatetime;
    }

    public void setChangeDatetime(long changeDatetime) {
        this.changeDatetime = changeDatetime;
    }

    public long getChangeExperience() {
        return changeExperience;
    }

    public void setChangeExperience(long changeExperience) {
        this.changeExperience = changeExperience;
    }

    public float getChangeBalance() {
        return changeBalance;
    }

    public void setChangeBalance(float changeBalance) {
        this.changeBalance = changeBalance;
    }

}
