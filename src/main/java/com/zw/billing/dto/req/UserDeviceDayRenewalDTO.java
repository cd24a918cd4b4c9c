/*
 * Holds a request to extend several terminals by a number of days. Validation requires at least
 * one id and a period of at least 1 day. Repeated ids collapse in the Set, which is the size the
 * service compares against.
 */
package com.zw.billing.dto.req;

import java.util.Set;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.apache.bval.constraints.NotEmpty;

/**
 * <p>计费部分</p>
 * <p>类描述：终端按天续费Req </p>
 *
 * @ClassName UserDeviceDayRenewalDTO
 */
public class UserDeviceDayRenewalDTO {

    /**
     * 续费设备id
     */
    @NotEmpty(message = "设备id必填")
    private Set<String> deviceIds;

    /**
     * 续费时长(天)
     */
    @NotNull(message = "续费时长必填")
    @Min(value = 1, message = "续费时长错误")
    private Integer period;

    public Set<String> getDeviceIds() {
        return deviceIds;
    }

    public Integer getPeriod() {
        return period;
    }

    public void setDeviceIds(Set<String> deviceIds) {
        this.deviceIds = deviceIds;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }
}
