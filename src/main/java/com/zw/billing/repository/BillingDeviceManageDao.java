/*
 * Reads and updates the billing_device table for the terminal service screens through annotated
 * MyBatis SQL. The list query is written in plain SQL, and PageHelper pages it when the caller
 * starts paging just before the call. Each update returns its matched row count, which the service
 * compares with what it asked for. Expiry is the only lifecycle state: "in service" means the
 * expiry is later than LOCALTIMESTAMP, so every rule here treats a null expiry as expired.
 */
package com.zw.billing.repository;

import com.github.pagehelper.Page;
import com.zw.billing.dto.BillingConfigQuery;
import com.zw.billing.dto.BillingDeviceListDTO;
import com.zw.billing.dto.rep.BillingDeviceTypeEditDTO;
import com.zw.billing.dto.req.UserDeviceDateRenewalDTO;
import com.zw.billing.dto.req.UserDeviceDayRenewalDTO;

import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * 描述：计费终端(billing_device)
 */
public interface BillingDeviceManageDao {

    /**
     * 按条件查询终端，服务状态由服务过期时间得出(0：服务中，1：已过期或无过期时间)
     */
    @Select("<script>SELECT id, monitor_obj_name, plate_form, term_id, device_type, service_limit,"
            + " CASE WHEN service_limit &gt; LOCALTIMESTAMP THEN 0 ELSE 1 END AS service_state"
            + " FROM billing_device <where>"
            + "<if test=\"id != null and id != ''\"> AND id = #{id}</if>"
            + "<if test=\"monitorObjName != null and monitorObjName != ''\">"
            + " AND monitor_obj_name LIKE CONCAT('%', #{monitorObjName}, '%')</if>"
            + "<if test=\"plateForm != null and plateForm != ''\"> AND plate_form LIKE CONCAT('%', #{plateForm}, '%')</if>"
            + "<if test=\"termId != null and termId != ''\"> AND term_id LIKE CONCAT('%', #{termId}, '%')</if>"
            + "<if test=\"serviceState == 0\"> AND service_limit &gt; LOCALTIMESTAMP</if>"
            + "<if test=\"serviceState == 1\"> AND (service_limit IS NULL OR service_limit &lt;= LOCALTIMESTAMP)</if>"
            + "<if test=\"serviceLimit != null\"> AND CAST(service_limit AS DATE) &lt;= #{serviceLimit}</if>"
            + "</where> ORDER BY id</script>")
    Page<BillingDeviceListDTO> listBillingDevices(BillingConfigQuery query);

    /**
     * 按天续费：未过期的从过期时间起算，已过期或无过期时间的从当前时间起算
     */
    @Update("<script>UPDATE billing_device SET service_limit ="
            + " DATEADD(DAY, #{period}, GREATEST(COALESCE(service_limit, LOCALTIMESTAMP), LOCALTIMESTAMP))"
            + " WHERE id IN <foreach collection='deviceIds' item='id' open='(' separator=',' close=')'>#{id}</foreach>"
            + "</script>")
    int updateRenewalByDays(UserDeviceDayRenewalDTO renewalDTO);

    /**
     * 按日期续费
     */
    @Update("<script>UPDATE billing_device SET service_limit = #{serviceLimit}"
            + " WHERE id IN <foreach collection='deviceIds' item='id' open='(' separator=',' close=')'>#{id}</foreach>"
            + "</script>")
    int updateRenewalByDate(UserDeviceDateRenewalDTO renewalDTO);

    /**
     * Sets the type without checking it against the enum, so callers must check it first; returns
     * 0 when the id does not exist.
     */
    @Update("UPDATE billing_device SET device_type = #{deviceType} WHERE id = #{deviceId}")
    int updateDeviceType(BillingDeviceTypeEditDTO deviceTypeEditDTO);

    /**
     * 无终端类型的赋默认类型，无服务过期时间的以当前时间为过期时间
     */
    @Update("UPDATE billing_device SET device_type = COALESCE(device_type, #{defaultType}),"
            + " service_limit = COALESCE(service_limit, LOCALTIMESTAMP)"
            + " WHERE device_type IS NULL OR service_limit IS NULL")
    int updateDefaultTypeAndServiceLimit(int defaultType);
}
