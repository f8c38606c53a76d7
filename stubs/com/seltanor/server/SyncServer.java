package com.seltanor.server;

import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the SeltaNor sync server: HTTP on 127.0.0.1 (ephemeral port) with its own state.
 * POST /ask takes a request as JSON text and answers {"status", "requestId"}; GET /sync and
 * /partnersync (the sync and partner sync URLs) are recorded.
 */
public class SyncServer {
    /** A user asking again within this time is throttled. */
    private static final long THROTTLE_MS = 60 * 1000;

    private final HttpServer server;
    private final Set<String> knownUsers = new HashSet<>();
    private final Set<String> partnerSynced = new HashSet<>();
    private final Map<String, Long> lastAsked = new HashMap<>();
    private final List<JSONObject> requests = new ArrayList<>();
    private final List<Uri> calls = new ArrayList<>();

    public SyncServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ask", this::ask);
        server.createContext("/sync", this::call);
        server.createContext("/partnersync", this::call);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The requests posted to /ask, in order. */
    public synchronized List<JSONObject> getRequests() {
        return new ArrayList<>(requests);
    }

    /** The calls of the sync and partner sync URLs, in order. */
    public synchronized List<Uri> getCalls() {
        return new ArrayList<>(calls);
    }

    public void stop() {
        server.stop(0);
    }

    private void ask(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        try {
            JSONObject answer = answer(new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8)));
            respond(exchange, 200, answer.toString());
        } catch (JSONException e) {
            respond(exchange, 400, "");
        }
    }

    private synchronized JSONObject answer(JSONObject request) throws JSONException {
        requests.add(request);
        String user = request.getString("user");
        JSONObject answer = new JSONObject();
        switch (request.getString("type")) {
            case "DoYouKnowMe":
                long now = System.currentTimeMillis();
                Long last = lastAsked.put(user, now);
                if (last != null && now - last < THROTTLE_MS) {
                    return answer.put("status", "ThrottleLibraryCall");
                }
                if (!knownUsers.contains(user)) {
                    return answer.put("status", "YouDontHaveAMatch").put("requestId", UUID.randomUUID().toString());
                }
                return answer.put("status", partnerSynced.contains(user) ? "YouHaveAMatch" : "YouHaveAMatch_CallPartnerSync");
            case "TransactionValidationOK":
                knownUsers.add(user);
                return answer.put("status", "YouHaveAMatch");
            default:
                // TransactionValidationFailed: the user stays unknown
                return answer.put("status", "YouDontHaveAMatch");
        }
    }

    private void call(HttpExchange exchange) throws IOException {
        Uri uri = Uri.parse(exchange.getRequestURI().toString());
        synchronized (this) {
            calls.add(uri);
            if ("/partnersync".equals(uri.getPath())) {
                partnerSynced.add(uri.getQueryParameter("uid"));
            }
        }
        respond(exchange, 200, "");
    }

    private static void respond(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
