package com.belnovex.android.dataset;

/**
 * Keys of the device-info reply. Each holds "A" when that kind of push is active.
 */
public class DeviceInfo {
    /**
     * These are key names; read the value with them, then compare with "A".
     */
    public static final String ACTIVITY = "activity";
    public static final String AD_ACTIVITY = "ad_activity";
}
