package com.zw.billing.controller;

import com.zw.billing.dto.BillingConfigQuery;
import com.zw.billing.dto.rep.BillingDeviceTypeEditDTO;
import com.zw.billing.dto.req.UserDeviceDateRenewalDTO;
import com.zw.billing.dto.req.UserDeviceDayRenewalDTO;
import com.zw.billing.service.BillingDeviceManageService;
import com.zw.common.domain.JsonResultBean;
import com.zw.common.domain.PageGridBean;
import com.zw.talkback.common.ControllerTemplate;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <p>计费部分</p>
 * <p>类描述：终端服务管理</p>
 *
 * @ClassName BillingDeviceManageController
 */
@Controller
@RequestMapping("/m/billing/device")
public class BillingDeviceManageController {

    /**
     * The service is field-injected, so this controller only works when Spring creates it.
     */
    @Autowired
    private BillingDeviceManageService deviceManageService;

    /**
     * 获取终端服务管理列表
     *
     * @param query id:               计费设备id
     *              monitorObjName：监控对象名称
     *              plateForm：设备model(标识符号)
     *              termId：设备编号
     *              serviceState：服务状态
     *              serviceLimit：服务过期时间
     *              pageNumber：分页页码
     *              pageSize: 每页大小
     * @return 终端服务管理列表
     */
    @RequestMapping(value = "/list", method = RequestMethod.POST)
    @ResponseBody
    public PageGridBean list(BillingConfigQuery query) {
        // The query is passed twice: once to the service inside the lambda and once to the
        // template itself. The last argument is this endpoint's failure message.
        return ControllerTemplate.getPageGridBean(() -> {
            return deviceManageService.pageBillingDevices(query);
        }, query, "获取终端服务管理列表失败");
    }

    /**
     * 终端按天续费
     *
     * @param renewalDTO priceConfig：价格配置
     *                   purchaseTimes：购买次数
     *                   period：续费时长
     *                   priceType：价格类型（自定义、月、季、年）
     *                   amount：续费金额
     *                   invoice：发票类型
     *                   taxRates：税率
     *                   invoiceType：发票类型
     *                   invoiceAmount：发票金额
     * @return 续费成功失败
     */
    @RequestMapping(value = "/renewalByDays", method = RequestMethod.POST)
    @ResponseBody
    public JsonResultBean deviceRenewalByDuration(@Valid UserDeviceDayRenewalDTO renewalDTO) {
        // The lambda returns a value, which picks the QueryFunction overload of getResultBean;
        // updateDefaultType passes a void lambda instead.
        return ControllerTemplate.getResultBean(() -> {
            // With @Valid and no BindingResult parameter, a DTO that fails its constraints is
            // rejected before this lambda runs.
            return deviceManageService.updateDeviceRenewalByDays(renewalDTO);
        }, "终端服务管理-终端续费失败");
    }

    /**
     * 终端按日期续费
     *
     * @param renewalDTO priceConfig：价格配置
     *                   purchaseTimes：购买次数
     *                   serviceLimit：续费至时间
     *                   invoice：发票类型
     *                   taxRates：税率
     *                   invoiceType：发票类型
     *                   invoiceAmount：发票金额
     *                   serviceLimitTime:服务过期时
     * @return 续费成功失败
     */
    @RequestMapping(value = "/renewalByDate", method = RequestMethod.POST)
    @ResponseBody
    public JsonResultBean deviceRenewalByDate(@Valid UserDeviceDateRenewalDTO renewalDTO) {
        return ControllerTemplate.getResultBean(() -> {
            // The date-based renewal shares the same failure message as the day-based one, so the
            // two cannot be told apart by message alone.
            return deviceManageService.updateDeviceRenewalByDate(renewalDTO);
        }, "终端服务管理-终端续费失败");
    }

    /**
     * 修改终端类型
     *
     * @param deviceTypeEditDTO deviceId 设备id
     *                          deviceType 终端类型id
     * @return 修改结果
     */
    @RequestMapping(value = "/type/update", method = RequestMethod.POST)
    @ResponseBody
    public JsonResultBean updateDeviceType(@Valid BillingDeviceTypeEditDTO deviceTypeEditDTO) {
        return ControllerTemplate.getResultBean(() -> {
            // The same @Valid rule applies here: the service only ever sees an edit DTO that
            // passed its constraints.
            return deviceManageService.updateBillingDeviceType(deviceTypeEditDTO);
        }, "终端服务管理-修改终端类型失败");
    }

    /**
     * 给账户该企业下的所有终端没有终端类型的终端赋值默认值(用于初始化所有数据的终端类型和服务周期的绑定关系)
     *
     * @return 成功失败
     */
    @RequestMapping(value = "/defaultValue", method = RequestMethod.POST)
    @ResponseBody
    public JsonResultBean updateDefaultType() {
        // This lambda returns nothing, so the ExecuteFunction overload is used here.
        return ControllerTemplate.getResultBean(() -> {
            // It takes no request data, so its scope is decided entirely inside the service.
            deviceManageService.setDefaultTypeAndServiceLifecycle();
        }, "给没有终端类型和服务周期的绑定关系赋默认值失败");
    }
}
