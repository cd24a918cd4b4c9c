/*
 * Holds the filters and paging for the terminal service list. Spring binds request parameters to
 * it, and the DAO's dynamic SQL reads each field by name. Blank strings and nulls add no filter.
 * Id is matched exactly, while name, plate form and terminal number are matched as substrings.
 * Page number and size are read twice: once to start PageHelper paging, and again when they are
 * echoed into the returned grid.
 */
package com.zw.billing.dto;

import java.time.LocalDate;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * <p>计费部分</p>
 * <p>类描述：终端服务管理列表查询条件 </p>
 *
 * @ClassName BillingConfigQuery
 */
public class BillingConfigQuery {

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
     * 服务状态(0：服务中，1：已过期)
     */
    private Integer serviceState;

    /**
     * 服务过期时间(不晚于该日期)
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private LocalDate serviceLimit;

    /**
     * 分页页码(从1开始)
     */
    private Integer pageNumber = 1;

    /**
     * 每页大小
     */
    private Integer pageSize = 20;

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

    /**
     * Only 0 and 1 add a filter: 0 keeps expiry later than now, and 1 keeps expired rows plus rows
     * with no expiry.
     */
    public Integer getServiceState() {
        return serviceState;
    }

    /**
     * Compared by date only, so a terminal expiring late in the day on the given date still
     * matches, and rows with no expiry never match.
     */
    public LocalDate getServiceLimit() {
        return serviceLimit;
    }

    /**
     * Defaults to page 1 of 20 rows when the request sends neither value.
     */
    public Integer getPageNumber() {
        return pageNumber;
    }

    public Integer getPageSize() {
        return pageSize;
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

    public void setServiceState(Integer serviceState) {
        this.serviceState = serviceState;
    }

    public void setServiceLimit(LocalDate serviceLimit) {
        this.serviceLimit = serviceLimit;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
