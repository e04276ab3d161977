/*
 * Stand-in for umeng share platform keys (not served).
 */
package com.umeng.socialize;

public class PlatformConfig {
    public static void setQQZone(String appId, String appKey) {
    }
}
