// Stand-in for the app's API server behind com.base.bean.NetWorkUrl: config, server list, certificate, pings, connection reports, IP location and feedback on loopback.
package apistub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.crypt.CryptUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import common.io.StreamCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Speaks the app's protocol: a POST body is StreamCodec text of the AES (CryptUtils) bytes of a JSON
 * object, and so is the answer. The two IP-location paths answer plain JSON to GET. Data files are read
 * from stubs/apistub/data (relative to the working directory); what the app sends is kept in memory.
 * One server runs per JVM: its HttpServer and its records sit in the system properties, so a start
 * from another class loader (another Robolectric sandbox) gets the same server and the same records.
 */
public class ApiServer {
    private static final String HOLDER = "apistub.ApiServer";
    private static final Path DATA = Paths.get("stubs", "apistub", "data");

    private final HttpServer server;
    private final Map<String, List<String>> records;

    private ApiServer(HttpServer server, Map<String, List<String>> records) {
        this.server = server;
        this.records = records;
    }

    /**
     * Starts the server on 127.0.0.1 at {@code port} (0: any free port), or returns the one already
     * running in this JVM.
     */
    @SuppressWarnings("unchecked")
    public static synchronized ApiServer start(int port) throws IOException {
        CryptUtils.init(null);
        Object[] running = (Object[]) System.getProperties().get(HOLDER);
        if (running != null) {
            return new ApiServer((HttpServer) running[0], (Map<String, List<String>>) running[1]);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        Map<String, List<String>> records = new ConcurrentHashMap<>();
        ApiServer api = new ApiServer(http, records);
        http.createContext("/", api::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stub");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        System.getProperties().put(HOLDER, new Object[]{http, records});
        return api;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * The base URL to give the app as the system property {@code api.url}.
     */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Ping uploads (POST /client/servers), oldest first. */
    public List<JSONObject> pings() {
        return recorded("/client/servers");
    }

    /** Accepted feedback (POST /feedback/add). */
    public List<JSONObject> feedback() {
        return recorded("/feedback/add");
    }

    /** Config requests (POST /configInfo). */
    public List<JSONObject> configRequests() {
        return recorded("/configInfo");
    }

    /** Server list requests (POST /vpslist). */
    public List<JSONObject> vpsRequests() {
        return recorded("/vpslist");
    }

    /** Certificate requests (POST /key). */
    public List<JSONObject> keyRequests() {
        return recorded("/key");
    }

    /** Forgets every recorded request. */
    public void clear() {
        records.clear();
    }

    private List<JSONObject> recorded(String path) {
        List<JSONObject> list = new ArrayList<>();
        List<String> jsons = records.getOrDefault(path, Collections.emptyList());
        // The server's threads add to the list meanwhile: iterate it under its lock.
        synchronized (jsons) {
            for (String json : jsons) {
                list.add(JSON.parseObject(json));
            }
        }
        return list;
    }

    private void record(String path, JSONObject request) {
        records.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<>())).add(request.toJSONString());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if ("GET".equals(method) && ("/util/ip2loc".equals(path) || "/util/ipJson".equals(path))) {
                location(exchange);
            } else if ("POST".equals(method)) {
                JSONObject request = JSON.parseObject(decode(readAll(exchange.getRequestBody())));
                if (request == null) {
                    request = new JSONObject();
                }
                JSONObject answer = answer(path, request, exchange);
                if (answer == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "text/plain", encode(answer.toJSONString()));
                }
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private JSONObject answer(String path, JSONObject request, HttpExchange exchange) throws IOException {
        switch (path) {
            case "/configInfo": {
                record(path, request);
                JSONObject answer = ok();
                answer.put("data", JSON.parseObject(readData("config.json")).toJSONString());
                return answer;
            }
            case "/vpslist": {
                record(path, request);
                JSONObject answer = ok();
                answer.putAll(JSON.parseObject(readData("vpslist.json")));
                answer.put("cert_url", url() + "/key");
                return answer;
            }
            case "/key": {
                record(path, request);
                JSONObject answer = ok();
                answer.putAll(JSON.parseObject(readData("key.json")));
                answer.put("strongswan", readData("ca.pem"));
                return answer;
            }
            case "/client/servers":
            case "/client/useserver":
                record(path, request);
                return ok();
            case "/feedback/add": {
                if (isEmpty(request.getString("email")) || isEmpty(request.getString("description"))) {
                    JSONObject refused = new JSONObject();
                    refused.put("status", 400);
                    refused.put("message", "email and description are required");
                    return refused;
                }
                record(path, request);
                return ok();
            }
            default:
                return null;
        }
    }

    private void location(HttpExchange exchange) throws IOException {
        String address = exchange.getRemoteAddress().getAddress().getHostAddress();
        JSONObject entry = JSON.parseObject(readData("locations.json")).getJSONObject(address);
        if (entry == null) {
            send(exchange, 404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject answer = new JSONObject();
        answer.put("ip", address);
        answer.putAll(entry);
        send(exchange, 200, "application/json", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject ok() {
        JSONObject answer = new JSONObject();
        answer.put("status", 200);
        answer.put("message", "succeed");
        return answer;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8);
    }

    /** Request body: StreamCodec text, then AES, then UTF-8 JSON. */
    private static String decode(byte[] body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamCodec.decode(new ByteArrayInputStream(body), out);
        return new String(CryptUtils.decryptAESData(out.toByteArray()), StandardCharsets.UTF_8);
    }

    /** Answer body: UTF-8 JSON, AES, then StreamCodec text. */
    private static byte[] encode(String json) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamCodec.encode(new ByteArrayInputStream(CryptUtils.encryptAESData(json.getBytes(StandardCharsets.UTF_8))), out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
