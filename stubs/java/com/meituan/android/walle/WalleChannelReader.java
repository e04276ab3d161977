/*
 * Stand-in for the walle channel reader (not served): an APK built here carries no channel
 * block, so the channel is read from the manifest meta-data "CHANNEL", else empty.
 */
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class WalleChannelReader {

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String channel = info.metaData != null ? info.metaData.getString("CHANNEL") : null;
            // An unset channel gives empty here, where walle gives null.
            return channel != null ? channel : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
