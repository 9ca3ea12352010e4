// Stand-in backend for the app's server (for tests and the start command): the in-memory data of the stub,
// loaded from seed.json at start and changed only by requests; plus the JSON views the app's parsers read.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/** All data of the stub. Callers lock the store while they read or change it. */
class Store {

    static final long HOUR = 3600_000L;
    final long started = System.currentTimeMillis();
    private long nextId = 1000;

    final JsonObject seed;
    final Map<String, JsonObject> users = new LinkedHashMap<>();      // key: phone (= id)
    final Map<String, String> tokens = new HashMap<>();               // token -> phone
    final List<JsonObject> countries, groups, universities, infos, services, categories, shops, orders,
            circles, moments, comments, solutions, images, spots;
    final List<String> majors = new ArrayList<>(), organizations = new ArrayList<>();
    final Map<String, Set<String>> follows = new HashMap<>();         // phone -> group ids
    final List<JsonObject> infoCollects = new ArrayList<>(), uniCollects = new ArrayList<>(),
            consults = new ArrayList<>(), applications = new ArrayList<>(), feedbacks = new ArrayList<>();
    final Map<String, JsonObject> launcher = new LinkedHashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();
    private final Map<String, Long> sequences = new HashMap<>();

    Store(File seedFile) throws IOException {
        seed = new JsonParser().parse(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        countries = objects("countries");
        groups = objects("groups");
        universities = objects("universities");
        infos = objects("infos");
        services = objects("services");
        categories = objects("serviceCategories");
        shops = objects("shops");
        orders = objects("orders");
        circles = objects("circles");
        moments = objects("moments");
        comments = objects("comments");
        solutions = objects("solutions");
        images = objects("images");
        spots = objects("scenicSpots");
        for (JsonElement e : seed.getAsJsonArray("majors")) majors.add(e.getAsString());
        for (JsonElement e : seed.getAsJsonArray("organizations")) organizations.add(e.getAsString());
        for (JsonObject u : objects("users")) {
            String phone = s(u, "phone");
            u.addProperty("id", phone);
            u.addProperty("userType", isAdvisor(u) ? 2 : 1);
            u.addProperty("applyStatus", u.get("userType").getAsInt() == 2 ? 4 : 1);
            u.addProperty("rongcloudToken", "rc-" + phone);
            if (u.has("token")) tokens.put(s(u, "token"), phone);
            users.put(phone, u);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("follows").entrySet()) {
            Set<String> set = new LinkedHashSet<>();
            for (JsonElement g : e.getValue().getAsJsonArray()) set.add(g.getAsString());
            follows.put(e.getKey(), set);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("launcher").entrySet()) {
            launcher.put(e.getKey(), e.getValue().getAsJsonObject());
        }
        // times in the seed are "ago" hours before the start
        for (List<JsonObject> list : Arrays.asList(infos, circles, moments, comments, solutions, orders)) {
            for (JsonObject o : list) {
                long t = started - (long) (num(o, "ago") * HOUR);
                o.addProperty(list == solutions || list == orders ? "createTime" : "createDate", t);
                if (!o.has("id")) o.addProperty("id", newId());
            }
        }
        for (JsonObject sol : solutions) {
            for (JsonElement g : arr(sol, "grabs")) {
                JsonObject grab = g.getAsJsonObject();
                grab.addProperty("id", newId());
                grab.addProperty("createDate", sol.get("createTime").getAsLong() + HOUR);
            }
        }
    }

    private List<JsonObject> objects(String key) {
        List<JsonObject> list = new ArrayList<>();
        if (seed.has(key)) for (JsonElement e : seed.getAsJsonArray(key)) list.add(e.getAsJsonObject());
        return list;
    }

    String newId() {
        return String.valueOf(++nextId);
    }

    String newToken(String phone) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, phone);
        return t;
    }

    // ---- change sequences (/sync/*): the time of the last change in that domain, always growing ----

    long sequence(String domain) {
        Long v = sequences.get(domain);
        return v == null ? started : v;
    }

    void bump(String... domains) {
        for (String d : domains) sequences.put(d, Math.max(System.currentTimeMillis(), sequence(d) + 1));
    }

    // ---- small helpers ----

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static List<String> strings(JsonArray a) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsString());
        return l;
    }

    static JsonArray array(Collection<String> c) {
        JsonArray a = new JsonArray();
        for (String s : c) a.add(s);
        return a;
    }

    static JsonObject find(List<JsonObject> list, String id) {
        for (JsonObject o : list) if (s(o, "id").equals(id)) return o;
        return null;
    }

    static <T> List<T> where(Collection<T> list, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : list) if (p.test(t)) out.add(t);
        return out;
    }

    static void copy(JsonObject from, JsonObject to, String... keys) {
        // a missing or null text key becomes "": the app's getString never meets a missing key
        for (String k : keys) {
            JsonElement e = from == null ? null : from.get(k);
            to.add(k, e == null || e.isJsonNull() ? new JsonPrimitive("") : e.deepCopy());
        }
    }

    JsonObject user(String idOrPhone) {
        return idOrPhone == null ? null : users.get(idOrPhone);
    }

    JsonObject group(String idLogoOrName) {
        if (idLogoOrName == null) return null;
        for (JsonObject g : groups) {
            if (s(g, "id").equals(idLogoOrName) || s(g, "logo").equals(idLogoOrName) || s(g, "name").equals(idLogoOrName)) return g;
        }
        return null;
    }

    boolean isAdvisor(JsonObject u) {
        return u != null && u.has("advisor") && !u.get("advisor").isJsonNull();
    }

    // ---- views: the JSON the app's parsers read (every key present) ----

    /** An advisor record (a user's, or an application's fields while it waits). */
    JsonObject advisorView(JsonObject a) {
        JsonObject v = new JsonObject();
        copy(a, v, "company", "businessType", "resume", "cases");
        v.add("countryList", arr(a, "countryList").deepCopy());
        v.add("fileList", arr(a, "fileList").deepCopy());
        v.addProperty("seaYears", (int) num(a, "seaYears"));
        return v;
    }

    JsonElement userRef(String phone) {
        JsonObject u = user(phone);
        if (u == null) return JsonNull.INSTANCE;
        JsonObject v = new JsonObject();
        copy(u, v, "id", "phone", "name", "image", "sex", "city", "description");
        v.addProperty("userType", u.get("userType").getAsInt());
        v.add("advisor", isAdvisor(u) ? advisorView(u.getAsJsonObject("advisor")) : JsonNull.INSTANCE);
        return v;
    }

    /** The login form: the session token travels in "password", as the app stores it. */
    JsonObject userFull(JsonObject u, String token) {
        JsonObject v = userRef(s(u, "phone")).getAsJsonObject();
        // a sex never chosen is left out, as the login screen allows (isNull)
        if (s(v, "sex").isEmpty()) v.remove("sex");
        v.addProperty("password", token);
        v.addProperty("applyStatus", u.get("applyStatus").getAsInt());
        v.addProperty("rongcloudToken", s(u, "rongcloudToken"));
        return v;
    }

    JsonElement groupView(JsonObject g) {
        if (g == null) return JsonNull.INSTANCE;
        JsonObject v = new JsonObject();
        copy(g, v, "id", "name", "logo", "description");
        return v;
    }

    List<JsonObject> commentsOf(String kind, String contentId) {
        return where(comments, c -> s(c, "kind").equals(kind) && s(c, "contentId").equals(contentId));
    }

    /** A comment (also likes, type 7, and advisors' plans on solutions). */
    JsonObject commentView(JsonObject c) {
        JsonObject v = new JsonObject();
        copy(c, v, "id", "body", "userId", "toUserId", "contentId");
        v.addProperty("type", (int) num(c, "type"));
        v.add("photoList", arr(c, "photoList").deepCopy());
        v.add("user", userRef(s(c, "userId")));
        v.addProperty("createDate", c.get("createDate").getAsLong());
        JsonObject to = find(comments, s(c, "toCommentId"));
        if (to == null) {
            v.add("toComment", JsonNull.INSTANCE);
        } else {
            JsonObject tc = new JsonObject();
            copy(to, tc, "id", "body");
            v.add("toComment", tc);
        }
        JsonObject tu = user(s(c, "toUserId"));
        if (tu == null || s(c, "toCommentId").isEmpty()) {
            v.add("toUser", JsonNull.INSTANCE);
        } else {
            JsonObject t = new JsonObject();
            copy(tu, t, "id", "phone", "image", "name");
            v.add("toUser", t);
        }
        return v;
    }

    /** A comment row of the "my comments / replies" lists: with the title of what it belongs to. */
    JsonObject myCommentView(JsonObject c) {
        JsonObject v = commentView(c);
        v.addProperty("contentTitle", contentTitle(s(c, "kind"), s(c, "contentId")));
        v.addProperty("unread", c.has("unread") && c.get("unread").getAsBoolean());
        return v;
    }

    String contentTitle(String kind, String id) {
        JsonObject o = kind.equals("circle") ? find(circles, id) : kind.equals("moment") ? find(moments, id)
                : kind.equals("info") ? find(infos, id) : kind.equals("university") ? find(universities, id) : null;
        if (o == null) return "";
        String t = o.has("title") ? s(o, "title") : o.has("name") ? s(o, "name") : s(o, "body");
        return t.length() > 40 ? t.substring(0, 40) : t;
    }

    private JsonArray commentArray(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject c : list) a.add(commentView(c));
        return a;
    }

    JsonObject circleView(JsonObject p) {
        JsonObject v = new JsonObject();
        copy(p, v, "id", "body", "userId");
        v.addProperty("createDate", p.get("createDate").getAsLong());
        v.add("user", userRef(s(p, "userId")));
        v.add("category", groupView(group(s(p, "category"))));
        v.add("photoList", arr(p, "photoList").deepCopy());
        List<JsonObject> all = commentsOf("circle", s(p, "id"));
        List<JsonObject> likes = where(all, c -> num(c, "type") == 7);
        List<JsonObject> replies = where(all, c -> num(c, "type") != 7);
        v.addProperty("comment", (long) replies.size());
        v.add("likeList", commentArray(likes));
        v.add("commentList", commentArray(replies));
        return v;
    }

    JsonObject momentView(JsonObject m) {
        JsonObject v = new JsonObject();
        copy(m, v, "id", "body", "userId");
        v.addProperty("createDate", m.get("createDate").getAsLong());
        v.add("user", userRef(s(m, "userId")));
        v.add("category", groupView(group(s(m, "category"))));
        v.add("photoList", arr(m, "photoList").deepCopy());
        List<JsonObject> answers = commentsOf("moment", s(m, "id"));
        v.addProperty("comment", (long) answers.size());
        v.add("commentList", commentArray(answers));
        return v;
    }

    JsonObject infoView(JsonObject i) {
        JsonObject v = new JsonObject();
        copy(i, v, "id", "title", "coverImage", "body", "businessType", "region");
        v.addProperty("country", countryName(s(i, "region")));
        v.addProperty("comment", (long) commentsOf("info", s(i, "id")).size());
        v.addProperty("up", (int) num(i, "up"));
        v.addProperty("read", (int) num(i, "read"));
        v.addProperty("share", (int) num(i, "share"));
        v.addProperty("createDate", i.get("createDate").getAsLong());
        return v;
    }

    String countryName(String areaId) {
        JsonObject c = find(countries, areaId);
        return c == null ? "" : s(c, "name");
    }

    static final String[] UNI_TEXT = {"id", "name", "englishName", "country", "state", "badge", "description",
            "descriptionMajor", "descriptionApply"};
    static final String[] UNI_DETAIL_TEXT = {"address", "website", "buildTime", "studentAmount",
            "internationalStudentRatio", "maleFemaleRatio", "displayDegree", "propertyPublicPrivate",
            "propertyMaleFemale", "propertyBoarding", "simpleDescription", "simpleDescriptionMajor", "simpleDescriptionApply"};
    static final String[] UNI_RANKS = {"timersRanking", "rankUsnews", "rankEngUni", "rankAusUni", "rankCanZh", "rankCanJc", "rankCanYx"};

    JsonObject universityView(JsonObject u, boolean detail) {
        JsonObject v = new JsonObject();
        copy(u, v, UNI_TEXT);
        for (String k : UNI_RANKS) v.addProperty(k, (int) num(u, k));
        v.add("photoList", arr(u, "photoList").deepCopy());
        v.add("degreeList", arr(u, "degreeList").deepCopy());
        v.add("majorCategoryList", arr(u, "majorCategoryList").deepCopy());
        if (detail) {
            copy(u, v, UNI_DETAIL_TEXT);
            JsonArray cs = new JsonArray();
            List<JsonObject> list = commentsOf("university", s(u, "id"));
            for (int i = list.size() - 1; i >= 0; i--) cs.add(commentView(list.get(i)));
            v.add("commentList", cs);
            JsonArray news = new JsonArray();
            for (JsonObject i : infos) if (strings(arr(i, "universityIds")).contains(s(u, "id"))) news.add(infoView(i));
            v.add("infoList", news);
        }
        return v;
    }

    JsonElement shopView(String id) {
        JsonObject sh = find(shops, id);
        if (sh == null) return JsonNull.INSTANCE;
        JsonObject v = new JsonObject();
        copy(sh, v, "id", "name", "tel", "description", "logo");
        JsonObject a = new JsonObject();
        copy(sh.getAsJsonObject("address"), a, "province", "city", "town", "detail");
        v.add("address", a);
        return v;
    }

    JsonObject couponView(JsonObject s, JsonObject c) {
        JsonObject v = new JsonObject();
        copy(c, v, "id", "type", "status", "description");
        v.addProperty("serviceId", s(s, "id"));
        v.addProperty("faceValue", (long) num(c, "faceValue"));
        v.addProperty("price", (long) num(c, "price"));
        v.addProperty("createTime", started - 24 * HOUR);
        v.addProperty("deadline", started + (long) (num(c, "days") * 24 * HOUR));
        return v;
    }

    JsonObject serviceView(JsonObject s, boolean detail) {
        JsonObject v = new JsonObject();
        copy(s, v, "id", "name", "image", "shopPrice", "categoryId");
        v.addProperty("share", (int) num(s, "share"));
        if (detail) {
            JsonObject tabs = s.getAsJsonObject("tabs");
            copy(tabs, v, "detail", "description", "notice");
            JsonObject shop = find(shops, s(s, "shopId"));
            v.addProperty("shopTel", s(shop, "tel"));
            v.add("photoList", arr(s, "photoList").deepCopy());
            JsonArray cs = new JsonArray();
            for (JsonElement c : arr(s, "coupons")) cs.add(couponView(s, c.getAsJsonObject()));
            v.add("couponList", cs);
            v.add("shop", shopView(s(s, "shopId")));
        }
        return v;
    }

    JsonObject orderView(JsonObject o) {
        JsonObject v = new JsonObject();
        copy(o, v, "id", "status", "type", "userId");
        v.addProperty("createTime", o.get("createTime").getAsLong());
        JsonObject s = find(services, s(o, "serviceId"));
        JsonObject coupon = s == null ? null : find(objectsOf(arr(s, "coupons")), s(o, "couponId"));
        v.add("coupon", coupon == null ? JsonNull.INSTANCE : couponView(s, coupon));
        v.add("service", s == null ? JsonNull.INSTANCE : serviceView(s, false));
        v.add("shop", s == null ? JsonNull.INSTANCE : shopView(s(s, "shopId")));
        return v;
    }

    static List<JsonObject> objectsOf(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    static final Map<String, String> SOLUTION_TYPES = new LinkedHashMap<>();
    static {
        SOLUTION_TYPES.put("lx", "留学方案");
        SOLUTION_TYPES.put("yx", "游学方案");
        SOLUTION_TYPES.put("ym", "移民方案");
    }
    static final String[] SOLUTION_TEXT = {"id", "degree", "major", "goOutTime", "currentDegree", "currentSchool",
            "budget", "remarks", "tourDays", "tourType", "startCity", "purpose", "identityType", "assets",
            "highestDegree", "acceptLiveTime", "userId"};
    static final String[] SCORES = {"gpa", "toefl", "toeflJunior", "ielts", "sat", "act", "gmat", "gre", "ssat"};

    JsonObject solutionView(JsonObject s) {
        JsonObject v = new JsonObject();
        copy(s, v, SOLUTION_TEXT);
        v.addProperty("type", SOLUTION_TYPES.get(s(s, "kind")));
        for (String k : SCORES) {
            double d = num(s, k);
            if (d == Math.rint(d)) v.addProperty(k, (long) d);
            else v.addProperty(k, d);
        }
        v.add("countryList", arr(s, "countryList").deepCopy());
        v.add("mateList", arr(s, "mateList").deepCopy());
        v.addProperty("createTime", s.get("createTime").getAsLong());
        JsonObject owner = user(s(s, "userId"));
        if (owner == null) {
            v.add("user", JsonNull.INSTANCE);
        } else {
            JsonObject o = new JsonObject();
            copy(owner, o, "id", "name", "phone", "image");
            v.add("user", o);
        }
        JsonArray list = new JsonArray();
        int delivered = 0;
        for (JsonElement e : arr(s, "grabs")) {
            JsonObject grab = e.getAsJsonObject();
            List<JsonElement> plans = new ArrayList<>();
            plans.add(grab);
            for (JsonElement m : arr(grab, "more")) plans.add(m);
            for (JsonElement p : plans) {
                JsonObject g = p.getAsJsonObject(), c = new JsonObject();
                copy(g, c, "id", "userId", "body");
                c.addProperty("createDate", g.get("createDate").getAsLong());
                c.addProperty("toUserId", s(s, "userId"));
                c.add("user", userRef(s(g, "userId")));
                c.add("toComment", JsonNull.INSTANCE);
                c.add("toUser", JsonNull.INSTANCE);
                list.add(c);
            }
            if (!s(grab, "body").isEmpty()) delivered++;
        }
        v.add("commentList", list);
        v.addProperty("grabSize", arr(s, "grabs").size());
        v.addProperty("commentSize", delivered);
        return v;
    }
}
