/*
 * Applies a WeChat Pay payment result to the recharge order it names. A transaction whose state is
 * anything but SUCCESS is ignored. Otherwise the order row is updated with the transaction id and
 * the payment time.
 */
package com.zw.billing.service.recharge;

import com.zw.billing.domain.WechatTransactionDTO;
import com.zw.billing.repository.BillingRechargeOrderDao;

import java.time.OffsetDateTime;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 描述：充值订单
 */
@Service
public class BillingRechargeOrderService {

    @Autowired
    private BillingRechargeOrderDao billingRechargeOrderDao;

    /**
     * 支付回调：支付成功的订单标记为已支付(重复通知同样返回true)
     *
     * @return 订单不存在或交易未成功时返回false
     */
    public boolean updatePaymentCallback(WechatTransactionDTO transactionDTO) {
        // The constant is placed first so that a null trade state yields false instead of
        // throwing.
        if (!"SUCCESS".equals(transactionDTO.getTradeState())) {
            return false;
        }
        // The match is on order number only, so a repeated notice matches the same row again and
        // returns true. An unknown order matches 0 rows and returns false.
        return billingRechargeOrderDao.updateOrderPaid(transactionDTO.getOutTradeNo(),
                transactionDTO.getTransactionId(), OffsetDateTime.parse(transactionDTO.getSuccessTime())) == 1;
    }
}
