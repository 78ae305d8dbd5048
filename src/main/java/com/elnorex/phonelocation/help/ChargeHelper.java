/*
 * Reads the charging switch from the cached login configuration, defaulting to false when no value
 * is stored.
 */
package com.elnorex.phonelocation.help;

import com.elnorex.phonelocation.net.net.CacheUtils;

public class ChargeHelper {

    public static boolean isCharging() {
        return CacheUtils.getLoginData().getConfigBoolean("ischarge", false);
    }
}
