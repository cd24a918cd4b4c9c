/*
 * Lists the billable terminal types with the numeric ids stored in the device_type column, and
 * names the type that gets filled in when a terminal has none.
 */
package com.zw.billing.constant;

/**
 * 描述：计费终端类型
 */
public enum BillingDeviceTypeEnum {
    /**
     * 对讲终端
     */
    TALKBACK(1),
    /**
     * 视频对讲终端
     */
    VIDEO_TALKBACK(2);

    /**
     * 未设置终端类型的终端所赋的默认类型
     */
    public static final BillingDeviceTypeEnum DEFAULT_TYPE = TALKBACK;

    /**
     * 终端类型id
     */
    private final int deviceType;

    BillingDeviceTypeEnum(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceType() {
        return deviceType;
    }
}
