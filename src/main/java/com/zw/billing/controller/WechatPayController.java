/*
 * Receives WeChat Pay payment-result notifications by HTTP POST, checks and decodes each one, and
 * passes the decoded transaction to the recharge order service. notify reads four Wechatpay-*
 * headers and the raw body, builds a NotificationRequest from them, and hands it to
 * WechatPay.parseCallback. A non-null result then goes to updatePaymentCallback. Only when that
 * update returns true does the reply carry status 200 with an empty body; every other path in
 * notify sets 401 or 500 and returns a JSON body whose code is FAIL.
 */
package com.zw.billing.controller;

import com.wechat.pay.contrib.apache.httpclient.exception.ParseException;
import com.wechat.pay.contrib.apache.httpclient.exception.ValidationException;
import com.wechat.pay.contrib.apache.httpclient.notification.NotificationRequest;
import com.zw.billing.common.WechatPay;
import com.zw.billing.domain.WechatTransactionDTO;
import com.zw.billing.service.recharge.BillingRechargeOrderService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 微信支付回调控制层
 */
@Controller
@RequestMapping("/m/billing/wechat")
public class WechatPayController {

    private static final Logger logger = LogManager.getLogger(WechatPayController.class);

    @Autowired
    private WechatPay wechatPay;

    @Autowired
    private BillingRechargeOrderService billingOrderService;

    /**
     * 接收微信支付回调通知
     */
    @RequestMapping(value = "/notify", method = RequestMethod.POST)
    @ResponseBody
    public String notify(HttpServletRequest request, HttpServletResponse response) {
        try {
            // getHeader returns null for a header that is absent, and these values go into the
            // builder with no check of their own.
            final String nonce = request.getHeader("Wechatpay-Nonce"),
                    serial = request.getHeader("Wechatpay-Serial"),
                    signature = request.getHeader("Wechatpay-Signature"),
                    timestamp = request.getHeader("Wechatpay-Timestamp"),
                    body = getBody(request);

            // 构建request，传入必要参数
            final NotificationRequest req = new NotificationRequest.Builder().withSerialNumber(serial)
                    .withNonce(nonce)
                    .withTimestamp(timestamp)
                    .withSignature(signature)
                    .withBody(body)
                    .build();

            // A null result skips the order update and falls through to the 500 reply below.
            final WechatTransactionDTO transactionDTO = wechatPay.parseCallback(req);
            if (Objects.nonNull(transactionDTO)) {
                final boolean result = billingOrderService.updatePaymentCallback(transactionDTO);
                // A false result from the order service also falls through, so the notification is
                // answered as failed rather than acknowledged.
                if (result) {
                    response.setStatus(HttpStatus.OK.value());
                    return "";
                }
            }

            // Reached when parsing gave null or the order update returned false.
            response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
            return "{\"code\": \"FAIL\",\"message\": \"失败\"}";
        } catch (ValidationException e) {
            logger.error("签名验证失败", e);
            // A ValidationException is reported as a signature failure and answered with 401,
            // while a ParseException below gets 500.
            response.setStatus(HttpStatus.UNAUTHORIZED.value());
            return "{\"code\": \"FAIL\",\"message\": \"签名验证失败\"}";
        } catch (ParseException e) {
            logger.error("解析请求体失败", e);
            response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
            return "{\"code\": \"FAIL\",\"message\": \"解析请求体失败\"}";
        } catch (Exception e) {
            // Any other exception, including an IOException from getBody, gets 500 and is not
            // logged.
            response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
            return "{\"code\": \"FAIL\",\"message\": \"失败\"}";
        }
    }

    /**
     * Builds the body by concatenating lines from readLine, which strips line terminators, so a
     * body of "a", newline, "b" comes back as "ab"; try-with-resources closes the reader and with
     * it the request input stream.
     */
    private String getBody(HttpServletRequest request) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(request.getInputStream()))) {
            final StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
            return body.toString();
        }
    }

}
