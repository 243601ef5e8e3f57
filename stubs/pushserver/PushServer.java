/*
 * Stand-in for the push server (it cannot be had here): a small HTTP server on this machine for the
 * four settings paths that com.drataro.sdk.api.request calls. It checks each JSON body for the keys
 * its request sends, keeps per devId what was set, and answers {"code":"000", ...}, or an error code
 * with a message. Start: see README.md; tests start it on a free port with start(0).
 */
package pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushServer {
    public static final String OK = "000";
    public static final String MISSING_KEY = "901";
    public static final String NOT_JSON = "902";

    private static final String[] COMMON = {"svcKey", "appKey", "devId"};

    private final HttpServer server;
    /** What each device set: agree flags under "agree" by pushType, "block", and "read" tracking ids. */
    private final Map<String, JSONObject> devices = new ConcurrentHashMap<>();

    private PushServer(HttpServer server) {
        this.server = server;
    }

    /** Listens on 127.0.0.1 at port, a free one for 0. */
    public static PushServer start(int port) throws IOException {
        PushServer push = new PushServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        push.route("/push/set/agree", new String[]{"pushYn", "cntntPushYn", "marktPushYn"}, (device, body) -> {
            JSONObject agree = device.getJSONObject("agree");
            agree.put("00", body.getString("pushYn"));
            agree.put("01", body.getString("cntntPushYn"));
            agree.put("02", body.getString("marktPushYn"));
        });
        push.route("/push/set/agree/each", new String[]{"pushType", "pushYn"},
                (device, body) -> device.getJSONObject("agree").put(body.getString("pushType"), body.getString("pushYn")));
        push.route("/push/set/block", new String[]{"pushBlockYn", "pushBlockSrtHm", "pushBlockEndHm"}, (device, body) ->
                device.put("block", new JSONObject().put("pushBlockYn", body.getString("pushBlockYn"))
                        .put("pushBlockSrtHm", body.getString("pushBlockSrtHm"))
                        .put("pushBlockEndHm", body.getString("pushBlockEndHm"))));
        push.route("/push/set/readmessage", new String[]{"trackingId"},
                (device, body) -> device.getJSONArray("read").put(body.getString("trackingId")));
        push.server.start();
        return push;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** What devId has set so far, empty for a device never seen. */
    public JSONObject device(String devId) throws JSONException {
        return devices.computeIfAbsent(devId, id -> newDevice());
    }

    public void stop() {
        server.stop(0);
    }

    private interface Update {
        void apply(JSONObject device, JSONObject body) throws JSONException;
    }

    private void route(String path, String[] own, Update update) {
        server.createContext(path, exchange -> {
            JSONObject reply = new JSONObject();
            try {
                JSONObject body;
                try {
                    body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                } catch (JSONException e) {
                    answer(exchange, reply.put("code", NOT_JSON).put("msg", "the body is not a JSON object"));
                    return;
                }
                String missing = missing(body, own);
                if (missing != null) {
                    answer(exchange, reply.put("code", MISSING_KEY).put("msg", "missing " + missing));
                    return;
                }
                JSONObject device = device(body.getString("devId"));
                synchronized (device) {
                    update.apply(device, body);
                }
                answer(exchange, reply.put("code", OK).put("msg", "success"));
            } catch (JSONException e) {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
    }

    private static String missing(JSONObject body, String[] own) {
        for (String[] keys : new String[][]{COMMON, own}) {
            for (String key : keys) {
                if (!body.has(key) || body.isNull(key)) {
                    return key;
                }
            }
        }
        return null;
    }

    private static JSONObject newDevice() {
        try {
            return new JSONObject().put("agree", new JSONObject()).put("read", new JSONArray());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(HttpExchange exchange, JSONObject reply) throws IOException {
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** java ... pushserver.PushServer [port]: serves until stopped. */
    public static void main(String[] args) throws IOException {
        PushServer push = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("push server stand-in on " + push.url());
    }
}
