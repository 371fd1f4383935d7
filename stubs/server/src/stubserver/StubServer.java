// Stand-in for the app's backend (its business, user and authorization APIs, file server, web pages and
// websocket pushes). It listens on 127.0.0.1 only and keeps its state in memory: every answer is computed
// from the requests made before it.
package stubserver;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class StubServer extends Dispatcher {
    private static final java.util.logging.Logger QUIET = java.util.logging.Logger.getLogger(MockWebServer.class.getName());
    static {
        QUIET.setLevel(java.util.logging.Level.WARNING);
    }
    public final State state = new State();
    /** The pubkey_version header of the request being answered (this dispatch thread's). */
    static final ThreadLocal<String> PUBKEY_VERSION = new ThreadLocal<>();
    final Api api = new Api(this);
    private final MockWebServer server = new MockWebServer();
    /** userId → the websocket subscribed for that user. */
    public final Map<Integer, WebSocket> sockets = new ConcurrentHashMap<>();

    public StubServer start(int port) throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), port);
        return this;
    }

    public String address() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public void stop() throws IOException {
        try {
            server.shutdown();
        } catch (IOException stillOpen) {
            // the port is closed; a connection the app keeps open (its websocket) ends on its own
        }
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath() == null ? "/" : request.getPath();
        String bare = path.split("\\?")[0];
        if (Boolean.getBoolean("stub.log")) System.out.println("[stub] " + request.getMethod() + " " + bare);
        try {
            if (bare.equals("/ws")) return new MockResponse().withWebSocketUpgrade(new Socket());
            if (bare.startsWith("/sjz_")) {
                PUBKEY_VERSION.set(request.getHeader("pubkey_version")); // the key version the client encrypts with
                return json(api.handle(body(request), bare.contains("sjz_user_api")));
            }
            if (bare.equals("/file/upload")) return json(state.saveFile(request.getBody().readByteArray(), request.getHeader("file_ext"), request.getHeader("json_length")));
            if (bare.startsWith("/file/")) {
                byte[] data = state.files.get(bare.substring("/file/".length()));
                return data == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(new Buffer().write(data));
            }
            if (bare.equals("/web/place_order/privacy_version.conf")) return text(state.privacyVersion, "text/plain");
            if (bare.startsWith("/web/")) return text("<html><body><h1>" + bare.substring(bare.lastIndexOf('/') + 1) + "</h1></body></html>", "text/html");
            if (state.appDownloadPath != null && bare.equals("/" + state.appDownloadPath)) return new MockResponse().setBody(new Buffer().write(state.appPackage));
        } catch (JSONException e) {
            return json(Api.error(6000, "参数错误"));
        }
        return new MockResponse().setResponseCode(404);
    }

    private static JSONObject body(RecordedRequest request) throws JSONException {
        String s = request.getBody().readString(StandardCharsets.UTF_8).trim();
        if (s.startsWith("{")) return new JSONObject(s);
        JSONObject o = new JSONObject();
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) o.put(java.net.URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), java.net.URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return o;
    }

    private static MockResponse json(JSONObject o) {
        return text(o.toString(), "application/json; charset=utf-8");
    }

    private static MockResponse text(String s, String type) {
        return new MockResponse().setHeader("Content-Type", type).setBody(s);
    }

    /** Runs a console line (another party's action, e.g. a courier's or the operator's); what it printed. */
    public synchronized String command(String line) {
        try {
            return api.command(line);
        } catch (JSONException | RuntimeException e) {
            return "error: " + e;
        }
    }

    /** Sends a push frame to the user's subscribed socket; false when the user has none. */
    public boolean push(int userId, JSONObject frame) {
        state.notePush(userId, frame);
        WebSocket ws = sockets.get(userId);
        return ws != null && ws.send(frame.toString());
    }

    /** The websocket: subscribe (actionType 1) ties it to the user after checking the session; 2 unties it. */
    private class Socket extends WebSocketListener {
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                JSONObject msg = new JSONObject(text);
                int action = msg.optInt("actionType");
                State.User user = state.userBySession(msg.optInt("userId"), msg.optString("sessionId"));
                // No answer to a frame without a valid session: the client would resend a refused subscribe at once, forever.
                if (user == null) return;
                if (action == 1) sockets.put(user.userId, webSocket);
                else if (action == 2) sockets.remove(user.userId, webSocket);
                webSocket.send(new JSONObject().put("actionType", action).put("returnCode", 0).toString());
            } catch (JSONException ignored) {
                // frames that are not JSON are not ours
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            sockets.values().remove(webSocket);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        StubServer s = new StubServer().start(port);
        // Optional: a newer app version and its package file, offered to the app as an update.
        if (args.length > 2) s.state.publishApp(args[1], java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(args[2])));
        System.out.println("stand-in server listening on " + s.address());
        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.trim().isEmpty()) System.out.println(s.command(line));
        }
    }
}
