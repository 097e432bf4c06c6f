/*
 * Stand-in for the servers the app talks to (JDK com.sun.net.httpserver), listening on this
 * machine on the ports their urls name; the tests and the start command point the host names here
 * with -Djdk.net.hosts.file=stubs/servers/hosts. Answers are built from the request and from the
 * files in stubs/servers/data:
 * - licence server (LicenseManager): always refuses;
 * - ad plan and shop products (SyncTaskService): adplan.json with the image's url and MD5 added,
 *   products.json;
 * - update server (SkyGetVerUtil): the version in update.json, for the app key and channel asked
 *   about, with its package's url, MD5 and size;
 * - SMS bind (bind screen, https on 443 with the certificate of the key store that the JVM's
 *   javax.net.ssl.trustStore names): ret "0" when the bind SMS goes out; a number that was already
 *   sent one gets the next only with the captcha of a signature it was given, else ret "-772";
 * - captcha (bind screen): a new 4-digit code drawn as a PNG, its signature in the Cookie header;
 * - raffle (SweepStakesAgent, both paths): the activity in raffle.json, with its channels as a JSON
 *   string and its page's url on the asked host, for a device whose owner is bound (tinyid not 0);
 *   success false otherwise;
 * - /files/<name>: the files in data/files (ad image, product pictures, update package);
 * - geo-IP city (TXDeviceService.fetchCity): the city that locations.txt gives the caller's address;
 * - weather (TXDeviceService.fetchWeather): the asked city's days in weather.json, dated from today.
 * - video sources (tvos.skysrt.com and the player's other names for it): ShowSource gives the film
 *   of films.json with the asked vid, ListSegment a page of its segments for the asked source;
 * - video pages (v.video.example/play/<name>.html, from data/play) and their media files
 *   (media.video.example/media/<name>, from data/media);
 * - the player's error report (notify.example/tvpai/notifyBfqError): each report's query is added
 *   to notifyBfqError.log in the folder the stubs.log setting names (target/stub-server);
 * - message statistics (TXDeviceService.sendMsgCount, videochat.vendor.example:8080): each report's
 *   count is added to its device's (set_id) total, which the answer gives;
 * - the video parser library (update.vendor.example/nj_apk/): its version from
 *   data/nj_apk/libparse_version.properties and the stand-in library built into target/native.
 */
package com.obbetia.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Provider;
import java.security.Security;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.HashMap;

public class StubServer {

    private static final int[] PORTS = {80, 8080, 8686};
    private static final File DATA = new File(System.getProperty("stubs.data", "stubs/servers/data"));
    /** Starts the servers once per JVM (each Robolectric sandbox loads this class anew, so the mark is a system property). */
    public static synchronized void start() throws IOException {
        if (Boolean.getBoolean("stubs.started")) {
            return;
        }
        for (int port : PORTS) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/avenger/license", StubServer::license);
            server.createContext("/avenger/adplan", StubServer::adPlan);
            server.createContext("/avenger/products", exchange -> send(exchange, 200, read("products.json")));
            server.createContext("/pack/", StubServer::upgrade);
            server.createContext("/files/", StubServer::file);
            server.createContext("/cgi-bin/device_cgi/remote_bind_get_Verify", StubServer::captcha);
            server.createContext("/api/qyq/", StubServer::raffle);
            server.createContext("/voiceService/third/GetLocation", StubServer::location);
            server.createContext("/Framework/tvos/index.php", exchange -> {
                if (exchange.getRequestURI().getRawQuery().startsWith("_r=weather/")) {
                    weather(exchange);
                } else {
                    videoSource(exchange);
                }
            });
            server.createContext("/play/", exchange -> folderFile(exchange, new File(DATA, "play")));
            server.createContext("/media/", exchange -> folderFile(exchange, new File(DATA, "media")));
            server.createContext("/tvpai/notifyBfqError", StubServer::notifyError);
            server.createContext("/qyq/stat/msg_add", StubServer::messageCount);
            server.createContext("/nj_apk/libparse_version.properties", exchange -> send(exchange, 200, read("nj_apk/libparse_version.properties")));
            server.createContext("/nj_apk/", exchange -> folderFile(exchange, new File(System.getProperty("stubs.native", "target/native"))));
            server.start();
        }
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        https.createContext("/v4/SmartDeviceRemoteBind/", StubServer::remoteBind);
        https.start();
        System.setProperty("stubs.started", "true");
    }

    /** Phone numbers a bind SMS went to; captcha signature -> code. */
    private static final Set<String> SMS_SENT = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> CAPTCHAS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Digits 0-9 in a 3x5 pixel font, one row of 3 bits per octal digit. */
    private static final int[] DIGITS = {075557, 022222, 071747, 071717, 055711, 074717, 074757, 071111, 075757, 075717};

    private static SSLContext tlsContext() throws IOException {
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(factory.getKeyManagers(), null, null);
            // The JDK's TLS engine reads its EC groups' parameters once, from the first provider that has
            // them; Robolectric puts Conscrypt first, which cannot give them, so the engine starts without it.
            Provider conscrypt = Security.getProvider("Conscrypt");
            Security.removeProvider("Conscrypt");
            try {
                context.createSSLEngine();
            } finally {
                if (conscrypt != null) {
                    Security.insertProviderAt(conscrypt, 1);
                }
            }
            return context;
        } catch (Exception e) {
            throw new IOException("the stand-in's TLS key store", e);
        }
    }

    /** POST {pid, sn, lisence, md5sum, dstPhoneNum, isVerify, Sig, verify} */
    private static void remoteBind(HttpExchange exchange) throws IOException {
        JSONObject request = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String phone = request.getString("dstPhoneNum");
        JSONObject answer = new JSONObject();
        if (phone == null || !phone.matches("\\d{11}") || request.getString("sn") == null) {
            answer.put("ret", "-1");
            answer.put("msg", "invalid request: " + request.keySet());
        } else if (SMS_SENT.add(phone) || ("1".equals(request.getString("isVerify"))
                && request.getString("verify").equals(CAPTCHAS.remove(String.valueOf(request.getString("Sig")))))) {
            answer.put("ret", "0");
            answer.put("msg", "bind SMS sent to " + phone);
        } else {
            answer.put("ret", "-772");
            answer.put("msg", "a bind SMS was sent to " + phone + ": the next one needs the captcha");
        }
        send(exchange, 200, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void captcha(HttpExchange exchange) throws IOException {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        String sig = new BigInteger(64, RANDOM).toString(16);
        CAPTCHAS.put(sig, code);
        int scale = 6;
        BufferedImage image = new BufferedImage(17 * scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int glyph = DIGITS[code.charAt(Math.min(x / scale / 4, 3)) - '0'];
                int column = x / scale % 4 - 1, row = y / scale - 1;
                boolean ink = column >= 0 && row >= 0 && row < 5 && (glyph >> (14 - 3 * row - column) & 1) != 0;
                image.setRGB(x, y, ink ? 0x202020 : 0xF0F0F0);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Cookie", "sig=" + sig + ";");
        send(exchange, 200, png.toByteArray());
    }

    /** POST {din, tinyid, sn, deviceid, nickname, headurl, friendnum, settype} */
    private static void raffle(HttpExchange exchange) throws IOException {
        JSONObject request = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject answer = new JSONObject();
        if (request.getLongValue("tinyid") == 0) {
            answer.put("success", false);
            answer.put("message", "no owner is bound to device " + request.getString("sn"));
        } else {
            JSONObject activity = JSON.parseObject(new String(read("raffle.json"), StandardCharsets.UTF_8));
            activity.put("channels", activity.getJSONArray("channels").toJSONString());
            activity.put("url", fileUrl(exchange, activity.getString("page")));
            activity.remove("page");
            answer.put("success", true);
            answer.put("data", activity);
        }
        send(exchange, 200, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void license(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        answer.put("success", false);
        answer.put("errno", 403);
        answer.put("msg", "no licence is issued for this device (" + exchange.getRequestURI().getQuery() + ")");
        send(exchange, 403, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void adPlan(HttpExchange exchange) throws IOException {
        JSONObject plan = JSON.parseObject(new String(read("adplan.json"), StandardCharsets.UTF_8));
        String name = plan.getString("fileName");
        plan.put("filePath", fileUrl(exchange, name));
        plan.put("adFileMd5", md5(read("files/" + name)));
        send(exchange, 200, plan.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** GET /pack/<appkey>/<channel>/upgrade */
    private static void upgrade(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        if (parts.length != 5 || !"upgrade".equals(parts[4])) {
            send(exchange, 404, new byte[0]);
            return;
        }
        JSONObject version = JSON.parseObject(new String(read("update.json"), StandardCharsets.UTF_8));
        byte[] apk = read("files/" + version.getString("apk"));
        version.put("appKey", parts[2]);
        version.put("appChannel", parts[3]);
        version.put("apkUrl", fileUrl(exchange, version.remove("apk").toString()));
        version.put("md5", md5(apk));
        version.put("fileSize", apk.length);
        JSONObject answer = new JSONObject();
        answer.put("success", true);
        answer.put("data", version);
        send(exchange, 200, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void file(HttpExchange exchange) throws IOException {
        folderFile(exchange, new File(DATA, "files"));
    }

    /** The file of the folder that the path's last part names. */
    private static void folderFile(HttpExchange exchange, File folder) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(folder, path.substring(path.lastIndexOf('/') + 1));
        if (!file.isFile()) {
            send(exchange, 404, new byte[0]);
            return;
        }
        send(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    private static void location(HttpExchange exchange) throws IOException {
        String address = exchange.getRemoteAddress().getAddress().getHostAddress();
        for (String line : new String(read("locations.txt"), StandardCharsets.UTF_8).split("\n")) {
            String[] entry = line.trim().split("\\s+", 2);
            if (entry.length == 2 && entry[0].equals(address)) {
                JSONObject answer = new JSONObject();
                answer.put("city", entry[1]);
                send(exchange, 200, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(exchange, 404, new byte[0]);
    }

    /** GET index.php?_r=weather/weatherAction/GetWeather&...&city=<city> */
    private static void weather(HttpExchange exchange) throws IOException {
        String query = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8");
        String city = query.substring(query.indexOf("city=") + "city=".length());
        JSONArray days = JSON.parseObject(new String(read("weather.json"), StandardCharsets.UTF_8)).getJSONArray(city);
        if (days == null) {
            send(exchange, 404, new byte[0]);
            return;
        }
        LocalDate today = LocalDate.now();
        for (int i = 0; i < days.size(); i++) {
            days.getJSONObject(i).put("city", city);
            days.getJSONObject(i).put("date", today.plusDays(i).toString());
            days.getJSONObject(i).put("weekDay", WEEK_DAYS[today.plusDays(i).getDayOfWeek().getValue() - 1]);
        }
        JSONObject base = new JSONObject();
        base.put("city", city);
        base.put("date", today.toString());
        base.put("weekDay", WEEK_DAYS[today.getDayOfWeek().getValue() - 1]);
        base.put("publishTime", LocalTime.now().withNano(0).toString());
        JSONObject answer = new JSONObject();
        answer.put("baseinfo", base);
        answer.put("days", days);
        send(exchange, 200, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static final String[] WEEK_DAYS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    /** index.php?_r=nj/ResourceNew/ShowSource&vid=, or ListSegment&vid=&source=&page=&pagesize= */
    private static void videoSource(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        JSONObject film = null;
        for (Object item : JSON.parseArray(new String(read("films.json"), StandardCharsets.UTF_8))) {
            if (query.get("vid").equals(((JSONObject) item).getString("v_id")) || query.get("vid").equals(((JSONObject) item).getString("id"))) {
                film = (JSONObject) item;
            }
        }
        JSONObject segments = film == null ? null : (JSONObject) film.remove("segments");
        if ("nj/ResourceNew/ShowSource".equals(query.get("_r"))) {
            send(exchange, 200, film == null ? new byte[0] : ("[" + film.toJSONString() + "]").getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!"nj/ResourceNew/ListSegment".equals(query.get("_r")) || segments == null || !segments.containsKey(query.get("source"))) {
            send(exchange, 404, new byte[0]);
            return;
        }
        JSONArray all = segments.getJSONArray(query.get("source"));
        int size = Integer.parseInt(query.get("pagesize"));
        int from = Math.min(all.size(), Integer.parseInt(query.get("page")) * size);
        JSONObject answer = new JSONObject();
        answer.put("total", all.size());
        answer.put("result", all.subList(from, Math.min(all.size(), from + size)));
        send(exchange, 200, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static synchronized void notifyError(HttpExchange exchange) throws IOException {
        File log = new File(System.getProperty("stubs.log", "target/stub-server"), "notifyBfqError.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), (exchange.getRequestURI().getRawQuery() + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        send(exchange, 200, "{\"code\":0}".getBytes(StandardCharsets.UTF_8));
    }

    /** Received messages per device (set_id). */
    private static final Map<String, Long> MESSAGE_COUNTS = new ConcurrentHashMap<>();

    /** POST {set_id, count, set_type, nick_name, img_src} */
    private static void messageCount(HttpExchange exchange) throws IOException {
        JSONObject request = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (request == null || request.getString("set_id") == null) {
            send(exchange, 400, new byte[0]);
            return;
        }
        JSONObject answer = new JSONObject();
        answer.put("set_id", request.getString("set_id"));
        answer.put("count", MESSAGE_COUNTS.merge(request.getString("set_id"), request.getLongValue("count"), Long::sum));
        send(exchange, 200, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static String fileUrl(HttpExchange exchange, String name) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/" + name;
    }

    private static byte[] read(String name) throws IOException {
        return Files.readAllBytes(new File(DATA, name).toPath());
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
