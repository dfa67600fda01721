package com.calletro.gupoapp.server;

import com.calletro.gupoapp.server.Router.Request;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Part of the stand-in for the app's backend: the resource tab. Published needs ("products", by
 * productType; publisher = a seed user), channel shows ("channels", by showType) and contact cards
 * ("contacts"; "groups" = the groups a card is in; a user's own card is State.User.contactId). Answers follow
 * ResourceGetProductRes, ResourceGetChannelRes and ContactsReturn.
 */
final class ResourceApi {
    private final State st;

    ResourceApi(State st) { this.st = st; }

    void routes(Router r) {
        r.get("/api/product/getProducts", this::products)
         .get("/channelshow/list", this::channels)
         .post("/api/contacts/contactsList", this::contacts);
    }

    /** ResourceGetProductRes {data:{response:{rows:[...]}}} of ?productType (and ?sysTypePhp), pinned first, by pageNo/pageSize. */
    private Object products(Request req) {
        int type = req.intParam("productType", 0), sysType = req.intParam("sysTypePhp", 0);
        List<JsonObject> all = st.table("products").stream()
                .filter(p -> (type == 0 || p.get("productType").getAsInt() == type) && (sysType == 0 || p.get("sysType").getAsInt() == sysType))
                .sorted(Comparator.comparingInt(p -> -p.get("sort").getAsInt())).toList();
        List<Object> rows = State.page(all, req.intParam("pageNo", 1), req.intParam("pageSize", 10)).stream().map(p -> {
            JsonObject out = Json.copy(p, "userId", "sysType");
            State.User u = st.usersById.get(p.get("userId").getAsLong());
            out.addProperty("nickname", u.nickname);
            out.addProperty("avatar", u.image);
            return (Object) out;
        }).toList();
        return Json.obj("data", Json.obj("response", Json.obj("rows", rows)));
    }

    /**
     * ResourceGetChannelRes {channelList:[{id,name,icon,descript}]} of ?showType. pageNo counts from 0
     * here: ChannelShowItemFragment asks 0 first, then 1, 2... (pageSize default 10).
     */
    private Object channels(Request req) {
        int showType = req.intParam("showType", 0);
        return Json.obj("channelList", st.page("channels", c -> showType == 0 || c.get("showType").getAsInt() == showType,
                req.intParam("pageNo", 0) + 1, req.intParam("pageSize", 10), c -> Json.copy(c, "showType")));
    }

    /**
     * ContactsReturn {data:{response:[ContactDataItem]}} (JSON body pageNo, pageSize, keyWords | groupName, _csrf):
     * groupName picks a group's members, keyWords matches the name or the company/brand; pinned first.
     */
    private Object contacts(Request req) {
        String group = req.param("groupName", ""), words = req.param("keyWords", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> all = st.table("contacts").stream()
                .filter(c -> group.isEmpty() || inGroup(c, group))
                .filter(c -> words.isEmpty() || text(c, "nickname", "user_name", "company_name", "brand_name").contains(words))
                .sorted(Comparator.comparingInt(c -> -c.get("sort").getAsInt())).toList();
        return Json.obj("data", Json.obj("response", State.page(all, req.intParam("pageNo", 1), req.intParam("pageSize", 10))
                .stream().map(c -> Json.copy(c, "groups")).toList()));
    }

    private static boolean inGroup(JsonObject contact, String group) {
        if (!contact.has("groups")) return false;
        for (JsonElement g : contact.getAsJsonArray("groups")) if (g.getAsString().equals(group)) return true;
        return false;
    }

    private static String text(JsonObject o, String... keys) {
        StringBuilder sb = new StringBuilder();
        for (String k : keys) if (o.has(k)) sb.append(o.get(k).getAsString()).append('\n');
        return sb.toString().toLowerCase(Locale.ROOT);
    }
}
