/*
 * Tests the payment callback service against the order table. Orders R1 and R2 are inserted
 * unpaid. Each callback is built from a fixed transaction id and success time with the given order
 * number and state. A SUCCESS notice for R1 is sent twice, and both must return true. The row must
 * then show paid state 1 and the transaction id. A non-success state and an unknown order must
 * both return false.
 */
package com.zw.billing.service.recharge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zw.billing.domain.WechatTransactionDTO;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest
class BillingRechargeOrderServiceTest {

    @Autowired
    private BillingRechargeOrderService billingRechargeOrderService;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    private boolean callback(String orderNo, String tradeState) {
        WechatTransactionDTO transaction = new WechatTransactionDTO();
        transaction.setOutTradeNo(orderNo);
        transaction.setTransactionId("4200000001");
        transaction.setTradeState(tradeState);
        // The time includes a zone offset, which OffsetDateTime.parse in the service requires.
        transaction.setSuccessTime("2026-12-01T10:00:00+08:00");
        return billingRechargeOrderService.updatePaymentCallback(transaction);
    }

    @Test
    void successMarksOrderPaidOnce() {
        jdbcTemplate.update("INSERT INTO billing_recharge_order (order_no) VALUES ('R1'), ('R2')");
        assertTrue(callback("R1", "SUCCESS"));
        // The repeated notice matches the same row again, so it reports success instead of
        // failing.
        assertTrue(callback("R1", "SUCCESS"));
        Map<String, Object> order = jdbcTemplate.queryForMap("SELECT * FROM billing_recharge_order WHERE order_no = 'R1'");
        // The map is keyed by the column labels the database reports, which come back upper case
        // here.
        assertEquals(1, order.get("PAY_STATE"));
        assertEquals("4200000001", order.get("TRANSACTION_ID"));
        // A CLOSED state is rejected before any update, so R2 stays unpaid.
        assertFalse(callback("R2", "CLOSED"));
        // A SUCCESS notice for an order that does not exist matches 0 rows and returns false.
        assertFalse(callback("unknown", "SUCCESS"));
    }
}
