/*
 * Tests the terminal service endpoints through MockMvc against a real database. Before each test
 * the table is reset to three terminals. d1 has no type and no expiry; d2 has type 1 and expires
 * in 10 days; d3 has no type and expired 3 days ago. The plate forms F3, F3 and X9 drive substring
 * filtering. Each test posts a form, expects HTTP 200 even when the operation fails, and checks
 * the success flag or rows in the JSON. It then reads the table back through JdbcTemplate to see
 * the stored effect.
 */
package com.zw.billing.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

@SpringBootTest
@AutoConfigureMockMvc
class BillingDeviceManageControllerTest {

    /**
     * Truncated to seconds so that values read back from the timestamp column compare equal, for
     * example in the future + 30 days check.
     */
    private final LocalDateTime future = LocalDateTime.now().plusDays(10).truncatedTo(ChronoUnit.SECONDS);

    private final LocalDateTime past = LocalDateTime.now().minusDays(3).truncatedTo(ChronoUnit.SECONDS);

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @BeforeEach
    void addDevices() {
        jdbcTemplate.update("DELETE FROM billing_device");
        // The values follow the list query's column order: id, name, plate form, terminal number,
        // type, expiry.
        jdbcTemplate.update("INSERT INTO billing_device VALUES ('d1', '粤A12345', 'F3', 'T001', NULL, NULL),"
                + " ('d2', '粤B67890', 'F3', 'T002', 1, ?), ('d3', '京C11111', 'X9', 'T003', NULL, ?)", future, past);
    }

    private ResultActions call(String path, String form) throws Exception {
        // Every call must return 200; failures show up only as success=false in the body.
        return mockMvc.perform(post("/m/billing/device" + path).contentType("application/x-www-form-urlencoded")
                .content(form)).andExpect(status().isOk());
    }

    private LocalDateTime serviceLimit(String id) {
        return jdbcTemplate.queryForObject("SELECT service_limit FROM billing_device WHERE id = ?",
                LocalDateTime.class, id);
    }

    @Test
    void listPagesFilteredDevices() throws Exception {
        // plateForm "F" matches d1 and d2 (F3) but not d3 (X9), so the total is 2. Page 2 of size
        // 1, ordered by id, holds only d2.
        call("/list", "plateForm=F&pageNumber=2&pageSize=1")
                .andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.rows.length()").value(1))
                .andExpect(jsonPath("$.rows[0].id").value("d2"));
    }

    @Test
    void listDerivesServiceState() throws Exception {
        // State 0 needs an expiry later than now, which only d2 has.
        call("/list", "serviceState=0").andExpect(jsonPath("$.rows[*].id").value("d2"));
        // State 1 covers d1 (null expiry) and d3 (expired). Ordered by id, d1 comes first and d3
        // second.
        call("/list", "serviceState=1").andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.rows[0].id").value("d1")).andExpect(jsonPath("$.rows[1].serviceState").value(1));
        // On or before d3's expiry date: d2 is later, and d1's null expiry fails the comparison,
        // so only d3 matches.
        call("/list", "serviceLimit=" + past.toLocalDate()).andExpect(jsonPath("$.rows[*].id").value("d3"));
    }

    @Test
    void renewalByDaysExtendsFromExpiryOrNow() throws Exception {
        LocalDateTime before = LocalDateTime.now();
        call("/renewalByDays", "deviceIds=d2,d3&period=30").andExpect(jsonPath("$.success").value(true));
        // d2 has not expired, so 30 days are added to its own expiry.
        assertEquals(future.plusDays(30), serviceLimit("d2"));
        // d3 has expired, so it counts from now: the new expiry must be no earlier than the moment
        // before the call plus 30 days.
        assertFalse(serviceLimit("d3").isBefore(before.plusDays(30).truncatedTo(ChronoUnit.SECONDS)));
        // Only d1 of the two ids exists, so 1 row is updated against a set of 2 and the result is
        // false.
        call("/renewalByDays", "deviceIds=d1,unknown&period=1").andExpect(jsonPath("$.success").value(false));
    }

    @Test
    void renewalWithoutDevicesIsRefused() throws Exception {
        // With deviceIds missing the request is expected to fail with 400, before any update runs.
        mockMvc.perform(post("/m/billing/device/renewalByDays").param("period", "30"))
                .andExpect(status().isBadRequest());
    }

    @Test
    void renewalByDateSetsExpiry() throws Exception {
        call("/renewalByDate", "deviceIds=d1,d3&serviceLimit=2030-01-31").andExpect(jsonPath("$.success").value(true));
        // A date-only value is stored as midnight at the start of that day.
        assertEquals(LocalDateTime.of(2030, 1, 31, 0, 0), serviceLimit("d1"));
        assertEquals(LocalDateTime.of(2030, 1, 31, 0, 0), serviceLimit("d3"));
    }

    @Test
    void typeUpdateRefusesUnknownTypeAndDevice() throws Exception {
        call("/type/update", "deviceId=d1&deviceType=2").andExpect(jsonPath("$.success").value(true));
        assertEquals(2, jdbcTemplate.queryForObject("SELECT device_type FROM billing_device WHERE id = 'd1'",
                Integer.class));
        // Type 9 matches no enum id, so it is refused before the database is touched; an unknown
        // device id updates 0 rows and is also refused.
        call("/type/update", "deviceId=d1&deviceType=9").andExpect(jsonPath("$.success").value(false));
        call("/type/update", "deviceId=unknown&deviceType=1").andExpect(jsonPath("$.success").value(false));
    }

    @Test
    void defaultValueFillsMissingTypeAndExpiry() throws Exception {
        // d4 already has type 2 but no expiry; it checks that only the missing field is filled.
        jdbcTemplate.update("INSERT INTO billing_device (id, device_type) VALUES ('d4', 2)");
        call("/defaultValue", "").andExpect(jsonPath("$.success").value(true));
        assertEquals(1, jdbcTemplate.queryForObject("SELECT device_type FROM billing_device WHERE id = 'd1'",
                Integer.class));
        assertTrue(serviceLimit("d1").isAfter(past));
        // d3 already had an expiry, so it keeps its past value and only its type is filled.
        assertEquals(past, serviceLimit("d3"));
        assertEquals(2, jdbcTemplate.queryForObject("SELECT device_type FROM billing_device WHERE id = 'd4'",
                Integer.class));
    }
}
