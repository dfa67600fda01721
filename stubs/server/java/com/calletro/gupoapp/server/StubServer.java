package com.calletro.gupoapp.server;

import com.calletro.gupoapp.server.Router.ApiError;
import com.calletro.gupoapp.server.Router.Reply;
import com.calletro.gupoapp.server.Router.Request;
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
