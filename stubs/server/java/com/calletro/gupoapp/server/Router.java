package com.calletro.gupoapp.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the app's backend: the one router. A route is a method plus a
 * path pattern from the server root ("/api/v1/users/status", "/files/{name}"); a handler gets
 * the {@link Request} and returns either a JSON-able object (answered with 200) or a
 * {@link Reply} (raw bytes), or throws {@link ApiError}.
 */
final class Router {

    interface Handler {
        Object handle(Request req) throws Exception;
    }

    private record Route(String method, String[] parts, Handler handler) {}

    private final List<Route> routes = new ArrayList<>();

    Router get(String pattern, Handler h) { return add("GET", pattern, h); }

    Router post(String pattern, Handler h) { return add("POST", pattern, h); }

    Router add(String method, String pattern, Handler h) {
        routes.add(new Route(method, split(pattern), h));
        return this;
    }

    Object dispatch(Request req) throws Exception {
        String[] parts = split(req.path);
        boolean pathKnown = false;
        for (Route r : routes) {
            Map<String, String> vars = match(r.parts, parts);
            if (vars == null) continue;
            pathKnown = true;
            if (!r.method.equals(req.method)) continue;
            req.pathVars.putAll(vars);
            return r.handler.handle(req);
        }
        throw pathKnown ? new ApiError(405, 405, "method not allowed: " + req.method + " " + req.path)
                        : new ApiError(404, 404, "not found: " + req.method + " " + req.path);
    }

    private static Map<String, String> match(String[] pattern, String[] path) {
        if (pattern.length != path.length) return null;
        Map<String, String> vars = new HashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            String p = pattern[i];
            if (p.startsWith("{") && p.endsWith("}")) vars.put(p.substring(1, p.length() - 1), path[i]);
            else if (!p.equals(path[i])) return null;
        }
        return vars;
    }

    private static String[] split(String path) {
        String p = path.replaceAll("^/+|/+$", "");
        return p.isEmpty() ? new String[0] : p.split("/+");
    }

    /** One incoming call: method, path, the merged query/body parameters, and the caller's session. */
    static final class Request {
        final String method;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> pathVars = new HashMap<>();
        /** The files of a multipart/form-data body, by field name. */
        final Map<String, byte[]> files = new HashMap<>();
        final State.Session session;

        Request(String method, String path, String rawQuery, String contentType, byte[] bytes, State.Session session) {
            this.method = method;
            this.path = path;
            this.session = session;
            parseForm(rawQuery, params);
            String body = new String(bytes, StandardCharsets.UTF_8);
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                parseMultipart(contentType, bytes);
            } else if (!body.isBlank()) {
                String trimmed = body.trim();
                if (trimmed.startsWith("{")) {
                    JsonObject json = JsonParser.parseString(trimmed).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                        JsonElement v = e.getValue();
                        params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.isJsonNull() ? null : v.toString());
                    }
                } else if (contentType == null || contentType.contains("form")) {
                    parseForm(trimmed, params);
                }
            }
        }

        /** A parameter from the query or the body (the body wins), or null. */
        String param(String name) { return params.get(name); }

        String param(String name, String dflt) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? dflt : v;
        }

        String pathVar(String name) { return pathVars.get(name); }

        /** A whole-number parameter, or {@code dflt} when absent or not a number. */
        int intParam(String name, int dflt) { return toInt(params.get(name), dflt); }

        int intPathVar(String name, int dflt) { return toInt(pathVars.get(name), dflt); }

        private static int toInt(String s, int dflt) {
            try {
                return s == null ? dflt : Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        /** Multipart fields: text fields into params, file fields (those with a filename) into files. */
        private void parseMultipart(String contentType, byte[] bytes) {
            String boundary = "--" + contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
            String all = new String(bytes, StandardCharsets.ISO_8859_1);   // one char per byte
            for (String part : all.split(Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
                if (!name.find()) continue;
                byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                if (part.substring(0, head).contains("filename=")) files.put(name.group(1), value);
                else params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }

        private static void parseForm(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }

    /** A non-JSON answer (pictures). */
    record Reply(int status, String contentType, byte[] body) {
        static Reply png(byte[] bytes) { return new Reply(200, "image/png", bytes); }
    }

    /**
     * An error answered as HTTP {@code status} with the body {"error":{"code":..,"msg":..}},
     * the shape AppointSubscriber / BaseNextNetUtils read (code 403 makes the app drop its session).
     */
    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        final int code;

        ApiError(int status, int code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }

        Map<String, Object> body() {
            return Map.of("error", Json.obj("code", code, "msg", getMessage()));
        }
    }
}
