package com.zw.billing.repository;

import org.apache.ibatis.annotations.Select;

/**
 * 描述：用户计费时长(user_billing_duration)
 */
public interface UserBillingDurationDao {

    /**
     * 用户该终端类型的计费时长，无记录时为null
     */
    @Select("SELECT duration FROM user_billing_duration WHERE user_id = #{userId} AND device_type = #{deviceType}")
    Integer getUserDurationById(String userId, Integer deviceType);
}
