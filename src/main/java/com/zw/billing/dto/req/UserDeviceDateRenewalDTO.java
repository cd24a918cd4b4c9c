/*
 * Holds a request to set one expiry date for several terminals. Bean validation requires at least
 * one id and a date. Because ids are kept in a Set, a repeated id counts once when the service
 * compares updated rows with the number of ids.
 */
package com.zw.billing.dto.req;

import java.time.LocalDate;
import java.util.Set;

import javax.validation.constraints.NotNull;

import org.apache.bval.constraints.NotEmpty;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * <p>计费部分</p>
 * <p>类描述：终端按日期续费Req </p>
 *
 * @ClassName UserDeviceDateRenewalDTO
 */
public class UserDeviceDateRenewalDTO {

    /**
     * 续费设备id
     */
    @NotEmpty(message = "设备id必填")
    private Set<String> deviceIds;

    /**
     * 续费至时间
     */
    @NotNull(message = "续费至时间必填")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private LocalDate serviceLimit;

    public Set<String> getDeviceIds() {
        return deviceIds;
    }

    /**
     * MyBatis writes this date into a timestamp column, so the stored expiry becomes midnight at
     * the start of that day.
     */
    public LocalDate getServiceLimit() {
        return serviceLimit;
    }

    public void setDeviceIds(Set<String> deviceIds) {
        this.deviceIds = deviceIds;
    }

    public void setServiceLimit(LocalDate serviceLimit) {
        this.serviceLimit = serviceLimit;
    }
}
