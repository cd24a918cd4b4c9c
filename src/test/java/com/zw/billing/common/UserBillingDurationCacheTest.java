/*
 * Tests the user billing duration cache against the database, starting from a stored duration of
 * 100 for user u1 and type 1. The checks show four behaviours: reads come from that row, a type
 * with no row reads as 0, a deduction that fits succeeds, and a deduction larger than the
 * remaining balance is refused without changing it.
 */
package com.zw.billing.common;

import static com.zw.billing.constant.BillingDeviceTypeEnum.TALKBACK;
import static com.zw.billing.constant.BillingDeviceTypeEnum.VIDEO_TALKBACK;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest
class UserBillingDurationCacheTest {

    @Autowired
    private UserBillingDurationCache userBillingDurationCache;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void deductsFromStoredDurationAndRefusesOverdraft() {
        jdbcTemplate.update("INSERT INTO user_billing_duration VALUES ('u1', 1, 100)");
        assertEquals(100, userBillingDurationCache.getUserDuration("u1", TALKBACK));
        // VIDEO_TALKBACK (type 2) has no row for u1, and the cache is expected to report 0.
        assertEquals(0, userBillingDurationCache.getUserDuration("u1", VIDEO_TALKBACK));
        assertTrue(userBillingDurationCache.deductUserDuration("u1", TALKBACK, 30));
        // After deducting 30, 70 remains, so 71 overdraws by 1 and must fail; the next line checks
        // that the refused deduction took nothing.
        assertFalse(userBillingDurationCache.deductUserDuration("u1", TALKBACK, 71));
        assertEquals(70, userBillingDurationCache.getUserDuration("u1", TALKBACK));
    }
}
