package com.calletro.gupoapp.server;

import com.calletro.gupoapp.server.Router.ApiError;
import com.calletro.gupoapp.server.Router.Request;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend: the caller's favourites (State.User.favs, "favType:id").
 * favType is the detail screen's item type: 1 article, 2 Q&A, 3 open-eye, 4 course, 9 / 10 product,
 * 11 channel show, 12 contact card, 13 circle post, 14 circle (DetailApi toggles them); the lists are
 * newest first. Answers follow FavBean and FavContactsReturn.
 */
final class FavListApi {
    static final int FAV_CONTACT = 12;
    /** favType -> {table, title key, cover key} of the items fav/queryPage lists (articles and contacts have their own lists). */
    private static final Map<Integer, String[]> ITEMS = Map.of(
            2, new String[] {"wendas", "title", ""}, 3, new String[] {"openEyes", "title", "cover"},
            4, new String[] {"courses", "name", "coverUrl"}, 9, new String[] {"products", "title", ""},
            10, new String[] {"products", "title", ""}, 11, new String[] {"channels", "name", "icon"},
            13, new String[] {"newThings", "newThingsContent", "picUrls"}, 14, new String[] {"circles", "name", "imageUrl"});

    private final State st;

    FavListApi(State st) { this.st = st; }

    void routes(Router r) {
        r.get("/fav/queryPage/{page}", req -> State.page(favs(loggedIn(req), t -> ITEMS.containsKey(t)), req.intPathVar("page", 1), 10)
                 .stream().map(this::favBean).toList())
         .get("/api/v1/users/fav/articles", req -> State.page(favs(loggedIn(req), t -> t == ContentApi.FAV_ARTICLE),
                 req.intParam("page", 1), req.intParam("pageSize", 10)).stream().map(this::favBean).toList())
         .get("/api/contacts/collectList", req -> Json.obj("data", Json.obj("response", Json.obj("collect",
                 favs(loggedIn(req), t -> t == FAV_CONTACT).stream().map(f -> st.find("contacts", f[1]))
                         .filter(c -> c != null).map(c -> Json.copy(c, "groups")).toList()))));
    }


    /** The caller's favourites {favType, id} whose type {@code keep}s, newest first. */
    private static List<long[]> favs(State.User u, java.util.function.IntPredicate keep) {
        List<long[]> out = new ArrayList<>();
        for (String f : u.favs) {
            String[] p = f.split(":");
            if (keep.test(Integer.parseInt(p[0]))) out.add(new long[] {Long.parseLong(p[0]), Long.parseLong(p[1])});
        }
        Collections.reverse(out);
        return out;
    }

    /** FavBean {aid,type,title,cover,detailUrl,linkUrl}: an article opens by its detailUrl, an open-eye gallery keeps its page in linkUrl. */
    private Object favBean(long[] fav) {
        int type = (int) fav[0];
        String[] item = type == ContentApi.FAV_ARTICLE ? new String[] {"articles", "title", "cover"} : ITEMS.get(type);
        JsonObject o = st.find(item[0], fav[1]);
        if (o == null) return Json.obj("aid", fav[1], "type", type);
        JsonElement cover = item[2].isEmpty() || !o.has(item[2]) ? null : o.get(item[2]);
        if (cover != null && cover.isJsonArray()) cover = cover.getAsJsonArray().isEmpty() ? null : cover.getAsJsonArray().get(0);
        return Json.obj("aid", fav[1], "type", type, "title", o.get(item[1]), "cover", cover,
                "detailUrl", type == ContentApi.FAV_ARTICLE ? "http://m.app-site.example/#/articleDetail?id=" + fav[1] + "&domain=gupowang" : null,
                "linkUrl", type == ContentApi.FAV_OPEN_EYE ? o.get("detailUrl") : null);
    }

    /** The caller (by session, ?sessionKey or ?csrf), or 403 as the app expects of a lapsed session. */
    private State.User loggedIn(Request req) throws ApiError {
        State.User u = st.caller(req);
        if (u == null) u = st.userOf(st.sessionByCsrf(req.param("csrf")));
        if (u == null) throw new ApiError(403, 403, "请先登录");
        return u;
    }
}
