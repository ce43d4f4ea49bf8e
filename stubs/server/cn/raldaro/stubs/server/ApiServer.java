// Stand-in for the app's REST backend: the HTTP server that routes POST /api/<path> to handlers.
package cn.raldaro.stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens on 127.0.0.1. Every answer is HTTP 200 with the JSON envelope; a path without a handler
 * gets code 500 "unknown path ...". The seed file is the system property foodpad.server.seed,
 * default stubs/server/seed.json (relative to the working directory).
 */
public class ApiServer {
    private final Map<String, Handler> routes = new HashMap<>();
    private final Gson gson = new Gson();
    private final State state;
    private final int requestedPort;
    private HttpServer server;

    public ApiServer(int port) {
        this(port, System.getProperty("foodpad.server.seed", "stubs/server/seed.json"));
    }

    public ApiServer(int port, String seedPath) {
        this.requestedPort = port;
        this.state = new State(seedPath);
        AppHandlers.register(routes, state);
        ShopHandlers.register(routes, state);
        StaffHandlers.register(routes, state);
        DeskHandlers.register(routes, state);
        DishHandlers.register(routes, state);
        OrderHandlers.register(routes, state);
        BillHandlers.register(routes, state);
        CashierHandlers.register(routes, state);
        CreditHandlers.register(routes, state);
        RechargeHandlers.register(routes, state);
        TicketHandlers.register(routes, state);
        MemberHandlers.register(routes, state);
        StoreHandlers.register(routes, state);
        DepositHandlers.register(routes, state);
        CommentHandlers.register(routes, state);
        StatisticsHandlers.register(routes, state);
    }

    /** Starts listening (port 0 = a free port) and returns the base URL, ending with /api/. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        server.createContext("/api/", this::handle);
        server.start();
        return getBaseUrl();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/api/";
    }

    public State getState() {
        return state;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        String answer;
        synchronized (state) {
            Reply reply;
            try {
                Handler handler = routes.get(path);
                if (!"POST".equals(exchange.getRequestMethod())) {
                    reply = Reply.fail(500, "only POST is answered: " + path);
                } else if (handler == null) {
                    reply = Reply.fail(500, "unknown path " + path);
                } else {
                    String text = read(exchange.getRequestBody()).trim();
                    JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                    reply = handler.handle(body);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = Reply.fail(500, e.toString());
            }
            answer = reply.toJson(gson);
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Runs the server alone: port from the first argument, default 8080. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer apiServer = new ApiServer(port);
        System.out.println("Stand-in server listening at " + apiServer.start());
    }
}
