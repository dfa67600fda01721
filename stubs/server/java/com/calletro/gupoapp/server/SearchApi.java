/*
 * Answers the search route by walking the registered kinds in the order they were added. For each
 * kind it takes that kind's seed table, keeps the rows that pass its filter, and matches rows
 * whose listed fields contain the lowercased query. It pages the matches and reshapes each one
 * with the kind's view, which may add publisher details looked up in State.usersById. An empty
 * query matches every row that has any listed field. Kinds with no rows to show are left out of
 * the answer.
 */
package com.calletro.gupoapp.server;

import com.calletro.gupoapp.server.Router.Request;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Part of the stand-in for the app's backend: the search, over the seed tables. Search types are the
 * result codes SearchItemFragment reads (seed "searchTypes" gives the tabs): 1 articles, 3 courses,
 * 4 Q&A, 5 open-eye galleries, 9 / 10 products of productType 1 / 2, 11 channel shows, 13 contact
 * cards, 14 circles, 15 circle posts; others (books, videos...) have no data here. Answers follow
 * SearchResultListReturn {data:{searchResults:[{searchType,dataList:[SearchDataItemBean]}]}}.
 */
final class SearchApi {
    private record Kind(String table, Predicate<JsonObject> keep, String[] words, Function<JsonObject, JsonObject> view) {}

    private final State st;
    private final Map<Integer, Kind> kinds = new LinkedHashMap<>();

    SearchApi(State st) {
        this.st = st;
        kinds.put(1, new Kind("articles", a -> true, new String[] {"title", "abstracts", "authorName"}, a -> Json.copy(a, "tags")));
        kinds.put(3, new Kind("courses", c -> true, new String[] {"name"}, c -> Json.copy(c, "classify")));
        kinds.put(4, new Kind("wendas", w -> true, new String[] {"title", "content"}, this::wenda));
        kinds.put(5, new Kind("openEyes", e -> true, new String[] {"title", "descripition"}, e -> Json.copy(e, "classify", "eyeImgInfos")));
        kinds.put(9, new Kind("products", p -> p.get("productType").getAsInt() == 1, new String[] {"title", "desc", "typeName"}, this::product));
        kinds.put(10, new Kind("products", p -> p.get("productType").getAsInt() == 2, new String[] {"title", "desc", "typeName"}, this::product));
        kinds.put(11, new Kind("channels", c -> true, new String[] {"name", "descript"}, c -> Json.copy(c, "showType")));
        kinds.put(13, new Kind("contacts", c -> true,
                new String[] {"nickname", "user_name", "company_name", "brand_name", "provide_source", "position"}, this::contact));
        kinds.put(14, new Kind("circles", c -> true, new String[] {"name", "content", "label"}, JsonObject::deepCopy));
        kinds.put(15, new Kind("newThings", t -> true, new String[] {"newThingsContent"}, this::newThing));
    }

    void routes(Router r) {
        r.get("/v3/search/list", this::search);
    }

    /** ?name&searchType&page: searchType 0 gives the first 3 matches of every type (one page); a type gives its matches 10 a page. */
    private Object search(Request req) {
        String name = req.param("name", "").trim().toLowerCase(Locale.ROOT);
        int type = req.intParam("searchType", 0), page = req.intParam("page", 1);
        List<Object> results = new ArrayList<>();
        for (Map.Entry<Integer, Kind> e : kinds.entrySet()) {
            if (type != 0 && type != e.getKey()) continue;
            Kind k = e.getValue();
            List<JsonObject> hits = st.table(k.table).stream().filter(k.keep).filter(o -> matches(o, k.words, name)).toList();
            List<JsonObject> shown = type == 0 ? (page == 1 ? hits.subList(0, Math.min(3, hits.size())) : List.of()) : State.page(hits, page, 10);
            if (!shown.isEmpty()) results.add(Json.obj("searchType", e.getKey(), "dataList", shown.stream().map(k.view).toList()));
        }
        return Json.obj("data", Json.obj("searchResults", results));
    }

    private static boolean matches(JsonObject o, String[] keys, String name) {
        for (String key : keys) {
            if (o.has(key) && o.get(key).getAsString().toLowerCase(Locale.ROOT).contains(name)) return true;
        }
        return false;
    }

    private JsonObject wenda(JsonObject w) {
        JsonObject out = Json.copy(w, "userId", "zanNum");
        out.add("favNum", w.get("zanNum"));
        State.User asker = st.usersById.get(w.get("userId").getAsLong());
        if (asker != null) {
            out.addProperty("authorName", asker.nickname);
            out.addProperty("autorAvatar", asker.image);
        }
        return out;
    }

    private JsonObject product(JsonObject p) {
        JsonObject out = Json.copy(p, "userId", "sysType");
        State.User u = st.usersById.get(p.get("userId").getAsLong());
        out.addProperty("nickname", u.nickname);
        out.addProperty("avatar", u.image);
        return out;
    }

    private JsonObject contact(JsonObject c) {
        JsonObject out = Json.copy(c, "groups", "user_name", "company_name", "brand_name", "provide_source", "province_name", "city_name");
        String[][] renames = {{"user_name", "userName"}, {"company_name", "companyName"}, {"brand_name", "brandName"},
                {"provide_source", "provideSource"}, {"province_name", "provinceName"}, {"city_name", "cityName"}};
        for (String[] r : renames) if (c.has(r[0])) out.add(r[1], c.get(r[0]));
        return out;
    }

    private JsonObject newThing(JsonObject t) {
        JsonObject out = Json.copy(t, "userId", "circleIds");
        State.User p = st.usersById.get(t.get("userId").getAsLong());
        out.addProperty("publisherId", String.valueOf(p.id));
        out.addProperty("publisherName", p.nickname);
        out.addProperty("publisherUrl", p.image);
        out.addProperty("vip", p.level == 1 ? 1 : 0);
        JsonObject card = p.contactId == 0 ? null : st.find("contacts", p.contactId);
        if (card != null) out.add("publisherCompany", card.get("company_name"));
        return out;
    }
}
