/*
 * Stand-in for umeng share settings (not served).
 */
package com.umeng.socialize;

public class Config {
    public static String REDIRECT_URL = "";
    public static boolean dialogSwitch = true;
    public static boolean IsToastTip = true;
}
