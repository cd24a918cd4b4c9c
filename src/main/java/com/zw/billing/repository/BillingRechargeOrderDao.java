package com.zw.billing.repository;

import java.time.OffsetDateTime;

import org.apache.ibatis.annotations.Update;

/**
 * 描述：充值订单(billing_recharge_order)
 */
public interface BillingRechargeOrderDao {

    /**
     * 订单标记为已支付
     */
    @Update("UPDATE billing_recharge_order SET pay_state = 1, transaction_id = #{transactionId}, pay_time = #{payTime}"
            + " WHERE order_no = #{orderNo}")
    int updateOrderPaid(String orderNo, String transactionId, OffsetDateTime payTime);
}
