/*
 * Holds a star coin balance, an experience value, and two lists of recent orders. getBalanceStr
 * turns the double balance into display text.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

public class MyStarCoinInfo implements Serializable {

    /**
     * balance : 0
     * experience : 0
     * experienceRecentOrdersDtos : [{"id":1,"createDatetime":1452489600000,"price":16.8,"productTitle":"宝洁2"}]
     * recentOrdersDtos : [{"id":1,"createDatetime":1452489600000,"price":16.8,"productTitle":"宝洁2"}]
     */

    private double balance;
    private int experience;
    private List<StarCoinExchangeInfo> experienceRecentOrdersDtos;
    private List<StarCoinExchangeInfo> recentOrdersDtos;

    public double getBalance() {
        return balance;
    }

    /**
     * Gets its text in one of two ways. Exactly 0 gives "0". Any other value gets the "#.00"
     * pattern, which keeps two decimals but drops a leading zero, so 16.8 gives "16.80" while 0.5
     * gives ".50". The next branch patches the second case.
     */
    public String getBalanceStr() {
        String balanceStr = "";
        if (balance == 0) {
            balanceStr = "0";
        } else {
            // DecimalFormat uses the default locale's symbols, so the decimal separator may not be
            // a dot on every device.
            DecimalFormat df = new DecimalFormat("#.00");
            balanceStr = df.format(balance);
            // Only balances strictly between 0 and 1 get the "0" prefix. For example, 0.5 gives
            // ".50" and then "0.50", and 0.004 rounds to ".00" and then "0.00".
            if (balance < 1 && balance > 0) {
                balanceStr = "0" + balanceStr;
            }
        }
        return balanceStr;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public List<StarCoinExchangeInfo> getExperienceRecentOrdersDtos() {
        return experienceRecentOrdersDtos;
    }

    public void setExperienceRecentOrdersDtos(List<StarCoinExchangeInfo> experienceRecentOrdersDtos) {
        this.experienceRecentOrdersDtos = experienceRecentOrdersDtos;
    }

    public List<StarCoinExchangeInfo> getRecentOrdersDtos() {
        return recentOrdersDtos;
    }

    public void setRecentOrdersDtos(List<StarCoinExchangeInfo> recentOrdersDtos) {
        this.recentOrdersDtos = recentOrdersDtos;
    }
}
