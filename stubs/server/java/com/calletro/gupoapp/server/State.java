package com.calletro.gupoapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the app's backend: everything it knows, in memory. Seeded from
 * seed.json (users, catalogue data, picture files) and changed only by requests.
 * Every access goes through the server, which holds this object's lock.
 */
final class State {

    /** A registered user. Field names are the seed's keys. */
    static final class User {
        long id;
        String phone;
        String password;
        String nickname;
        String image;
        String wechatNumber;
        int level;              // 1 = VIP
        int moneyAmount;
        int totalMoneyAmount;
        long contactId;                                    // the user's own contact card (seed "contacts"), 0 = none
        Set<String> favs = new LinkedHashSet<>();          // "favType:id", favType as in POST fav/{id}/{favType} (1 article, 3 open-eye...)
        List<Integer> circles = new ArrayList<>();         // ids of the circles the user joined
        int signDays;                                      // consecutive days signed in (MineApi), up to lastSignDay
        long lastSignDay;                                  // epoch day of the last sign-in, 0 = never
    }

    /** One browser-like client, known by its SESSION cookie. */
    static final class Session {
        final String id;
        final String csrf;
        Long uid;               // null while logged out
        String captcha;         // text of the last captcha image shown to this session

        Session(String id, String csrf) {
            this.id = id;
            this.csrf = csrf;
        }
    }

    record SmsCode(String code, String purpose) {}


    static final String SIGNUP = "signup";
    static final String RESET = "reset";

    private static final Pattern FILE_REF = Pattern.compile("^/files/([\\w.-]+)$");
    private static final SecureRandom RANDOM = new SecureRandom();

    final Map<String, Session> sessions = new HashMap<>();
    final Map<Long, User> usersById = new LinkedHashMap<>();
    final Map<String, User> usersByPhone = new HashMap<>();
    final Map<String, SmsCode> smsCodes = new HashMap<>();     // phone -> last code sent
    final Map<String, String> resetTokens = new HashMap<>();   // token -> phone
    final Map<String, List<String>> comments = new HashMap<>(); // "table:id" -> comment texts, oldest first
    /** Seed catalogue (dirtree, channelClasses, searchTypes, ads...), with "/files/x" made absolute. */
    final JsonObject catalogue;
    /** Picture files this server serves under /files/: name -> {w,h,color,label} (all optional). */
    final Map<String, JsonObject> files = new LinkedHashMap<>();
    /** Picture given to new users ("defaultAvatar" in the seed). */
    final String defaultAvatar;
    String lastCaptcha;
    /** Every call received, "METHOD /path?query", in order. */
    final List<String> calls = new ArrayList<>();

    // ---- the user's account (MineApi); cards and accepted transfers come only from a test's own call ----
    /** VIP cards the server holds: card number -> password; binding uses the card up. */
    final Map<String, String> vipCards = new HashMap<>();
    /** Alipay auth codes whose transfer the server accepts, each once. */
    final Set<String> acceptedAuthCodes = new LinkedHashSet<>();
    /** Feedback received (system/feedback/add): its parameters and "userId". */
    final List<Map<String, String>> feedbacks = new ArrayList<>();
    /** Days the server's calendar runs ahead of the real one (sign-in counts consecutive days). */
    int daysAhead;

    State(String seedJson, String baseUrl) {
        JsonObject seed = JsonParser.parseString(seedJson).getAsJsonObject();
        if (seed.has("files")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("files").entrySet()) {
                files.put(e.getKey(), e.getValue().getAsJsonObject());
            }
            seed.remove("files");
        }
        for (JsonElement u : seed.getAsJsonArray("users")) addUser(Json.GSON.fromJson(u, User.class));
        seed.remove("users");
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonObject() && e.getValue().getAsJsonObject().has("cycle")) e.setValue(generate(e.getValue().getAsJsonObject()));
        }
        catalogue = (JsonObject) absolutize(seed, baseUrl);
        defaultAvatar = catalogue.has("defaultAvatar") ? catalogue.get("defaultAvatar").getAsString() : "";
        for (User u : usersById.values()) u.image = absolutize(new JsonPrimitive(u.image == null ? "" : u.image), baseUrl).getAsString();
    }

    // ---- sessions ----

    Session newSession() {
        Session s = new Session(token(16), token(12));
        sessions.put(s.id, s);
        return s;
    }

    User userOf(Session s) {
        return s == null || s.uid == null ? null : usersById.get(s.uid);
    }

    /** The logged-in session whose csrf the app sends as "sessionKey" (its stand-in for a token), or null. */
    Session sessionByCsrf(String csrf) {
        if (csrf == null || csrf.isEmpty()) return null;
        for (Session s : sessions.values()) if (csrf.equals(s.csrf) && s.uid != null) return s;
        return null;
    }

    /** Whether this csrf was issued to any session. */
    boolean issuedCsrf(String csrf) {
        for (Session s : sessions.values()) if (s.csrf.equals(csrf)) return true;
        return false;
    }

    /** The caller: the session's user, or the user of the logged-in session whose csrf is ?sessionKey; null if none. */
    User caller(Router.Request req) {
        User u = userOf(req.session);
        return u != null ? u : userOf(sessionByCsrf(req.param("sessionKey")));
    }

    /** The caller, or 403 (which makes the app drop its session and open Login). */
    User loggedIn(Router.Request req) throws Router.ApiError {
        User u = caller(req);
        if (u == null) throw new Router.ApiError(403, 403, "请先登录");
        return u;
    }

    // ---- catalogue tables ----

    /** The seed list under {@code key} (live objects), e.g. table("articles"); empty if the seed has none. */
    List<JsonObject> table(String key) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray a = catalogue.getAsJsonArray(key);
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    /** The item of table {@code key} whose "id" is {@code id}, or null. */
    JsonObject find(String key, long id) {
        for (JsonObject o : table(key)) if (o.has("id") && o.get("id").getAsLong() == id) return o;
        return null;
    }

    /** The item of table {@code key} whose "id" is {@code id}, or a 404. */
    JsonObject found(String key, long id) throws Router.ApiError {
        JsonObject o = find(key, id);
        if (o == null) throw new Router.ApiError(404, 404, "内容不存在");
        return o;
    }

    /** Page {@code page} (from 1) of {@code size} of the items of table {@code key} that {@code keep}s, each shown by {@code view}. */
    List<Object> page(String key, Predicate<JsonObject> keep, int page, int size, Function<JsonObject, Object> view) {
        return page(table(key).stream().filter(keep).toList(), page, size).stream().map(view).toList();
    }

    /** Adds {@code item} to table {@code key} with the next free id, and returns it. */
    JsonObject insert(String key, JsonObject item) {
        item.addProperty("id", table(key).stream().mapToLong(o -> o.get("id").getAsLong()).max().orElse(0) + 1);
        catalogue.getAsJsonArray(key).add(item);
        return item;
    }

    /** Page {@code page} (from 1) of {@code size} items; a page past the end is empty. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = (int) Math.min((long) Math.max(page - 1, 0) * Math.max(size, 0), all.size());
        return all.subList(from, Math.min(from + Math.max(size, 0), all.size()));
    }

    /**
     * Expands a seed generator {"count":N, "firstId":X, "cycle":[templates]} into N items: item n (from 1)
     * is a copy of template (n-1) % templates, with id X+n-1 (unless it has one) and "{n}" / "{nn}"
     * (two digits) in its strings replaced by n.
     */
    private static JsonArray generate(JsonObject gen) {
        JsonArray cycle = gen.getAsJsonArray("cycle"), out = new JsonArray();
        int count = gen.get("count").getAsInt();
        long firstId = gen.has("firstId") ? gen.get("firstId").getAsLong() : 1;
        for (int n = 1; n <= count; n++) {
            JsonObject item = fill(cycle.get((n - 1) % cycle.size()), n).getAsJsonObject();
            if (!item.has("id")) item.addProperty("id", firstId + n - 1);
            out.add(item);
        }
        return out;
    }

    private static JsonElement fill(JsonElement e, int n) {
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(en -> out.add(en.getKey(), fill(en.getValue(), n)));
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            e.getAsJsonArray().forEach(x -> out.add(fill(x, n)));
            return out;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(e.getAsString().replace("{nn}", String.format("%02d", n)).replace("{n}", String.valueOf(n)));
        }
        return e;
    }

    // ---- users ----

    User addUser(User u) {
        if (u.id == 0) u.id = usersById.keySet().stream().mapToLong(Long::longValue).max().orElse(10000) + 1;
        usersById.put(u.id, u);
        usersByPhone.put(u.phone, u);
        return u;
    }

    // ---- codes ----

    String issueSmsCode(String phone, String purpose) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        smsCodes.put(phone, new SmsCode(code, purpose));
        return code;
    }

    /** True (and the code is used up) if {@code code} is the last one sent to {@code phone} for {@code purpose}. */
    boolean useSmsCode(String phone, String purpose, String code) {
        SmsCode sent = smsCodes.get(phone);
        if (sent == null || !sent.purpose.equals(purpose) || !sent.code.equals(code)) return false;
        smsCodes.remove(phone);
        return true;
    }

    static String token(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---- pictures ----

    /** Rewrites every "/files/NAME" string to baseUrl + "files/NAME" and registers NAME as a served file. */
    private JsonElement absolutize(JsonElement e, String baseUrl) {
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) out.add(en.getKey(), absolutize(en.getValue(), baseUrl));
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(absolutize(x, baseUrl));
            return out;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = FILE_REF.matcher(e.getAsString());
            if (m.matches()) {
                files.putIfAbsent(m.group(1), new JsonObject());
                return new JsonPrimitive(baseUrl + "files/" + m.group(1));
            }
        }
        return e;
    }
}
