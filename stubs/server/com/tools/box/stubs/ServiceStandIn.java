/*
 * Stand-in for the two web services that the app calls and that can't be had here, on 127.0.0.1:
 * - GET /tel/?tel=NUMBER, the phone attribution service: answers from libphonenumber's geocoder
 *   and carrier data, as {"code":200,"data":{"tel","local","sp"}}, or {"code":400,"msg"}.
 * - POST /image/process?type=N[&token=T], the image processing service: the body is a JPEG or
 *   PNG; answers {"media_info_list":[{"media_data":BASE64 JPEG}]} with that image smoothed by a
 *   3x3 box filter (noise removal), or {"error_msg"} with a 4xx code.
 * start() sets the system property "tools.box.service" to its address, which both clients read.
 */
package com.tools.box.stubs;

import com.google.i18n.phonenumbers.PhoneNumberToCarrierMapper;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ServiceStandIn {
    private static HttpServer server;

    /** Starts the server once, on a free port of 127.0.0.1, and returns its address. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/tel/", guarded(ServiceStandIn::phone));
            server.createContext("/image/process", guarded(ServiceStandIn::image));
            server.start();
        }
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("tools.box.service", address);
        return address;
    }

    private interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    /** Android's org.json throws a checked JSONException, which HttpHandler can't. */
    private static HttpHandler guarded(Handler handler) {
        return exchange -> {
            try {
                handler.handle(exchange);
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        };
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void phone(HttpExchange exchange) throws Exception {
        String tel = query(exchange).getOrDefault("tel", "");
        JSONObject answer = new JSONObject();
        try {
            PhoneNumber number = PhoneNumberUtil.getInstance().parse(tel, "CN");
            if (!PhoneNumberUtil.getInstance().isValidNumber(number)) throw new IllegalArgumentException();
            JSONObject data = new JSONObject();
            data.put("tel", tel);
            data.put("local", PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(number, Locale.CHINESE));
            data.put("sp", PhoneNumberToCarrierMapper.getInstance().getNameForNumber(number, Locale.CHINESE));
            answer.put("code", 200).put("data", data);
        } catch (Exception e) {
            answer.put("code", 400).put("msg", "无效的手机号：" + tel);
        }
        send(exchange, 200, answer);
    }

    private static void image(HttpExchange exchange) throws Exception {
        Map<String, String> query = query(exchange);
        BufferedImage in = ImageIO.read(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
        if ("0".equals(query.get("type")) && query.getOrDefault("token", "").isEmpty()) {
            send(exchange, 401, new JSONObject().put("error_msg", "access_token 无效"));
        } else if (in == null) {
            send(exchange, 400, new JSONObject().put("error_msg", "图片无法识别"));
        } else {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(smooth(in), "jpg", jpeg);
            JSONObject media = new JSONObject().put("media_data", Base64.getEncoder().encodeToString(jpeg.toByteArray()));
            send(exchange, 200, new JSONObject().put("media_info_list", new JSONArray().put(media)));
        }
    }

    /** Each pixel becomes the mean of its 3x3 neighbourhood, channel by channel. */
    private static BufferedImage smooth(BufferedImage in) {
        int w = in.getWidth(), h = in.getHeight();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int r = 0, g = 0, b = 0, n = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int xx = x + dx, yy = y + dy;
                        if (xx < 0 || yy < 0 || xx >= w || yy >= h) continue;
                        int rgb = in.getRGB(xx, yy);
                        r += (rgb >> 16) & 0xff;
                        g += (rgb >> 8) & 0xff;
                        b += rgb & 0xff;
                        n++;
                    }
                }
                out.setRGB(x, y, (r / n) << 16 | (g / n) << 8 | (b / n));
            }
        }
        return out;
    }

    private static void send(HttpExchange exchange, int code, JSONObject body) throws Exception {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
