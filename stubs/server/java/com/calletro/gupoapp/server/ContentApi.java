package com.calletro.gupoapp.server;

import com.calletro.gupoapp.server.Router.ApiError;
import com.calletro.gupoapp.server.Router.Request;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/**
 * Part of the stand-in for the app's backend: reading content. Articles (seed "articles", one pool
 * tagged with dirtree ids and the tags 1824 活动 / 1888 社群), Q&A ("wendas"), courses ("courses")
 * and open-eye galleries ("openEyes"). Lists are paged (page from 1; past the end an empty list).
 * Answers follow GupoHomeArticleResBean, HomeArticleBean, GupoWendaResBean, CourseListReturn,
 * OpenEyeReturn and OpenEyeInfoReturn. Favourites of any kind (fav/{id}/{favType}) are kept here too.
 */
final class ContentApi {
    static final int FAV_ARTICLE = 1, FAV_WENDA = 2, FAV_OPEN_EYE = 3;   // favType of POST fav/{id}/{favType}

    private final State st;

    ContentApi(State st) { this.st = st; }

    void routes(Router r) {
        r.get("/api/v1/articles", req -> gupoArticles(req, req.intParam("category", -1)))
         .get("/api/v1/tags/{tag}/articles", req -> gupoArticles(req, req.intPathVar("tag", 0)))
         .get("/article/queryPage/{tag}/{page}", this::articlePage)
         .get("/api/gpWenda/getGpWendasApp", this::wendas)
         .get("/course/list/{page}/{size}", this::courses)
         .get("/v3/openeye/list/{page}", this::openEyes)
         .get("/v3/openeye/info/{id}", this::openEyeInfo)
         .post("/fav/{id}/{favType}", this::fav);
    }

    /** GupoHomeArticleResBean {data:{response:{rows:[{id,title,author_name,cover,fav_count,comment_count,view_count}]}}}; tag -1 = all. */
    private Object gupoArticles(Request req, int tag) {
        List<Object> rows = st.page("articles", a -> tag == -1 || hasTag(a, tag),
                req.intParam("page", req.intParam("pageNo", 1)), req.intParam("pageSize", 10),
                a -> Json.obj("id", a.get("id"), "title", a.get("title"), "author_name", a.get("authorName"), "cover", a.get("cover"),
                        "fav_count", a.get("favCount"), "comment_count", a.get("commentCount"), "view_count", a.get("viewCount")));
        return Json.obj("data", Json.obj("response", Json.obj("rows", rows)));
    }

    /** [HomeArticleBean] of the articles tagged {tag}, 10 a page; isShouch/hasFav for the caller. */
    private Object articlePage(Request req) {
        State.User u = st.caller(req);
        return st.page("articles", a -> hasTag(a, req.intPathVar("tag", 0)), req.intPathVar("page", 1), 10, a -> {
            JsonObject out = Json.copy(a, "tags");
            boolean fav = u != null && u.favs.contains(FAV_ARTICLE + ":" + a.get("id").getAsInt());
            out.addProperty("isShouch", fav ? 1 : 0);
            out.addProperty("hasFav", fav);
            return out;
        });
    }

    /**
     * GupoWendaResBean {data:{response:{rows:[{id,title,replyNum,viewNum,zanNum,user:{avatar,nickname}}]}}} by pageNo/pageSize, newest first;
     * with ?id, the one question as HomeArticleBean (isShouch for the caller), as the detail screen asks.
     */
    private Object wendas(Request req) throws ApiError {
        if (req.param("id") != null) {
            JsonObject w = st.find("wendas", req.intParam("id", 0));
            if (w == null) throw new ApiError(404, 404, "问题不存在");
            State.User u = st.caller(req), asker = st.usersById.get(w.get("userId").getAsLong());
            return Json.obj("id", w.get("id"), "title", w.get("title"), "abstracts", w.get("content"),
                    "authorName", asker == null ? null : asker.nickname, "viewCount", w.get("viewNum"),
                    "commentCount", w.get("replyNum"), "favCount", w.get("zanNum"),
                    "isShouch", u != null && u.favs.contains(FAV_WENDA + ":" + w.get("id").getAsInt()) ? 1 : 0);
        }
        List<JsonObject> all = st.table("wendas").stream().sorted(Comparator.comparingLong(w -> -w.get("id").getAsLong())).toList();
        List<Object> rows = State.page(all, req.intParam("pageNo", 1), req.intParam("pageSize", 20)).stream().map(w -> {
            JsonObject out = Json.copy(w, "userId", "content");
            State.User asker = st.usersById.get(w.get("userId").getAsLong());
            if (asker != null) out.add("user", Json.GSON.toJsonTree(Json.obj("avatar", asker.image, "nickname", asker.nickname)));
            return (Object) out;
        }).toList();
        return Json.obj("data", Json.obj("response", Json.obj("rows", rows)));
    }

    /** ajax/post (DetailApi's door): gpWenda/addGpWenda {title, content} stores the caller's question. */
    Object ajaxPost(Request req) throws ApiError {
        if (!"gpWenda/addGpWenda".equals(req.param("uri"))) throw new ApiError(404, 404, "unknown uri: " + req.param("uri"));
        State.User u = st.loggedIn(req);
        String title = req.param("title", ""), content = req.param("content", "");
        if (title.isBlank() || content.isBlank()) throw new ApiError(400, 400, "请填写问题标题和描述");
        JsonObject w = new JsonObject();
        w.addProperty("title", title);
        w.addProperty("content", content);
        for (String count : new String[] {"replyNum", "viewNum", "zanNum"}) w.addProperty(count, 0);
        w.addProperty("userId", u.id);
        return Json.obj("code", 0, "data", Json.obj("id", st.insert("wendas", w).get("id")));
    }

    /** CourseListReturn {data:{courses:[{id,name,coverUrl,price,actPrice}]}}; ?classify filters (0 or absent = all). */
    private Object courses(Request req) {
        int classify = req.intParam("classify", 0);
        return Json.obj("data", Json.obj("courses", st.page("courses", c -> classify == 0 || c.get("classify").getAsInt() == classify,
                req.intPathVar("page", 1), req.intPathVar("size", 10), c -> Json.copy(c, "classify"))));
    }

    /** OpenEyeReturn {data:{openEyeDatas:[{id,title,cover,detailUrl,descripition}]}}, 10 a page; ?classify filters. */
    private Object openEyes(Request req) {
        int classify = req.intParam("classify", 0);
        return Json.obj("data", Json.obj("openEyeDatas", st.page("openEyes", e -> classify == 0 || e.get("classify").getAsInt() == classify,
                req.intPathVar("page", 1), 10, e -> Json.copy(e, "classify", "eyeImgInfos"))));
    }

    /** OpenEyeInfoReturn {data:{eyeItemId,detailUrl,title,cover,descripition,hasFav,eyeImgInfos:[{cover,title,description}]}}. */
    private Object openEyeInfo(Request req) throws ApiError {
        JsonObject e = st.find("openEyes", req.intPathVar("id", 0));
        if (e == null) throw new ApiError(404, 404, "图集不存在");
        State.User u = st.caller(req);
        JsonObject out = Json.copy(e, "classify", "id");
        out.add("eyeItemId", e.get("id"));
        out.addProperty("hasFav", u != null && u.favs.contains(FAV_OPEN_EYE + ":" + e.get("id").getAsInt()));
        return Json.obj("data", out);
    }

    /** POST fav/{id}/{favType}: turns the caller's favourite of that item on, or off when it was on; {code:0,data:{hasFav}}. */
    private Object fav(Request req) throws ApiError {
        State.User u = st.loggedIn(req);
        int id = req.intPathVar("id", 0), type = req.intPathVar("favType", 0);
        if (!DetailApi.TABLES.containsKey(type) || st.find(DetailApi.TABLES.get(type), id) == null) throw new ApiError(404, 404, "内容不存在");
        String key = type + ":" + id;
        boolean on = !u.favs.remove(key) && u.favs.add(key);
        return Json.obj("code", 0, "data", Json.obj("hasFav", on));
    }

    // ---- helpers ----

    private static boolean hasTag(JsonObject article, int tag) {
        for (var t : article.getAsJsonArray("tags")) if (t.getAsInt() == tag) return true;
        return false;
    }
}
