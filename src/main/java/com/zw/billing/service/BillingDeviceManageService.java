/*
 * Sits between the terminal service endpoints and BillingDeviceManageDao, turning row counts into
 * yes/no results. Paging works by calling PageHelper.startPage right before the list query on the
 * same thread. The renewal methods treat the result as complete only when every requested id was
 * matched. The type change and the default fill check requests against, and take values from,
 * BillingDeviceTypeEnum.
 */
package com.zw.billing.service;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.zw.billing.constant.BillingDeviceTypeEnum;
import com.zw.billing.dto.BillingConfigQuery;
import com.zw.billing.dto.BillingDeviceListDTO;
import com.zw.billing.dto.rep.BillingDeviceTypeEditDTO;
import com.zw.billing.dto.req.UserDeviceDateRenewalDTO;
import com.zw.billing.dto.req.UserDeviceDayRenewalDTO;
import com.zw.billing.repository.BillingDeviceManageDao;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 描述：终端服务管理
 */
@Service
public class BillingDeviceManageService {

    @Autowired
    private BillingDeviceManageDao billingDeviceManageDao;

    /**
     * 终端服务管理列表(分页)
     */
    public Page<BillingDeviceListDTO> pageBillingDevices(BillingConfigQuery query) {
        // startPage binds paging to the current thread and applies it to the very next query, so
        // nothing may run between these two lines. The Page it returns carries the total count.
        PageHelper.startPage(query.getPageNumber(), query.getPageSize());
        return billingDeviceManageDao.listBillingDevices(query);
    }

    /**
     * 终端按天续费
     *
     * @return 所有终端均已续费
     */
    public boolean updateDeviceRenewalByDays(UserDeviceDayRenewalDTO renewalDTO) {
        // The rows are updated before the count is checked. For example, ids {d1, unknown} update
        // one row, and because 1 ≠ 2 the method returns false even though d1 was extended.
        return billingDeviceManageDao.updateRenewalByDays(renewalDTO) == renewalDTO.getDeviceIds().size();
    }

    /**
     * 终端按日期续费
     *
     * @return 所有终端均已续费
     */
    public boolean updateDeviceRenewalByDate(UserDeviceDateRenewalDTO renewalDTO) {
        // True only when every id matched a row; an unknown id makes the count smaller than the
        // set size.
        return billingDeviceManageDao.updateRenewalByDate(renewalDTO) == renewalDTO.getDeviceIds().size();
    }

    /**
     * 修改终端类型，终端类型不存在或终端不存在时返回false
     */
    public boolean updateBillingDeviceType(BillingDeviceTypeEditDTO deviceTypeEditDTO) {
        // A type must equal the id of an enum constant, so with TALKBACK = 1 and VIDEO_TALKBACK =
        // 2, a type of 9 is rejected.
        boolean knownType = Arrays.stream(BillingDeviceTypeEnum.values())
                .anyMatch(type -> type.getDeviceType() == deviceTypeEditDTO.getDeviceType());
        // Short-circuits, so an unknown type never reaches the database; an unknown device id
        // updates 0 rows and also gives false.
        return knownType && billingDeviceManageDao.updateDeviceType(deviceTypeEditDTO) == 1;
    }

    /**
     * 给没有终端类型和服务周期的终端赋默认值
     */
    public void setDefaultTypeAndServiceLifecycle() {
        // Passes TALKBACK's id 1; existing types and expiries are kept, and only missing ones are
        // filled.
        billingDeviceManageDao.updateDefaultTypeAndServiceLimit(BillingDeviceTypeEnum.DEFAULT_TYPE.getDeviceType());
    }
}
