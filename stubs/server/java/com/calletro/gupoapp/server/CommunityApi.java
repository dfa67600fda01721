package com.calletro.gupoapp.server;

import com.calletro.gupoapp.server.Router.ApiError;
import com.calletro.gupoapp.server.Router.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Part of the stand-in for the app's backend: circles, their posts ("new things"), and the user's
 * messages. Seed "circles", "newThings" (publisher = a seed user; its contact card, User.contactId, gives the company),
 * "messages" (to "userId", or to everyone when absent). Joined circles and favourites are the user's
 * (State.User.circles / favs). Users publish and edit their own posts. Answers follow CircleListRes, CircleMoreListRes,
 * NewThingsListRes, CircleInfoRes, NewThingsDetailRes, QueryUserContactsResp, MsgFlagRes and SystemMsgRes; all lists 10 a page.
 */
final class CommunityApi {
    static final int FAV_NEW_THINGS = 13, FAV_CIRCLE = 14;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

    private final State st;

    CommunityApi(State st) { this.st = st; }

    void routes(Router r) {
        r.get("/circle/queryCircle/{page}", req -> Json.obj("data", Json.obj("circles",
                circles(req, c -> c.get("sort").getAsInt() > 0))))
         .get("/circle/queryMoreCircle/{page}", req -> Json.obj("data", circles(req, c -> true)))
         .get("/circle/queryMyJoinCircle/{page}", req -> {
             State.User u = st.loggedIn(req);
             return Json.obj("data", Json.obj("circles", circles(req, c -> u.circles.contains(c.get("id").getAsInt()))));
         })
         .get("/circle/queryNewThings/{page}", this::newThings)
         .get("/circle/queryCircleInfo", req -> Json.obj("data", circle(st.found("circles", req.intParam("circleId", 0)), st.caller(req))))
         .get("/circle/queryCircleNewThingsInfo", req -> Json.obj("data", thing(st.found("newThings", req.intParam("newThingsId", 0)), st.caller(req))))
         .post("/circle/createNewThings", req -> saveThing(req, false))
         .post("/circle/updateNewThings", req -> saveThing(req, true))
         .get("/circle/queryUserContacts", req -> Json.obj("data", contactOf(st.loggedIn(req)) != null))
         .get("/message/newFlag/{time}", this::newFlag)
         .get("/message/list/{mType}/{page}", this::messages);
    }

    /**
     * [CircleBean] of the circles kept, recommended (higher sort) first; queryCircle lists only the recommended
     * ones (sort > 0). personNum adds the users who joined; collect is the caller's favourite.
     */
    private List<Object> circles(Request req, Predicate<JsonObject> keep) {
        State.User u = st.caller(req);
        List<JsonObject> all = st.table("circles").stream().filter(keep).sorted(Comparator.comparingInt(c -> -c.get("sort").getAsInt())).toList();
        return State.page(all, req.intPathVar("page", 1), 10).stream().map(c -> (Object) circle(c, u)).toList();
    }

    /** CircleBean: personNum adds the users who joined; collect is the caller's favourite. */
    private JsonObject circle(JsonObject c, State.User u) {
        int id = c.get("id").getAsInt();
        JsonObject out = c.deepCopy();
        out.addProperty("personNum", c.get("personNum").getAsInt() + st.usersById.values().stream().filter(x -> x.circles.contains(id)).count());
        out.addProperty("collect", u != null && u.favs.contains(FAV_CIRCLE + ":" + id));
        return out;
    }

    /** NewThingsListRes {data:{circleNewThings:[...]}}: pinned (sort) first, then newest first. */
    private Object newThings(Request req) {
        State.User u = st.caller(req);
        List<JsonObject> all = st.table("newThings").stream()
                .sorted(Comparator.<JsonObject>comparingInt(t -> -t.get("sort").getAsInt()).thenComparingLong(t -> -t.get("id").getAsLong())).toList();
        List<Object> rows = State.page(all, req.intPathVar("page", 1), 10).stream().map(t -> (Object) thing(t, u)).toList();
        return Json.obj("data", Json.obj("circleNewThings", rows));
    }

    /** NewThingsBean: the publisher from the seed user and card, the circles by name, collect for the caller. */
    private JsonObject thing(JsonObject t, State.User u) {
        JsonObject out = Json.copy(t, "userId", "circleIds");
        State.User p = st.usersById.get(t.get("userId").getAsLong());
        JsonObject card = contactOf(p);
        out.addProperty("publisherId", String.valueOf(p.id));
        out.addProperty("publisherName", p.nickname);
        out.addProperty("publisherUrl", p.image);
        out.addProperty("publisherPhone", p.phone);
        out.addProperty("vip", p.level == 1 ? 1 : 0);
        if (card != null) {
            out.add("publisherCompany", card.get("company_name"));
            out.add("publisherBrand", card.get("brand_name"));
            out.add("sourceVip", card.get("sourceVip"));
        }
        JsonArray circles = new JsonArray();
        for (JsonElement id : t.getAsJsonArray("circleIds")) {
            JsonObject c = st.find("circles", id.getAsLong());
            if (c != null) circles.add(Json.GSON.toJsonTree(Json.obj("circleId", c.get("id"), "circleName", c.get("name"))));
        }
        out.add("circles", circles);
        out.addProperty("collect", u != null && u.favs.contains(FAV_NEW_THINGS + ":" + t.get("id").getAsInt()));
        return out;
    }

    /**
     * createNewThings / updateNewThings, JSON {newThingsContent, circles:[id], picUrls?, links?, id (update)}: stores the
     * caller's post (an update replaces the content, circles, pictures and links of the caller's own post).
     */
    private Object saveThing(Request req, boolean update) throws ApiError {
        State.User u = st.loggedIn(req);
        String content = req.param("newThingsContent");
        JsonArray circles = array(req.param("circles"));
        if (content == null || content.isBlank()) throw new ApiError(400, 400, "请填写新鲜事内容");
        if (circles.isEmpty()) throw new ApiError(400, 400, "请选择圈子");
        for (JsonElement c : circles) if (st.find("circles", c.getAsLong()) == null) throw new ApiError(400, 400, "圈子不存在");
        JsonObject t = update ? st.find("newThings", req.intParam("id", 0)) : new JsonObject();
        if (t == null || update && t.get("userId").getAsLong() != u.id) throw new ApiError(404, 404, "动态不存在");
        if (!update) {
            for (String count : new String[] {"viewNum", "collectNum", "commentNum", "sort"}) t.addProperty(count, 0);
            t.addProperty("userId", u.id);
            st.insert("newThings", t);
        }
        t.addProperty("newThingsContent", content);
        t.add("circleIds", circles);
        t.add("picUrls", array(req.param("picUrls")));
        t.add("links", array(req.param("links")));
        return Json.obj("code", 0, "data", t.get("id"));
    }

    /** MsgFlagRes {data:{newFlag}}: whether the caller has a message newer than {time} (ms). Not logged in: false. */
    private Object newFlag(Request req) {
        State.User u = st.caller(req);
        long since = Long.parseLong(req.pathVar("time"));
        boolean any = u != null && st.table("messages").stream().anyMatch(m -> isFor(m, u) && millis(m) > since);
        return Json.obj("data", Json.obj("newFlag", any));
    }

    /** SystemMsgRes {data:[{name,createTime,actionUserName,actionImgUrl,action}]} of the caller's messages of {mType}, newest first. */
    private Object messages(Request req) throws ApiError {
        State.User u = st.loggedIn(req);
        int mType = req.intPathVar("mType", 0);
        List<JsonObject> all = st.table("messages").stream().filter(m -> isFor(m, u) && m.get("mType").getAsInt() == mType)
                .sorted(Comparator.comparing((JsonObject m) -> m.get("createTime").getAsString()).reversed()).toList();
        return Json.obj("data", State.page(all, req.intPathVar("page", 1), 10).stream().map(m -> {
            State.User actor = m.has("actorId") ? st.usersById.get(m.get("actorId").getAsLong()) : null;
            return Json.obj("name", m.get("name"), "createTime", m.get("createTime"), "action", m.get("action"),
                    "actionUserName", actor == null ? null : actor.nickname, "actionImgUrl", actor == null ? null : actor.image);
        }).toList());
    }

    // ---- helpers ----


    private JsonObject contactOf(State.User u) {
        return u.contactId == 0 ? null : st.find("contacts", u.contactId);
    }

    private static JsonArray array(String json) {
        return json == null || json.isBlank() ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
    }

    private static boolean isFor(JsonObject message, State.User u) {
        return !message.has("userId") || message.get("userId").getAsLong() == u.id;
    }

    private static long millis(JsonObject message) {
        return LocalDateTime.parse(message.get("createTime").getAsString(), TIME).atZone(ZONE).toInstant().toEpochMilli();
    }
}
