/*
 * Stand-in for TalkingData analytics (not served); there is no analytics server here.
 */
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {
    public static boolean LOG_ON;

    public static void init(Context context) {
    }

    public static void setReportUncaughtExceptions(boolean report) {
    }
}
