/*
 * Carries a WeChat Pay transaction, taken either from an order query or from a decrypted payment
 * notice. The snake-case naming strategy binds JSON keys such as out_trade_no, transaction_id,
 * trade_state and success_time to these camel-case fields. The recharge service reads the state to
 * decide whether to act, and reads the order number, transaction id and time to mark the order
 * paid.
 */
package com.zw.billing.domain;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

/**
 * 描述：微信支付交易信息(订单查询结果及支付通知解密内容)
 */
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class WechatTransactionDTO {

    /**
     * 商户订单号
     */
    private String outTradeNo;

    /**
     * 微信支付订单号
     */
    private String transactionId;

    /**
     * 交易状态(SUCCESS、NOTPAY、CLOSED等)
     */
    private String tradeState;

    /**
     * 支付完成时间(rfc3339格式)
     */
    private String successTime;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getTradeState() {
        return tradeState;
    }

    /**
     * The recharge service feeds this string to OffsetDateTime.parse, so it must carry a zone
     * offset; a value without one throws there.
     */
    public String getSuccessTime() {
        return successTime;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setTradeState(String tradeState) {
        this.tradeState = tradeState;
    }

    public void setSuccessTime(String successTime) {
        this.successTime = successTime;
    }
}
