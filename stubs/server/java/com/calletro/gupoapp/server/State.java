package com.calletro.gupoapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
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
    /** Seed catalogue (dirtree, channelClasses, searchTypes, ads...), with "/files/x" made absolute. */
    final JsonObject catalogue;
    /** Picture files this server serves under /files/: name -> {w,h,color,label} (all optional). */
    final Map<String, JsonObject> files = new LinkedHashMap<>();
    /** Picture given to new users ("defaultAvatar" in the seed). */
    final String defaultAvatar;
    String lastCaptcha;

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
