/*
 * Wraps the WeChat Pay API v3 for native (QR code) payments. init loads the merchant private key
 * and registers the merchant with the certificate manager so platform certificates are kept up to
 * date. It then builds an HTTP client that signs requests and validates responses, plus a
 * notification handler. createOrder, queryOrder and closeOrder send requests through that client
 * by merchant order number, and parseCallback verifies and decrypts payment notifications into
 * WechatTransactionDTO. If init fails, the client and handler stay null and the public methods
 * return an empty or failed result without calling out.
 */
package com.zw.billing.common;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.wechat.pay.contrib.apache.httpclient.WechatPayHttpClientBuilder;
import com.wechat.pay.contrib.apache.httpclient.auth.PrivateKeySigner;
import com.wechat.pay.contrib.apache.httpclient.auth.Verifier;
import com.wechat.pay.contrib.apache.httpclient.auth.WechatPay2Credentials;
import com.wechat.pay.contrib.apache.httpclient.auth.WechatPay2Validator;
import com.wechat.pay.contrib.apache.httpclient.cert.CertificatesManager;
import com.wechat.pay.contrib.apache.httpclient.exception.HttpCodeException;
import com.wechat.pay.contrib.apache.httpclient.exception.NotFoundException;
import com.wechat.pay.contrib.apache.httpclient.exception.ParseException;
import com.wechat.pay.contrib.apache.httpclient.exception.ValidationException;
import com.wechat.pay.contrib.apache.httpclient.notification.Notification;
import com.wechat.pay.contrib.apache.httpclient.notification.NotificationHandler;
import com.wechat.pay.contrib.apache.httpclient.notification.NotificationRequest;
import com.wechat.pay.contrib.apache.httpclient.util.PemUtil;
import com.zw.billing.domain.WechatTransactionDTO;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;

import javax.annotation.PostConstruct;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 描述：微信支付封装
 */

@Component
public class WechatPay {
    private static final Logger logger = LogManager.getLogger(WechatPay.class);

    // 商户相关配置
    @Value("${pay.wechat.appid}")
    private String appId;
    /**
     * Sent as mchid in every request and used as the key under which the certificate manager
     * stores this merchant.
     */
    @Value("${pay.wechat.mchid}")
    private String merchantId;
    @Value("${pay.wechat.serial}")
    private String merchantSerialNumber;
    @Value("${pay.wechat.private-key-path}")
    private String privateKeyPath;
    /**
     * The same APIv3 key, as UTF-8 bytes, decrypts downloaded platform certificates and callback
     * payloads.
     */
    @Value("${pay.wechat.api-v3-key}")
    private String apiV3Key;
    // 异步回调地址
    @Value("${pay.wechat.notify-url}")
    private String notifyUrl;

    // 签名验签
    private NotificationHandler handler;

    // 微信httpclient
    private CloseableHttpClient httpClient = null;

    /**
     * Runs once after injection. Errors are logged, not rethrown, so the application still starts,
     * with payments disabled.
     */
    @PostConstruct
    public void init() {
        try {
            // 从文件加载商户私钥
            PrivateKey merchantPrivateKey = PemUtil.loadPrivateKey(Files.newInputStream(Paths.get(privateKeyPath)));

            // 获取证书管理器实例
            CertificatesManager certificatesManager = CertificatesManager.getInstance();
            // 向证书管理器增加需要自动更新平台证书的商户信息
            PrivateKeySigner signer = new PrivateKeySigner(merchantSerialNumber, merchantPrivateKey);
            WechatPay2Credentials credentials = new WechatPay2Credentials(merchantId, signer);
            // Registering the merchant downloads platform certificates using these credentials.
            // Download or decryption errors surface as the HttpCodeException or
            // GeneralSecurityException caught below.
            certificatesManager.putMerchant(merchantId, credentials, apiV3Key.getBytes(StandardCharsets.UTF_8));
            // ... 若有多个商户号，可继续调用putMerchant添加商户信息

            Verifier verifier = certificatesManager.getVerifier(merchantId);

            WechatPayHttpClientBuilder builder = WechatPayHttpClientBuilder.create()
                    .withMerchant(merchantId, merchantSerialNumber, merchantPrivateKey)
                    .withValidator(new WechatPay2Validator(verifier));

            // 设置微信支付api的超时时间为1s
            RequestConfig requestConfig = RequestConfig.custom().setConnectionRequestTimeout(1000)
                    .setConnectTimeout(1000).build();
            builder.setDefaultRequestConfig(requestConfig);

            httpClient = builder.build();
            handler =
                    new NotificationHandler(verifier, apiV3Key.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            logger.error("微信支付-初始化失败", e);
        } catch (GeneralSecurityException | HttpCodeException e) {
            logger.error("微信支付-证书管理器增加商户信息失败", e);
        } catch (NotFoundException e) {
            logger.error("微信支付-从证书管理器中获取verifier失败", e);
        }
    }

    /**
     * 微信支付下单
     *
     * @return 支付二维码
     */
    public String createOrder(String tranId, int total, String desc) {
        // An empty string is the result for every failure in this method, including a disabled
        // client.
        if (httpClient == null) {
            return "";
        }

        ObjectMapper objectMapper = new ObjectMapper();
        ObjectNode objectNode = objectMapper.createObjectNode();
        // Fields of a native order request. total is an integer amount in fen, so 100 means 1.00
        // CNY.
        objectNode.put("mchid", merchantId)
                .put("appid", appId)
                .put("description", desc)
                .put("notify_url", notifyUrl)
                .put("out_trade_no", tranId);
        objectNode.putObject("amount")
                .put("total", total)
                .put("currency", "CNY");

        String body;
        HttpUriRequest request;
        try {
            // Serialization is the only step here that can throw JsonProcessingException.
            body = objectMapper.writeValueAsString(objectNode);
            request = RequestBuilder.post("https://api.mch.weixin.qq.com/v3/pay/transactions/native")
                    .addHeader("Accept", ContentType.APPLICATION_JSON.getMimeType())
                    .addHeader("Content-Type", ContentType.APPLICATION_JSON.getMimeType())
                    .setEntity(new StringEntity(body, ContentType.APPLICATION_JSON))
                    .build();

        } catch (JsonProcessingException e) {
            logger.info("微信支付-下单失败", e);
            return "";
        }

        try (CloseableHttpResponse response = httpClient.execute(request)) {
            int statusCode = response.getStatusLine().getStatusCode();
            // Only 200 is treated as success; a successful body carries code_url.
            if (statusCode != 200) {
                logger.info("微信支付-下单失败，错误码：{}", statusCode);
                return "";
            }

            String res = EntityUtils.toString(response.getEntity());
            JsonNode jsonNode = objectMapper.readTree(res);
            JsonNode codeUrlNode = jsonNode.get("code_url");
            // code_url is the link the caller renders as the payment QR code. If it is absent, the
            // result is "".
            return codeUrlNode != null ? codeUrlNode.textValue() : "";
        } catch (IOException e) {
            logger.error("微信支付-下单失败", e);
        }
        return "";
    }

    /**
     * 微信支付状态
     */
    public boolean wechatPayIsEnable() {
        return httpClient != null;
    }

    /**
     * 查询微信支付订单状态
     */
    public WechatTransactionDTO queryOrder(String tranId) {
        if (httpClient == null) {
            return null;
        }

        HttpUriRequest request;
        try {
            // Queries by merchant order number (out_trade_no), with mchid as a required query
            // parameter.
            URIBuilder uriBuilder = new URIBuilder("https://api.mch.weixin.qq.com/v3/pay/transactions/out-trade-no/" + tranId);
            uriBuilder.setParameter("mchid", merchantId);
            request = RequestBuilder.get(uriBuilder.build()).addHeader("Accept", ContentType.APPLICATION_JSON.getMimeType()).build();
        } catch (URISyntaxException e) {
            // A malformed URI yields null without logging, the same result as a failed request.
            return null;
        }

        try (CloseableHttpResponse response = httpClient.execute(request)) {
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != 200) {
                logger.info("微信支付-查询订单状态失败，错误码：{}", statusCode);
                return null;
            }
            String res = EntityUtils.toString(response.getEntity());
            ObjectMapper objectMapper = new ObjectMapper();
            // Fields the DTO does not declare are ignored, so extra fields in the response do not
            // make parsing fail.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            return objectMapper.readValue(res, WechatTransactionDTO.class);
        } catch (IOException e) {
            logger.error("微信支付-查询订单状态失败", e);
        }
        return null;
    }

    /**
     * 关闭微信支付订单
     */
    public boolean closeOrder(String tranId) {
        if (httpClient == null) {
            return false;
        }

        String body = "{\"mchid\":\"" + merchantId + "\"}";
        HttpUriRequest request =
                RequestBuilder.post("https://api.mch.weixin.qq.com/v3/pay/transactions/out-trade-no/" + tranId + "/close")
                        .addHeader("Accept", ContentType.APPLICATION_JSON.getMimeType())
                        .addHeader("Content-Type", ContentType.APPLICATION_JSON.getMimeType())
                        .setEntity(new StringEntity(body, ContentType.APPLICATION_JSON)).build();

        try (CloseableHttpResponse response = httpClient.execute(request)) {
            int statusCode = response.getStatusLine().getStatusCode();
            // Closing normally answers 204 with no body; 200 is also accepted. consume releases
            // the entity so the pooled connection can be reused.
            if (statusCode == 200 || statusCode == 204) {
                EntityUtils.consume(response.getEntity());
                return true;
            }

            logger.info("微信支付-关闭订单失败，错误码：{}", statusCode);
            return false;
        } catch (IOException e) {
            logger.error("微信支付-关闭订单失败", e);
            return false;
        }
    }

    /**
     * 解析支付回调接口
     *
     * @param request 回调信息
     * @return 支付回调结果（为空回调失败）
     */
    public WechatTransactionDTO parseCallback(NotificationRequest request) throws ValidationException, ParseException {
        // handler is null when init failed, and null is returned before any parsing.
        if (handler == null) {
            return null;
        }
        // parse checks the notification signature with the platform verifier and decrypts the
        // resource with the APIv3 key. Failures propagate to the caller as ValidationException or
        // ParseException.
        Notification notification = handler.parse(request);
        String decryptData = notification.getDecryptData();

        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            // Malformed decrypted JSON is logged and yields null, the same result as a disabled
            // handler.
            return objectMapper.readValue(decryptData, WechatTransactionDTO.class);
        } catch (JsonProcessingException e) {
            logger.error("微信支付-关闭订单失败", e);
        }
        return null;
    }
}
