/*
 * 微信支付替身(stand-in)：仅供测试和本机试用，不是微信支付，也不属于应用本身。
 * 在 https://127.0.0.1:443 上以 api.mch.weixin.qq.com 的证书(stub.p12，同时作为平台证书)应答 WechatPay
 * 调用的几个 v3 接口，订单只存于内存，每个应答都按微信支付的方式签名。订单保持 NOTPAY，直到测试调用
 * POST /stub/pay/{out_trade_no} 支付它：此时订单变为 SUCCESS，并向订单的 notify_url 发送签名并加密的
 * TRANSACTION.SUCCESS 通知，应答体给出应用对通知的 HTTP 状态码。
 * 只用 JDK 的类；在项目根目录以 root 运行(端口 443)：java stubs/wechatpay/WechatPayStub.java
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WechatPayStub {
    private static final String DIR = "stubs/wechatpay/";
    private static final String ORDER_PATH = "/v3/pay/transactions/out-trade-no/";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final HttpClient CLIENT = HttpClient.newHttpClient();
    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    private static PrivateKey key;
    private static X509Certificate certificate;
    private static String serial;
    private static byte[] apiV3Key;

    /** 内存中的订单，即查询订单时返回的交易 */
    record Order(String outTradeNo, String total, String notifyUrl, String tradeState, String transactionId,
                 String successTime) {
        /**
         * The queried transaction carries only these fields, fewer than WeChat Pay returns (no
         * appid, mchid, trade_type or payer, for instance).
         */
        String json() {
            return "{\"out_trade_no\":\"" + outTradeNo + "\",\"trade_state\":\"" + tradeState + "\""
                    + (transactionId == null ? ""
                    : ",\"transaction_id\":\"" + transactionId + "\",\"success_time\":\"" + successTime + "\"")
                    + ",\"amount\":{\"total\":" + total + ",\"currency\":\"CNY\"}}";
        }
    }

    public static void main(String[] args) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance(new File(DIR + "stub.p12"), password);
        key = (PrivateKey) keyStore.getKey("stub", password);
        certificate = (X509Certificate) keyStore.getCertificate("stub");
        serial = certificate.getSerialNumber().toString(16).toUpperCase();
        Properties settings = new Properties();
        try (Reader reader = Files.newBufferedReader(Path.of(DIR + "wechatpay.properties"))) {
            settings.load(reader);
        }
        apiV3Key = settings.getProperty("pay.wechat.api-v3-key").getBytes(StandardCharsets.UTF_8);

        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", WechatPayStub::handle);
        server.start();
        System.out.println("微信支付替身已启动：https://127.0.0.1:443");
    }

    /**
     * The merchant's Authorization signature on incoming requests is never checked here, whereas
     * WeChat Pay rejects requests whose signature does not verify.
     */
    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String outTradeNo = path.replaceFirst("^(" + ORDER_PATH + "|/stub/pay/)", "").replaceFirst("/close$", "");
            Order order = ORDERS.get(outTradeNo);
            if (path.equals("/v3/certificates")) {
                reply(exchange, 200, "{\"data\":[{\"serial_no\":\"" + serial + "\",\"effective_time\":\""
                        + certificate.getNotBefore().toInstant() + "\",\"expire_time\":\""
                        + certificate.getNotAfter().toInstant() + "\",\"encrypt_certificate\":{"
                        + encrypt(pem(), "certificate") + "}}]}");
            } else if (path.equals("/v3/pay/transactions/native")) {
                String no = field(body, "out_trade_no");
                ORDERS.putIfAbsent(no, new Order(no, field(body, "total"), field(body, "notify_url"), "NOTPAY",
                        null, null));
                // The code_url is built from the order number and is not a payable WeChat link.
                reply(exchange, 200, "{\"code_url\":\"weixin://wxpay/bizpayurl?pr=stub-" + no + "\"}");
            } else if (order == null) {
                reply(exchange, 404, "{\"code\":\"ORDER_NOT_EXIST\",\"message\":\"订单不存在\"}");
            } else if (path.startsWith(ORDER_PATH) && path.endsWith("/close")) {
                ORDERS.put(outTradeNo, new Order(outTradeNo, order.total(), order.notifyUrl(), "CLOSED", null, null));
                reply(exchange, 204, "");
            } else if (path.startsWith(ORDER_PATH)) {
                reply(exchange, 200, order.json());
            } else if (path.startsWith("/stub/pay/") && order.tradeState().equals("NOTPAY")) {
                Order paid = new Order(outTradeNo, order.total(), order.notifyUrl(), "SUCCESS",
                        "4200" + Math.abs(RANDOM.nextLong()), OffsetDateTime.now(ZoneOffset.ofHours(8))
                        .truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
                ORDERS.put(outTradeNo, paid);
                reply(exchange, 200, "{\"notify_status\":" + sendNotice(paid) + "}");
            } else {
                reply(exchange, 400, "{\"code\":\"INVALID_REQUEST\",\"message\":\"请求无效\"}");
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, "{\"code\":\"SYSTEM_ERROR\",\"message\":\"系统错误\"}");
        }
    }

    /** 向订单的 notify_url 发送支付成功通知，返回应用应答的状态码 */
    private static int sendNotice(Order order) throws Exception {
        String body = "{\"id\":\"" + UUID.randomUUID() + "\",\"create_time\":\"" + order.successTime()
                + "\",\"resource_type\":\"encrypt-resource\",\"event_type\":\"TRANSACTION.SUCCESS\""
                + ",\"summary\":\"支付成功\",\"resource\":{\"original_type\":\"transaction\","
                + encrypt(order.json(), "transaction") + "}}";
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(order.notifyUrl()))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body));
        sign(body).forEach(request::header);
        // The notice is sent once and its status is only returned, whereas WeChat Pay sends a
        // notice again when the merchant does not acknowledge it with success.
        return CLIENT.send(request.build(), HttpResponse.BodyHandlers.discarding()).statusCode();
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        try {
            sign(body).forEach(exchange.getResponseHeaders()::add);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** 微信支付签名头：以平台私钥对 "时间戳\n随机串\n应答体\n" 做 SHA256withRSA 签名 */
    private static Map<String, String> sign(String body) throws GeneralSecurityException {
        String timestamp = String.valueOf(Instant.now().getEpochSecond());
        String nonce = randomHex(16);
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key);
        signature.update((timestamp + "\n" + nonce + "\n" + body + "\n").getBytes(StandardCharsets.UTF_8));
        return Map.of("Request-ID", UUID.randomUUID().toString(), "Wechatpay-Serial", serial,
                "Wechatpay-Timestamp", timestamp, "Wechatpay-Nonce", nonce,
                "Wechatpay-Signature", Base64.getEncoder().encodeToString(signature.sign()));
    }

    /** 以 APIv3 密钥做 AEAD_AES_256_GCM 加密，返回 resource 对象的各字段 */
    private static String encrypt(String plain, String associatedData) throws GeneralSecurityException {
        String nonce = randomHex(6);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(apiV3Key, "AES"),
                new GCMParameterSpec(128, nonce.getBytes(StandardCharsets.UTF_8)));
        cipher.updateAAD(associatedData.getBytes(StandardCharsets.UTF_8));
        String ciphertext = Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        return "\"algorithm\":\"AEAD_AES_256_GCM\",\"associated_data\":\"" + associatedData + "\",\"nonce\":\""
                + nonce + "\",\"ciphertext\":\"" + ciphertext + "\"";
    }

    private static String pem() throws GeneralSecurityException {
        return "-----BEGIN CERTIFICATE-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.UTF_8)).encodeToString(certificate.getEncoded())
                + "\n-----END CERTIFICATE-----\n";
    }

    /** 请求 JSON 中某个字段的值(字符串或数字) */
    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static String randomHex(int bytes) {
        byte[] random = new byte[bytes];
        RANDOM.nextBytes(random);
        return HexFormat.of().formatHex(random);
    }
}
