package com.calletro.gupoapp.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** Part of the stand-in for the app's backend: JSON helpers. Null values are left out of answers. */
final class Json {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {}

    /** An ordered JSON object from key/value pairs: obj("code", 0, "msg", "ok"). */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A copy of a seed item without the server's own keys (tags, classify, userId...), ready to add answer fields to. */
    static JsonObject copy(JsonObject item, String... drop) {
        JsonObject out = item.deepCopy();
        for (String k : drop) out.remove(k);
        return out;
    }
}
