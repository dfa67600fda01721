package com.calletro.gupoapp.server;

import com.calletro.gupoapp.server.Router.ApiError;
import com.calletro.gupoapp.server.Router.Reply;
import com.calletro.gupoapp.server.Router.Request;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * STAND-IN FOR THE APP'S BACKEND. The real backend (SFGlobal.BASE_URL, OHTER_BASE_URL,
 * TOKEN_BASE_URL, AD_BASE_URL and the captcha URL) can't be had, so this small HTTP server takes
 * its place: on 127.0.0.1 and a free port, state in memory seeded from seed.json, every answer
 * computed from that state and the request. All paths are served from the root, and the caller
 * is known by the SESSION cookie set on first contact.
 *
 * <pre>
 *   StubServer server = StubServer.start();   // seed from the classpath (/seed.json) or stubs/server/resources/seed.json
 *   String base = server.baseUrl();           // "http://127.0.0.1:PORT/"
 *   server.stop();
 * </pre>
 *
 * Endpoints live in small classes (AuthApi, ConfigApi, Pictures, ContentApi, CommunityApi, ResourceApi)
 * that add their routes to the one Router.
 */
public final class StubServer {
    public static final String SESSION_COOKIE = "SESSION";
    /** Where the seed is looked for when it is not on the classpath (relative to the working directory). */
    public static final String SEED_FILE = "stubs/server/resources/seed.json";

    private final HttpServer http;
    private final ExecutorService pool;
    private final State state;
    private final Router router = new Router();

    private StubServer(String seedJson) throws IOException {
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        state = new State(seedJson, baseUrlOf(http));
        new AuthApi(state).routes(router);
        new ConfigApi(state).routes(router);
        new Pictures(state).routes(router);
        new ContentApi(state).routes(router);
        new CommunityApi(state).routes(router);
        new ResourceApi(state).routes(router);
        new DetailApi(state).routes(router);
        new PayApi(state).routes(router);
        new SearchApi(state).routes(router);
        new FavListApi(state).routes(router);
        new MineApi(state).routes(router);
        new PublishApi(state).routes(router);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on a free port with the default seed (system property "stubserver.seed", the classpath, or {@link #SEED_FILE}). */
    public static StubServer start() {
        try {
            String prop = System.getProperty("stubserver.seed");
            if (prop != null) return start(Path.of(prop));
            try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
                if (in != null) return new StubServer(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            return start(Path.of(SEED_FILE));
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not start", e);
        }
    }

    /** Starts on a free port with the seed in {@code seedFile}. */
    public static StubServer start(Path seedFile) {
        try {
            return new StubServer(Files.readString(seedFile));
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not start with " + seedFile, e);
        }
    }

    /** "http://127.0.0.1:PORT/" — set every SFGlobal base URL (and the captcha URL's base) to this. */
    public String baseUrl() { return baseUrlOf(http); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- what a test reads that a user would read off the screen or the phone ----

    /** The text of the captcha image last shown to the session with this SESSION cookie value, or null. */
    public String captchaFor(String sessionCookieValue) {
        synchronized (state) {
            State.Session s = state.sessions.get(sessionCookieValue);
            return s == null ? null : s.captcha;
        }
    }

    /** The text of the captcha image last drawn for anyone, or null. */
    public String lastCaptcha() {
        synchronized (state) { return state.lastCaptcha; }
    }

    /** The SMS code last "sent" to {@code phone} and not yet used, or null. */
    public String smsCodeFor(String phone) {
        synchronized (state) {
            State.SmsCode c = state.smsCodes.get(phone);
            return c == null ? null : c.code();
        }
    }

    /** The favourites of the user with this phone, as "favType:id" (favType as the detail screen's ITEM_TYPE). */
    public List<String> favouritesOf(String phone) {
        synchronized (state) { return List.copyOf(state.usersByPhone.get(phone).favs); }
    }

    /** The comments stored on item {@code id} of seed table {@code table} ("articles", "wendas", "products"...), oldest first. */
    public List<String> commentsOn(String table, long id) {
        synchronized (state) { return List.copyOf(state.comments.getOrDefault(table + ":" + id, List.of())); }
    }

    /** The orders of the user with this phone, oldest first: {applyId, orderType, commodityId, price, status (10 unpaid, 20 paid), transId, prepayId}. */
    public List<Map<String, Object>> ordersOf(String phone) {
        synchronized (state) {
            long uid = state.usersByPhone.get(phone).id;
            return state.table("orders").stream().filter(o -> o.get("userId").getAsLong() == uid).map(o -> Json.obj(
                    "applyId", o.get("id").getAsLong(), "orderType", o.get("orderType").getAsInt(), "commodityId", o.get("commodityId").getAsInt(), "price", o.get("price").getAsString(),
                    "status", o.get("orderStatus").getAsInt(), "transId", o.get("transId").getAsLong(),
                    "prepayId", o.has("prepayId") ? o.get("prepayId").getAsString() : null)).toList();
        }
    }

    /**
     * WeChat's billing telling the backend that the prepay of order {@code applyId} was paid: the only
     * way an order is paid here, and only a test calls it.
     */
    public void markPaid(long applyId) {
        synchronized (state) {
            JsonObject o = state.find("orders", applyId);
            if (o == null || !o.has("prepayId")) throw new IllegalStateException("order " + applyId + " has no WeChat prepay to pay");
            o.addProperty("orderStatus", PayApi.PAID);
        }
    }

    /** Every call received so far, "GET /path?rawQuery", oldest first. */
    public List<String> calls() {
        synchronized (state) { return new ArrayList<>(state.calls); }
    }

    // ---- what only a test's own call may do: the seller's, Alipay's and the payment provider's side ----

    /** Puts a VIP card on the server, as its seller would; binding it (bindingCard) makes that user a VIP, once. */
    public void addVipCard(String cardNo, String password) {
        synchronized (state) { state.vipCards.put(cardNo, password); }
    }

    /** Makes the server accept one Alipay transfer (alipay/to/transfer) made with this auth code. */
    public void acceptAlipayTransfer(String authCode) {
        synchronized (state) { state.acceptedAuthCodes.add(authCode); }
    }

    /** Marks the order with this transId paid, as the payment provider's notice would; false if there is none. */
    public boolean markOrderPaid(long transId) {
        synchronized (state) { return MineApi.markPaid(state, transId); }
    }

    /** The feedback received (system/feedback/add), each with its parameters and "userId". */
    public List<Map<String, String>> feedbacks() {
        synchronized (state) { return new ArrayList<>(state.feedbacks); }
    }

    /** Moves the server's calendar on by {@code days} (sign-in counts consecutive days). */
    public void passDays(int days) {
        synchronized (state) { state.daysAhead += days; }
    }

    // ---- HTTP plumbing ----

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            Object answer;
            int status = 200;
            synchronized (state) {
                State.Session session = state.sessions.get(cookie(ex.getRequestHeaders().getFirst("Cookie")));
                if (session == null) {
                    session = state.newSession();
                    ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session.id + "; Path=/; HttpOnly");
                }
                try {
                    URI uri = ex.getRequestURI();
                    state.calls.add(ex.getRequestMethod().toUpperCase() + " " + uri.getPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
                    byte[] body = ex.getRequestBody().readAllBytes();
                    Request req = new Request(ex.getRequestMethod().toUpperCase(), uri.getPath(), uri.getRawQuery(),
                            ex.getRequestHeaders().getFirst("Content-Type"), body, session);
                    answer = router.dispatch(req);
                } catch (ApiError e) {
                    status = e.status;
                    answer = e.body();
                } catch (Exception e) {
                    status = 500;
                    answer = new ApiError(500, 500, "stand-in server error: " + e).body();
                }
            }
            Reply reply = answer instanceof Reply r ? r
                    : new Reply(status, "application/json;charset=utf-8", Json.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            ex.getResponseHeaders().set("Content-Type", reply.contentType());
            ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body());
            }
        }
    }

    private static String cookie(String header) {
        if (header == null) return null;
        for (String part : header.split(";")) {
            String p = part.trim();
            if (p.startsWith(SESSION_COOKIE + "=")) return p.substring(SESSION_COOKIE.length() + 1);
        }
        return null;
    }

    private static String baseUrlOf(HttpServer http) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Start command: prints the base URL and serves until killed. Optional argument: the seed file. */
    public static void main(String[] args) throws InterruptedException {
        StubServer server = args.length > 0 ? start(Path.of(args[0])) : start();
        System.out.println("stand-in server at " + server.baseUrl());
        Thread.currentThread().join();
    }
}
