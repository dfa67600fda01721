package com.calletro.gupoapp.server;

import com.calletro.gupoapp.server.Router.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Part of the stand-in for the app's backend: the start-up configuration the splash screen
 * fetches (channel-show classes, the directory tree, search types, ads) and the system setting
 * (customer-service phone), read from the seed.
 */
final class ConfigApi {
    private final State st;

    ConfigApi(State st) { this.st = st; }

    void routes(Router r) {
        r.get("/channelshow/classify", req -> Json.obj("data", list("channelClasses")))
         .get("/v3/search/classify", req -> Json.obj("data", list("searchTypes")))
         .get("/dirtree/list", this::dirTree)
         .get("/ad/list", this::ads)
         .get("/system/setting", req -> st.catalogue.getAsJsonObject("systemSetting"));
    }

    /**
     * DirTreeResBean {data:{list:[DirBean]}}. Each seed entry carries "icf", the group it belongs to
     * (0 = home icon grid, 1 = home top tabs, 2 = study categories); ?icfs=0,1,2 picks the groups.
     */
    private Object dirTree(Request req) {
        Set<String> groups = new HashSet<>();
        for (String g : req.param("icfs", "").split(",")) if (!g.isBlank()) groups.add(g.trim());
        JsonArray out = filter(list("dirtree"), e -> groups.isEmpty() || groups.contains(e.get("icf").getAsString()));
        return Json.obj("data", Json.obj("list", out));
    }

    /** BannerBean {adList:[AdListBean]} of the ads whose adType is ?adType (all when absent). */
    private Object ads(Request req) {
        String adType = req.param("adType", "");
        return Json.obj("adList", filter(list("ads"), e -> adType.isEmpty() || adType.equals(e.get("adType").getAsString())));
    }

    private JsonArray list(String key) {
        JsonArray a = st.catalogue.getAsJsonArray(key);
        return a == null ? new JsonArray() : a;
    }

    private static JsonArray filter(JsonArray in, Predicate<JsonObject> keep) {
        JsonArray out = new JsonArray();
        for (JsonElement e : in) if (keep.test(e.getAsJsonObject())) out.add(e);
        return out;
    }
}
