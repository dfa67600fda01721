package com.calletro.gupoapp.server;

import com.calletro.gupoapp.server.Router.ApiError;
import com.calletro.gupoapp.server.Router.Request;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend: what the detail screen asks about one item (the circle
 * ones are in CommunityApi): article, product, channel, contact card and course details; the caller's
 * favourites (State.User.favs "favType:id", favType as the screen's ITEM_TYPE: 1 article, 2 Q&A,
 * 3 open-eye, 4 course, 9/10 product, 11 channel, 12 contact, 13 post, 14 circle), each call toggling
 * one; and comments (State.comments), which grow the item's count. Answers follow HomeArticleBean,
 * GuopArticleDetailInfoAjaxResBean, GetProductShowDetailResp, GetChannelShowDetailResp,
 * ContactsDetailReturn, ContactsCollectReturn and CourseInfoReturn.
 */
final class DetailApi {
    /** favType (and comment type) -> seed table. */
    static final Map<Integer, String> TABLES = Map.of(1, "articles", 2, "wendas", 3, "openEyes", 4, "courses", 9, "products",
            10, "products", 11, "channels", 12, "contacts", 13, "newThings", 14, "circles");
    /** The count of comments each table keeps (channels keep none). */
    private static final Map<String, String> COMMENT_COUNT = Map.of("articles", "commentCount", "wendas", "replyNum",
            "products", "commentNum", "contacts", "commentNum", "newThings", "commentNum");

    private final State st;

    DetailApi(State st) { this.st = st; }

    void routes(Router r) {
        r.get("/article/detail/{id}", this::article)
         .post("/ajax/post", this::ajax)
         .get("/api/product/getProduct", this::product)
         .get("/channelshow/selById", req -> Json.obj("channel", Json.copy(st.found("channels", req.intParam("id", 0)), "showType")))
         .get("/api/contacts/contactsDetail", this::contact)
         .get("/course/info/{id}", this::course)
         .post("/api/v1/articles/fav", req -> Json.obj("code", 0, "collect", toggle(req, 1, req.intParam("articleId", 0))))
         .post("/api/v1/articles/{id}/fav", req -> Json.obj("code", 0, "collect", toggle(req, 2, req.intPathVar("id", 0))))
         .get("/api/contacts/contractsCollect", req -> Json.obj("data", Json.obj("response",
                 Json.obj("collect", toggle(req, 12, req.intParam("contactsId", 0)) ? 1 : 0))))
         .post("/api/v1/articles/{id}/comments", req -> comment(req, "articles", req.intPathVar("id", 0)))
         .post("/article/comment", req -> comment(req, "articles", req.intParam("aid", 0)))
         .post("/comment/add/{type}", req -> {
             int type = req.intPathVar("type", 0);
             if (type < 9 || type > 13) throw new ApiError(400, 400, "评论类型错误");
             return comment(req, TABLES.get(type), req.intParam("aid", 0));
         });
    }

    /** HomeArticleBean of article {id}, hasFav / isShouch for the caller. */
    private Object article(Request req) throws ApiError {
        JsonObject a = st.found("articles", req.intPathVar("id", 0));
        boolean fav = faved(st.caller(req), 1, a);
        JsonObject out = Json.copy(a, "tags");
        out.addProperty("hasFav", fav);
        out.addProperty("isShouch", fav ? 1 : 0);
        return out;
    }

    /** The site's one door, by form "uri": article/getUserArticle (id) → GuopArticleDetailInfoAjaxResBean; gpWenda/addGpWenda with replyId → a reply, without → a new question. */
    private Object ajax(Request req) throws ApiError {
        String uri = req.param("uri", "");
        if (uri.equals("article/getUserArticle")) {
            JsonObject a = st.found("articles", req.intParam("id", 0));
            return Json.obj("data", Json.obj("response", Json.obj("title", a.get("title"), "abstract", a.get("abstracts"),
                    "cover", a.get("cover"), "hasFav", faved(st.caller(req), 1, a) ? 1 : 0)));
        }
        if (uri.equals("gpWenda/addGpWenda") && req.param("replyId") != null) return comment(req, "wendas", req.intParam("replyId", 0));
        return new ContentApi(st).ajaxPost(req);
    }

    /** GetProductShowDetailResp {data:{response:{...row, nickname, avatar}}}. */
    private Object product(Request req) throws ApiError {
        JsonObject p = st.found("products", req.intParam("id", 0));
        JsonObject out = Json.copy(p, "userId", "sysType");
        State.User owner = st.usersById.get(p.get("userId").getAsLong());
        out.addProperty("nickname", owner.nickname);
        out.addProperty("avatar", owner.image);
        return Json.obj("data", Json.obj("response", out));
    }

    /** ContactsDetailReturn {data:{response:{...card, isCollect}}}. */
    private Object contact(Request req) throws ApiError {
        JsonObject c = st.found("contacts", req.intParam("contactsId", 0));
        JsonObject out = Json.copy(c, "groups");
        out.addProperty("isCollect", faved(st.caller(req), 12, c) ? 1 : 0);
        return Json.obj("data", Json.obj("response", out));
    }

    /** CourseInfoReturn: buy = the caller has a paid order of it; status/transId of the caller's unpaid one. */
    private Object course(Request req) throws ApiError {
        JsonObject c = st.found("courses", req.intPathVar("id", 0));
        State.User u = st.caller(req);
        JsonObject unpaid = PayApi.latest(st, u, c.get("id").getAsInt(), PayApi.UNPAID);
        JsonObject out = Json.copy(c, "classify");
        out.addProperty("buy", PayApi.latest(st, u, c.get("id").getAsInt(), PayApi.PAID) != null);
        out.addProperty("hasFav", faved(u, 4, c));
        out.addProperty("status", unpaid == null ? 0 : unpaid.get("orderStatus").getAsInt());
        out.addProperty("transId", unpaid == null ? 0 : unpaid.get("transId").getAsLong());
        return Json.obj("data", out);
    }

    /** Adds or removes the caller's favourite favType:id; true if it is now a favourite. */
    private boolean toggle(Request req, int favType, int id) throws ApiError {
        State.User u = st.loggedIn(req);
        if (!TABLES.containsKey(favType)) throw new ApiError(400, 400, "收藏类型错误");
        st.found(TABLES.get(favType), id);
        if (u.favs.remove(favType + ":" + id)) return false;
        u.favs.add(favType + ":" + id);
        return true;
    }

    /** Stores the caller's comment on item {id} of {table} and grows its count; an empty one is refused. */
    private Object comment(Request req, String table, int id) throws ApiError {
        st.loggedIn(req);
        JsonObject item = st.found(table, id);
        String content = req.param("content", "").trim();
        if (content.isEmpty()) throw new ApiError(400, 400, "评论内容不能为空");
        st.comments.computeIfAbsent(table + ":" + id, k -> new ArrayList<>()).add(content);
        String count = COMMENT_COUNT.get(table);
        if (count != null) item.addProperty(count, (item.has(count) ? item.get(count).getAsInt() : 0) + 1);
        return Json.obj("code", 0, "msg", "评论成功");
    }

    private static boolean faved(State.User u, int favType, JsonObject item) {
        return u != null && u.favs.contains(favType + ":" + item.get("id").getAsInt());
    }
}
