/*
 * Holds the form for changing one terminal's type. Bean validation requires a non-blank id and a
 * type, but whether that type is a known id is checked later in the service.
 */
package com.zw.billing.dto.rep;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * <p>计费部分</p>
 * <p>类描述：修改终端类型DTO </p>
 *
 * @ClassName BillingDeviceTypeEditDTO
 */
public class BillingDeviceTypeEditDTO {

    /**
     * 设备id
     */
    @NotBlank(message = "设备id必填")
    private String deviceId;

    /**
     * 终端类型id
     */
    @NotNull(message = "终端类型必填")
    private Integer deviceType;

    public String getDeviceId() {
        return deviceId;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }
}
