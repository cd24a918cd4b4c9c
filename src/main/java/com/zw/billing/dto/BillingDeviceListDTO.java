/*
 * Holds one row of the terminal service list, filled by MyBatis from the list query's columns and
 * then serialized to JSON inside the grid result. The service state is not stored in the table;
 * the query derives it by comparing the expiry with the current time.
 */
package com.zw.billing.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

/**
 * <p>计费部分</p>
 * <p>类描述：终端服务管理列表DTO </p>
 *
 * @ClassName BillingDeviceListDTO
 */
public class BillingDeviceListDTO {

    /**
     * 计费设备id
     */
    private String id;

    /**
     * 监控对象名称
     */
    private String monitorObjName;

    /**
     * 设备model(标识符号)
     */
    private String plateForm;

    /**
     * 设备编号
     */
    private String termId;

    /**
     * 终端类型id
     */
    private Integer deviceType;

    /**
     * 服务过期时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime serviceLimit;

    /**
     * 服务状态(0：服务中，1：已过期)
     */
    private Integer serviceState;

    public String getId() {
        return id;
    }

    public String getMonitorObjName() {
        return monitorObjName;
    }

    public String getPlateForm() {
        return plateForm;
    }

    public String getTermId() {
        return termId;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    /**
     * Serialized with the yyyy-MM-dd HH:mm:ss pattern, and null when the terminal has no expiry.
     */
    public LocalDateTime getServiceLimit() {
        return serviceLimit;
    }

    /**
     * Computed as 0 when the expiry is later than now, and 1 otherwise, including when there is no
     * expiry.
     */
    public Integer getServiceState() {
        return serviceState;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMonitorObjName(String monitorObjName) {
        this.monitorObjName = monitorObjName;
    }

    public void setPlateForm(String plateForm) {
        this.plateForm = plateForm;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setServiceLimit(LocalDateTime serviceLimit) {
        this.serviceLimit = serviceLimit;
    }

    public void setServiceState(Integer serviceState) {
        this.serviceState = serviceState;
    }
}
