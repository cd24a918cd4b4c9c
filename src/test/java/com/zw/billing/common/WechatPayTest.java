/*
 * Runs WechatPay end to end against a WeChat Pay stub that is started once before all tests in a
 * separate JVM and listens on port 443. The application runs on its fixed port 8080, so the stub's
 * payment notices reach the real notify endpoint. Tests create, query, close and pay orders
 * through WechatPay, and pay() makes the stub send its notice. They then read the database or the
 * notice reply to check the outcome. The last test sends a notice directly and expects it to be
 * refused when the signature is wrong.
 */
package com.zw.billing.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 经 stubs/wechatpay 中的微信支付替身(测试启动，监听 443 端口)，应用监听 8080 端口接收支付通知
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
class WechatPayTest {

    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    private static Process stub;

    @Autowired
    private WechatPay wechatPay;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @BeforeAll
    static void startStub() throws Exception {
        // Runs the stub with the current JDK's java launcher in single-file source mode, merging
        // stderr into stdout and writing it to a log under target.
        stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/wechatpay/WechatPayStub.java")
                .redirectErrorStream(true).redirectOutput(new File("target/wechatpay-stub.log")).start();
        // Polls the port up to 150 times, 200 ms apart, which is about 30 s, and returns at the
        // first connection that is accepted. If none is, setup still finishes and the tests fail
        // on their calls.
        for (int i = 0; i < 150; i++) {
            try (Socket socket = new Socket("127.0.0.1", 443)) {
                return;
            } catch (IOException e) {
                Thread.sleep(200);
            }
        }
    }

    @AfterAll
    static void stopStub() {
        // The stub runs in its own process, so it must be destroyed here or it would keep holding
        // port 443.
        stub.destroy();
    }

    /**
     * Every request sends an empty JSON body; callers add headers through the builder.
     */
    private static HttpResponse<String> post(String url, HttpRequest.Builder request) throws Exception {
        return CLIENT.send(request.uri(URI.create(url)).POST(HttpRequest.BodyPublishers.ofString("{}")).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    /** 替身支付订单，返回替身发出的支付通知所得的应答状态 */
    private static String pay(String orderNo) throws Exception {
        // The stub marks the order paid and then notifies the application. The body returned here
        // is the status the application answered to that notice.
        return post("https://api.mch.weixin.qq.com/stub/pay/" + orderNo, HttpRequest.newBuilder()).body();
    }

    @Test
    void createOrderAnswersCodeUrl() {
        assertTrue(wechatPay.wechatPayIsEnable());
        // The stub builds its code URL from the order number, so "C1" must show up in the result.
        assertEquals("weixin://wxpay/bizpayurl?pr=stub-C1", wechatPay.createOrder("C1", 100, "终端续费"));
    }

    @Test
    void queryOrderFollowsPayment() throws Exception {
        wechatPay.createOrder("Q1", 100, "终端续费");
        // A new order reads as NOTPAY until pay() runs, and then as SUCCESS with a transaction id
        // set.
        assertEquals("NOTPAY", wechatPay.queryOrder("Q1").getTradeState());
        pay("Q1");
        assertEquals("SUCCESS", wechatPay.queryOrder("Q1").getTradeState());
        assertNotNull(wechatPay.queryOrder("Q1").getTransactionId());
    }

    @Test
    void closeOrderOnlyClosesKnownOrders() {
        wechatPay.createOrder("X1", 100, "终端续费");
        assertTrue(wechatPay.closeOrder("X1"));
        assertEquals("CLOSED", wechatPay.queryOrder("X1").getTradeState());
        // An order number the stub never saw must give false, not an exception.
        assertFalse(wechatPay.closeOrder("never"));
    }

    @Test
    void paymentNoticeMarksOrderPaid() throws Exception {
        jdbcTemplate.update("INSERT INTO billing_recharge_order (order_no) VALUES ('N1')");
        wechatPay.createOrder("N1", 100, "终端续费");
        // The order row must exist before payment, because the callback only updates it; a 200
        // notify status means the application accepted the notice.
        assertEquals("{\"notify_status\":200}", pay("N1"));
        assertEquals(1, jdbcTemplate.queryForObject("SELECT pay_state FROM billing_recharge_order WHERE order_no = 'N1'",
                Integer.class));
    }

    @Test
    void noticeWithWrongSignatureIsRefused() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance(new File("stubs/wechatpay/stub.p12"), password);
        // Reads the real serial of the stub's certificate, in hex, so the notice names a known
        // certificate and only the signature is wrong.
        String serial = ((X509Certificate) keyStore.getCertificate("stub")).getSerialNumber().toString(16);
        // The signature is 256 bytes that were not made with the stub's key, so verification must
        // fail.
        HttpRequest.Builder notice = HttpRequest.newBuilder().header("Wechatpay-Serial", serial)
                .header("Wechatpay-Nonce", "n1").header("Wechatpay-Timestamp", "1")
                .header("Wechatpay-Signature", Base64.getEncoder().encodeToString(new byte[256]));
        // Posts straight to the application's notify endpoint and expects 401 for the bad
        // signature.
        assertEquals(401, post("http://localhost:8080/m/billing/wechat/notify", notice).statusCode());
    }
}
