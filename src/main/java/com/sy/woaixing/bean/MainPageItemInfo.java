/*
 * Describes one row of the main page list. It carries an ad, or one or two stars in left and right
 * slots, selected by the type value. The class does not enforce which of the three fields is set
 * for a given type, so readers must check type and null themselves.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;

public class MainPageItemInfo implements Serializable {

    /**
     * An unset type reads 0, which matches neither listed value.
     */
    private int type;// 1,广告 2，1或2个明星
    private MainPageStar mainPageStarLeft;
    private MainPageStar mainPageStarRight;
    private MainPageAdInfo mainPageAdInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public MainPageStar getMainPageStarLeft() {
        return mainPageStarLeft;
    }

    public void setMainPageStarLeft(MainPageStar mainPageStarLeft) {
        this.mainPageStarLeft = mainPageStarLeft;
    }

    public MainPageStar getMainPageStarRight() {
        return mainPageStarRight;
    }

    public void setMainPageStarRight(MainPageStar mainPageStarRight) {
        this.mainPageStarRight = mainPageStarRight;
    }

    public MainPageAdInfo getMainPageAdInfo() {
        return mainPageAdInfo;
    }

    public void setMainPageAdInfo(MainPageAdInfo mainPageAdInfo) {
        this.mainPageAdInfo = mainPageAdInfo;
    }
}
