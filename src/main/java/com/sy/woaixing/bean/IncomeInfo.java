/*
 * Holds four long balances: rmb, coin, diamonds and optimal diamonds, with plain accessors. As
 * longs they hold whole numbers only. Unlike most sibling beans, this class is not Serializable.
 */
package com.sy.woaixing.bean;

public class IncomeInfo {
    private long rmb;
    private long coin;
    private long diamonds;
    private long optimalDiamonds;

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public long getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(long diamonds) {
        this.diamonds = diamonds;
    }

    public long getOptimalDiamonds() {
        return optimalDiamonds;
    }

    public void setOptimalDiamonds(long optimalDiamonds) {
        this.optimalDiamonds = optimalDiamonds;
    }

    public long getRmb() {
        return rmb;
    }

    public void setRmb(long rmb) {
        this.rmb = rmb;
    }
}
