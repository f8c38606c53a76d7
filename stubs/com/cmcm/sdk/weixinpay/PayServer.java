package com.cmcm.sdk.weixinpay;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game's pay server behind HttpGetUtil.GET_ORDER_URL (routerjson), on 127.0.0.1:
 * cosMethod 300021 creates an order for one of its products, 300018 checks an order and 300020
 * lists the products. Orders stay unpaid (code 5) until markPaid, which only a test calls; an
 * unknown order is code 1. An unknown product gets res_code 2, data it cannot read HTTP 400.
 */
public class PayServer {
    private static final String PARTNER_ID = "1000000001";
    /** Product id and price in fen. */
    private static final Map<String, Integer> PRODUCTS =
            new TreeMap<>(Map.of(WechatPay.DIMOND_50, 600, WechatPay.DIMOND_UNLIMIT, 3000));
    private static final Map<String, String> sOrderProducts = new ConcurrentHashMap<>();
    private static final Set<String> sPaidOrders = ConcurrentHashMap.newKeySet();
    private static HttpServer sServer;
    private static int sPort;

    /**
     * Starts the server unless it runs (on an ephemeral port, later on the same one again) and
     * returns its routerjson address.
     */
    public static synchronized String start() {
        if (sServer == null) {
            try {
                sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), sPort), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            sServer.createContext("/routerjson", PayServer::handle);
            sServer.start();
            sPort = sServer.getAddress().getPort();
        }
        return "http://127.0.0.1:" + sPort + "/routerjson?";
    }

    /** Stops the server; nothing listens on its port until start. */
    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    /** The order's payment has arrived. */
    public static void markPaid(String oid) {
        if (sOrderProducts.containsKey(oid)) {
            sPaidOrders.add(oid);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                query.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        int status = 200;
        String body;
        try {
            body = answer(query.get("cosMethod"), new JSONObject(query.getOrDefault("data", "")));
            if (body == null) {
                status = 404;
                body = "no such cosMethod";
            }
        } catch (Exception e) {
            status = 400;
            body = "bad data: " + e.getMessage();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String answer(String cosMethod, JSONObject request) throws Exception {
        JSONObject data = new JSONObject();
        if ("300021".equals(cosMethod)) {
            String productId = request.getJSONObject("wxNewOrderGet").getString("productId");
            if (!PRODUCTS.containsKey(productId)) {
                return "{\"res_code\":2,\"msg\":\"no such product\"}";
            }
            String oid = UUID.randomUUID().toString().replace("-", "");
            sOrderProducts.put(oid, productId);
            data.put("oid", oid).put("appid", HttpGetUtil.mAppID).put("partnerid", PARTNER_ID)
                    .put("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""))
                    .put("noncestr", UUID.randomUUID().toString().replace("-", ""))
                    .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("package", "Sign=WXPay");
            data.put("sign", sign(data));
        } else if ("300018".equals(cosMethod)) {
            String oid = request.getJSONObject("weiXinCheck").getString("oid");
            String productId = sOrderProducts.get(oid);
            data.put("oid", oid).put("productid", productId)
                    .put("code", productId == null ? 1 : sPaidOrders.contains(oid) ? 0 : 5);
        } else if ("300020".equals(cosMethod)) {
            JSONArray products = new JSONArray();
            for (Map.Entry<String, Integer> product : PRODUCTS.entrySet()) {
                products.put(new JSONObject().put("productId", product.getKey()).put("price", product.getValue()));
            }
            data.put("products", products);
        } else {
            return null;
        }
        return new JSONObject().put("res_code", 0).put("data", data).toString();
    }

    /** MD5 of the pay fields as key=value pairs in key order. */
    private static String sign(JSONObject fields) throws Exception {
        StringBuilder text = new StringBuilder();
        for (String key : new String[] {"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp"}) {
            text.append(text.length() == 0 ? "" : "&").append(key).append('=').append(fields.getString(key));
        }
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02X", b));
        }
        return sign.toString();
    }
}
