// Stand-in backend for the app's server (for tests and the start command): the JSON API under
// /us/api/client/..., every answer computed from the Store and what earlier requests wrote.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Store.arr;
import static stubserver.Store.find;
import static stubserver.Store.num;
import static stubserver.Store.s;
import static stubserver.Store.strings;
import static stubserver.Store.where;

/** One API request: GET and POST alike, query and form params merged. */
class Api {

    private final Store st;
    private final StubServer.Req r;
    private final String[] seg;
    private final List<String> args = new ArrayList<>();

    Api(Store st, StubServer.Req r) {
        this.st = st;
        this.r = r;
        this.seg = r.path.substring("/us/api/client/".length()).replaceAll("/+$", "").split("/");
    }

    StubServer.Res handle() {
        synchronized (st) {
            JsonObject out = route();
            if (out == null) return new StubServer.Res(404, "application/json;charset=UTF-8",
                    fail("CODE_NOT_FOUND", "no such path: " + r.path).toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return StubServer.Res.json(out);
        }
    }

    // ---- envelope ----

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    static JsonObject ok(JsonElement object) {
        JsonObject o = ok();
        o.add("object", object == null ? JsonNull.INSTANCE : object);
        return o;
    }

    static JsonObject fail(String code, String message) {
        JsonObject o = new JsonObject(), e = new JsonObject();
        o.addProperty("success", false);
        e.addProperty("code", code);
        e.addProperty("message", message);
        o.add("error", e);
        return o;
    }

    private static JsonObject denied() {
        return fail("CODE_LOGIN_NO_LOGININFO", "not logged in");
    }

    /**
     * A list: rows (page-1)*size .. page*size-1 when "page" is given (size 20 by default), else all.
     * amount/total = all matching rows; hasMore = rows follow this page.
     */
    private JsonObject page(List<JsonObject> rows) {
        int size = Math.max(1, r.num("size", 20)), page = Math.max(1, r.num("page", 1));
        boolean paged = r.get("page") != null;
        int from = paged ? Math.min(rows.size(), (page - 1) * size) : 0;
        int to = paged ? Math.min(rows.size(), from + size) : rows.size();
        JsonArray a = new JsonArray();
        for (JsonObject o : rows.subList(from, to)) a.add(o);
        JsonObject out = ok();
        out.addProperty("amount", rows.size());
        out.addProperty("total", rows.size());
        out.addProperty("hasMore", paged && to < rows.size());
        out.add("objects", a);
        return out;
    }

    /** The same list with "items" too, for the callers that parse it into a PageResult. */
    private JsonObject pageWithItems(List<JsonObject> rows) {
        JsonObject out = page(rows);
        out.add("items", out.get("objects"));
        return out;
    }

    // ---- routing ----

    private boolean m(String pattern) {
        String[] p = pattern.split("/");
        if (p.length != seg.length) return false;
        args.clear();
        for (int i = 0; i < p.length; i++) {
            if (p[i].equals("*")) args.add(seg[i]);
            else if (!p[i].equals(seg[i])) return false;
        }
        return true;
    }

    private String a(int i) {
        return args.get(i);
    }

    private JsonObject route() {
        // accounts
        if (m("user/register")) return register();
        if (m("user/login")) return login();
        if (m("user/reset")) return reset();
        if (m("user/logout")) return logout();
        if (m("user/refresh")) return refresh();
        if (m("user/update/password/*")) return changePassword(a(0));
        if (m("user/update/*")) return updateUser(a(0));
        if (m("user/apply/advisor/check/*")) return checkApplication(a(0));
        if (m("user/apply/advisor/*")) return applyAdvisor(a(0));
        if (m("user/rongcloud/info/*")) return chatInfo(a(0));
        if (m("user/search/advisor")) return searchAdvisors();
        if (m("user/advisor/list")) return advisorsByType();
        if (m("user/consult/advisor")) return consult();
        if (m("user/organization/list")) return organizations();
        if (m("feedback/add")) return addFeedback();
        // sync sequences
        if (m("sync/user")) return sequence("user:" + r.str("user_id", s(who(null), "phone")));
        if (m("sync/user/relation")) return sequence("relation:" + r.str("user_id", s(who(null), "phone")));
        if (seg[0].equals("sync") && seg.length > 1) return sequence(String.join("/", Arrays.copyOfRange(seg, 1, seg.length)));
        // groups and circle posts
        if (m("group/list")) return page(groupViews(st.groups));
        if (m("group/list/follow")) return followedGroups();
        if (m("group/follow")) return follow(true);
        if (m("group/follow/cancel")) return follow(false);
        if (m("circle/list")) return circles();
        if (m("circle/add")) return addPost(st.circles, "circle");
        if (m("circle/like/*")) return like(a(0));
        if (m("circle/del/*")) return deletePost(st.circles, "circle", a(0));
        // Q&A
        if (m("moment/list")) return page(momentViews(st.moments));
        if (m("moment/list/card")) return momentCards();
        if (m("moment/add")) return addPost(st.moments, "moment");
        if (m("moment/del/*")) return deletePost(st.moments, "moment", a(0));
        if (m("moment/user/*")) return page(momentViews(where(st.moments, x -> s(x, "userId").equals(a(0)))));
        // comments
        if (m("comment/add/*/*")) return addComment(a(0), a(1));
        if (m("comment/del/*")) return deleteComment(a(0));
        if (m("comment/list/circle/*")) return page(commentViews(replies("circle", a(0))));
        if (m("comment/list/circle/user/*")) return page(myComments(written("circle", a(0))));
        if (m("comment/list/moment/user/*")) return page(myComments(written("moment", a(0))));
        if (m("comment/list/university/user")) return mine(u -> written("university", s(u, "phone")));
        if (m("comment/list/university/*")) return page(commentViews(newestFirst(st.commentsOf("university", a(0)))));
        if (m("comment/list/user/*/circle")) return page(myComments(received("circle", a(0))));
        if (m("comment/list/user/*/moment")) return page(myComments(received("moment", a(0))));
        if (m("comment/list/user/*")) return page(myComments(written("info", a(0))));
        if (m("comment/unread/cleanup/*")) return cleanupUnread(a(0));
        // news
        if (m("info/list")) return page(infoViews(where(st.infos, i -> r.str("business_type", s(i, "businessType")).equals(s(i, "businessType"))
                && r.str("area_id", s(i, "region")).equals(s(i, "region")))));
        if (m("info/list/card")) return page(infoViews(cards("info", st.infos)));
        if (m("info/list/prior")) return page(infoViews(cards("prior", st.infos)));
        if (m("info/list/university/*")) return page(infoViews(where(st.infos, i -> strings(arr(i, "universityIds")).contains(a(0)))));
        if (m("info/collect/list")) return infoCollects();
        if (m("info/collect/check/*/*")) return checkInfoCollect(a(0), a(1));
        if (m("info/collect/del/*/*")) return deleteInfoCollect(a(0), a(1));
        if (m("info/collect/*/*")) return collectInfo(a(0), a(1));
        if (m("info/share/*")) return share(st.infos, a(0), "info");
        // universities
        if (m("university/recommend")) return page(universityViews(recommended()));
        if (m("university/search/name")) return searchUniversitiesByName();
        if (m("university/search/conditions")) return pageWithItems(universityViews(searchUniversities()));
        if (m("university/id/*")) return universityDetail(a(0));
        if (m("university/area/list")) return page(areaViews(st.countries));
        if (m("university/major/category/list")) return majors();
        if (m("university/collect/add/*")) return collectUniversity(a(0));
        if (m("university/collect/del/*")) return deleteUniversityCollect(a(0));
        if (m("university/collect/check")) return checkUniversityCollect();
        if (m("university/collect/list")) return universityCollects();
        if (m("area/list")) return page(areaViews(where(st.countries, c -> r.get("business") == null
                || strings(arr(c, "business")).contains(r.get("business")))));
        // services and orders
        if (m("service/list")) return page(serviceViews(where(st.services, x -> r.str("category_id", s(x, "categoryId")).equals(s(x, "categoryId")))));
        if (m("service/list/card")) return page(serviceViews(cards("service", st.services)));
        if (m("service/category/list")) return serviceCategories();
        if (m("service/id/*")) return serviceDetail(a(0));
        if (m("service/share/*")) return share(st.services, a(0), "service");
        if (m("order/list")) return mine(u -> newestFirst(where(st.orders, o -> s(o, "userId").equals(s(u, "phone")))), st::orderView);
        if (m("order/use/*")) return useOrder(r.str("order_id", a(0)));
        // solutions (plan requests)
        if (m("solution/add/*")) return addSolution(a(0));
        if (m("solution/list")) return solutions();
        if (m("solution/grab")) return grab();
        return null;
    }

    // ---- identity ----

    /**
     * The acting user: the one named (a path segment, else user_id), else the token's owner.
     * A missing token is accepted where a user is named; a token that is given must belong to that user.
     */
    private JsonObject who(String named) {
        String token = r.str("token", null);
        String owner = token == null ? null : st.tokens.get(token);
        if (named == null) named = r.str("user_id", null);
        if (named == null) return st.user(owner);
        JsonObject u = st.user(named);
        if (u == null || (token != null && !s(u, "phone").equals(owner))) return null;
        return u;
    }

    private String tokenFor(JsonObject u) {
        String t = r.str("token", null);
        return t != null && s(u, "phone").equals(st.tokens.get(t)) ? t : st.newToken(s(u, "phone"));
    }

    // ---- accounts ----

    private JsonObject register() {
        String phone = r.str("phone", ""), password = r.str("password", "");
        if (phone.isEmpty() || password.isEmpty()) return fail("CODE_PARAM_ERROR", "phone and password required");
        if (st.users.containsKey(phone)) return fail("CODE_USER_EXISTS", "phone already registered");
        JsonObject u = new JsonObject();
        u.addProperty("id", phone);
        u.addProperty("phone", phone);
        u.addProperty("password", password);
        u.addProperty("name", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        for (String k : new String[]{"image", "sex", "description", "city"}) u.addProperty(k, "");
        u.addProperty("userType", 1);
        u.addProperty("applyStatus", 1);
        u.addProperty("rongcloudToken", "rc-" + phone);
        u.addProperty("popularity", 0);
        u.add("advisor", JsonNull.INSTANCE);
        st.users.put(phone, u);
        st.bump("user:" + phone);
        return ok(st.userFull(u, st.newToken(phone)));
    }

    private JsonObject login() {
        JsonObject u = st.user(r.str("phone", ""));
        if (u == null || !s(u, "password").equals(r.str("password", null))) return fail("CODE_LOGIN_FAILED", "wrong phone or password");
        return ok(st.userFull(u, st.newToken(s(u, "phone"))));
    }

    private void revokeAll(String phone) {
        st.tokens.values().removeIf(phone::equals);
    }

    private JsonObject reset() {
        JsonObject u = st.user(r.str("phone", ""));
        String password = r.str("password", "");
        if (u == null) return fail("CODE_USER_NOT_EXIST", "phone not registered");
        if (password.isEmpty()) return fail("CODE_PARAM_ERROR", "password required");
        u.addProperty("password", password);
        revokeAll(s(u, "phone"));
        return ok(st.userFull(u, st.newToken(s(u, "phone"))));
    }

    private JsonObject logout() {
        JsonObject u = who(r.str("phone", null));
        if (u == null) return denied();
        String t = r.str("token", null);
        if (t != null) st.tokens.remove(t);
        return ok();
    }

    private JsonObject refresh() {
        JsonObject u = who(null);
        return u == null ? denied() : ok(st.userFull(u, tokenFor(u)));
    }

    private JsonObject updateUser(String phone) {
        JsonObject u = who(phone);
        if (u == null) return denied();
        for (String k : new String[]{"name", "image", "city", "sex", "description"}) {
            if (r.get(k) != null) u.addProperty(k, r.get(k));
        }
        st.bump("user:" + phone, "circle", "moment");
        return ok(st.userFull(u, tokenFor(u)));
    }

    private JsonObject changePassword(String userId) {
        JsonObject u = who(userId);
        if (u == null) return denied();
        if (!s(u, "password").equals(r.str("old_password", null))) return fail("CODE_PASSWORD_WRONG", "old password wrong");
        String np = r.str("new_password", "");
        if (np.isEmpty()) return fail("CODE_PARAM_ERROR", "new password required");
        u.addProperty("password", np);
        revokeAll(s(u, "phone"));
        return ok(st.userFull(u, st.newToken(s(u, "phone"))));
    }

    private static List<String> split(String s) {
        List<String> l = new ArrayList<>();
        if (s != null) for (String p : s.split("::")) if (!p.trim().isEmpty()) l.add(p.trim());
        return l;
    }

    private JsonObject applyAdvisor(String phone) {
        JsonObject u = who(phone);
        if (u == null) return denied();
        st.applications.removeIf(x -> s(x, "phone").equals(phone));
        JsonObject app = new JsonObject();
        app.addProperty("id", st.newId());
        app.addProperty("phone", phone);
        app.addProperty("status", 2);
        app.addProperty("company", r.str("organization", ""));
        app.add("countryList", Store.array(split(r.get("countrys"))));
        app.addProperty("seaYears", r.num("years", 0));
        app.addProperty("resume", r.str("resume", ""));
        app.addProperty("cases", r.str("cases", ""));
        app.add("fileList", Store.array(split(r.get("files"))));
        app.addProperty("businessType", r.str("businessType", ""));
        app.addProperty("createDate", System.currentTimeMillis());
        st.applications.add(app);
        u.addProperty("applyStatus", 2);
        st.bump("user:" + phone, "org");
        return ok();
    }

    /** Applications are reviewed through POST /stub/advisor/review (Sites): status 2 pending, 3 rejected, 4 approved. */
    private JsonObject checkApplication(String phone) {
        JsonObject u = who(phone);
        if (u == null) return denied();
        List<JsonObject> apps = where(st.applications, x -> s(x, "phone").equals(phone));
        JsonObject app = apps.isEmpty() ? null : apps.get(0);
        if (app == null && !st.isAdvisor(u)) return fail("CODE_APPLY_NOT_EXIST", "no application");
        JsonObject user = st.userRef(phone).getAsJsonObject();
        if (app != null && !st.isAdvisor(u)) user.add("advisor", st.advisorView(app));
        JsonObject o = new JsonObject();
        o.addProperty("status", app == null ? "4" : s(app, "status"));
        o.add("user", user);
        return ok(o);
    }

    private JsonObject chatInfo(String userId) {
        JsonObject u = st.user(userId);
        if (u == null) return fail("CODE_USER_NOT_EXIST", "no such user");
        JsonObject o = new JsonObject();
        Store.copy(u, o, "id", "name", "image");
        return ok(o);
    }

    private static boolean any(String filter) {
        return filter == null || filter.equals("全部") || filter.equals("不限");
    }

    private List<JsonObject> advisors() {
        return where(st.users.values(), st::isAdvisor);
    }

    private List<JsonObject> userViews(List<JsonObject> users) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject u : users) l.add(st.userRef(s(u, "phone")).getAsJsonObject());
        return l;
    }

    private static Comparator<JsonObject> desc(String key) {
        return (x, y) -> Double.compare(num(y, key), num(x, key));
    }

    private static Comparator<JsonObject> advisorDesc(String key) {
        return (x, y) -> Double.compare(num(y.getAsJsonObject("advisor"), key), num(x.getAsJsonObject("advisor"), key));
    }

    private JsonObject searchAdvisors() {
        String country = r.str("country", null), org = r.str("organization", null), city = r.str("city", null),
                name = r.str("name", null), sort = r.str("sort", "0");
        List<JsonObject> l = where(advisors(), u -> (any(country) || strings(arr(u.getAsJsonObject("advisor"), "countryList")).contains(country))
                && (any(org) || s(u.getAsJsonObject("advisor"), "company").equals(org))
                && (any(city) || s(u, "city").contains(city) || city.contains(s(u, "city")) && !s(u, "city").isEmpty())
                && (name == null || s(u, "name").contains(name)));
        l.sort(sort.equals("0") || sort.equals("1") ? desc("popularity") : advisorDesc("seaYears"));
        return page(userViews(l));
    }

    private static final String[][] BUSINESS = {{"lx", "留学顾问"}, {"yx", "游学顾问"}, {"ym", "移民顾问"}};

    private JsonObject advisorsByType() {
        String type = r.str("type", null), business = null;
        for (String[] b : BUSINESS) if (b[0].equals(type)) business = b[1];
        String want = business;
        List<JsonObject> l = where(advisors(), u -> want == null || s(u.getAsJsonObject("advisor"), "businessType").equals(want));
        l.sort(desc("popularity"));
        return page(userViews(l));
    }

    /** Records the question and answers the advisors serving that country (most popular first); each gains popularity. */
    private JsonObject consult() {
        JsonObject u = who(null);
        if (u == null) return denied();
        String country = r.str("country", null), content = r.str("content", "");
        if (content.isEmpty()) return fail("CODE_PARAM_ERROR", "content required");
        List<JsonObject> l = where(advisors(), a -> any(country) || strings(arr(a.getAsJsonObject("advisor"), "countryList")).contains(country));
        l.sort(desc("popularity"));
        JsonObject c = new JsonObject();
        c.addProperty("id", st.newId());
        c.addProperty("userId", s(u, "phone"));
        c.addProperty("country", country == null ? "" : country);
        c.addProperty("content", content);
        c.addProperty("createDate", System.currentTimeMillis());
        JsonArray to = new JsonArray();
        for (JsonObject a : l) {
            a.addProperty("popularity", num(a, "popularity") + 1);
            to.add(s(a, "phone"));
        }
        c.add("advisors", to);
        st.consults.add(c);
        return page(userViews(l));
    }

    /** Stores a suggestion from the settings screen; the sender (user_id/token) is recorded when known. */
    private JsonObject addFeedback() {
        String content = r.str("content", "");
        if (content.isEmpty()) return fail("CODE_PARAM_ERROR", "content required");
        JsonObject u = who(null);
        JsonObject f = new JsonObject();
        f.addProperty("id", st.newId());
        f.addProperty("userId", s(u, "phone"));
        f.addProperty("content", content);
        f.addProperty("createDate", System.currentTimeMillis());
        st.feedbacks.add(f);
        return ok(f);
    }

    private JsonObject organizations() {
        Set<String> names = new LinkedHashSet<>(st.organizations);
        for (JsonObject a : advisors()) names.add(s(a.getAsJsonObject("advisor"), "company"));
        for (JsonObject app : st.applications) names.add(s(app, "company"));
        names.remove("");
        List<JsonObject> l = new ArrayList<>();
        for (String n : names) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(l.size() + 1));
            o.addProperty("name", n);
            l.add(o);
        }
        return page(l);
    }

    private JsonObject sequence(String domain) {
        JsonObject o = new JsonObject();
        o.addProperty("sequence", st.sequence(domain));
        return ok(o);
    }

    // ---- groups ----

    private List<JsonObject> groupViews(List<JsonObject> groups) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : groups) l.add(st.groupView(g).getAsJsonObject());
        return l;
    }

    private JsonObject followedGroups() {
        JsonObject u = who(null);
        if (u == null) return denied();
        Set<String> ids = st.follows.getOrDefault(s(u, "phone"), new LinkedHashSet<>());
        return page(groupViews(where(st.groups, g -> ids.contains(s(g, "id")))));
    }

    private JsonObject follow(boolean on) {
        JsonObject u = who(null);
        if (u == null) return denied();
        JsonObject g = st.group(r.str("group_id", r.str("category_id", null)));
        if (g == null) return fail("CODE_GROUP_NOT_EXIST", "no such group");
        Set<String> ids = st.follows.computeIfAbsent(s(u, "phone"), k -> new LinkedHashSet<>());
        if (on) ids.add(s(g, "id"));
        else ids.remove(s(g, "id"));
        st.bump("relation:" + s(u, "phone"));
        return ok(st.groupView(g));
    }

    // ---- circle posts and Q&A ----

    private static List<JsonObject> newestFirst(List<JsonObject> l) {
        List<JsonObject> out = new ArrayList<>(l);
        out.sort((x, y) -> Long.compare(time(y), time(x)));
        return out;
    }

    private static long time(JsonObject o) {
        return (long) num(o, o.has("createDate") ? "createDate" : "createTime");
    }

    private JsonObject circles() {
        String cat = r.str("category_id", null), author = r.str("user_id", null);
        JsonObject g = st.group(cat);
        List<JsonObject> l = where(st.circles, p -> (cat == null || (g != null && s(p, "category").equals(s(g, "id"))))
                && (author == null || s(p, "userId").equals(author)));
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject p : newestFirst(l)) views.add(st.circleView(p));
        return page(views);
    }

    private List<JsonObject> momentViews(List<JsonObject> l) {
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject m : newestFirst(l)) views.add(st.momentView(m));
        return views;
    }

    private JsonObject momentCards() {
        int n = st.seed.getAsJsonObject("cards").get("moment").getAsInt();
        List<JsonObject> l = momentViews(st.moments);
        return page(l.subList(0, Math.min(n, l.size())));
    }

    private JsonObject addPost(List<JsonObject> list, String kind) {
        JsonObject u = who(null);
        if (u == null) return denied();
        List<String> photos = split(r.get("photo_list"));
        String body = r.str("body", "");
        if (body.isEmpty() && photos.isEmpty()) return fail("CODE_PARAM_ERROR", "body required");
        JsonObject g = st.group(r.str("category_id", null));
        JsonObject p = new JsonObject();
        p.addProperty("id", st.newId());
        p.addProperty("userId", s(u, "phone"));
        p.addProperty("body", body);
        p.addProperty("category", g == null ? "" : s(g, "id"));
        p.add("photoList", Store.array(photos));
        p.addProperty("createDate", System.currentTimeMillis());
        list.add(0, p);
        st.bump(kind, "card");
        return ok(kind.equals("circle") ? st.circleView(p) : st.momentView(p));
    }

    private JsonObject deletePost(List<JsonObject> list, String kind, String id) {
        JsonObject u = who(null), p = find(list, id);
        if (u == null) return denied();
        if (p == null || !s(p, "userId").equals(s(u, "phone"))) {
            JsonObject f = fail(p == null ? "CODE_NOT_EXIST" : "CODE_NOT_OWNER", "cannot delete");
            f.addProperty("object", false);
            return f;
        }
        list.remove(p);
        st.comments.removeIf(c -> s(c, "kind").equals(kind) && s(c, "contentId").equals(id));
        st.bump(kind, "card");
        return ok(new JsonPrimitive(true));
    }

    private JsonObject like(String postId) {
        JsonObject u = who(null), p = find(st.circles, r.str("posts_id", postId));
        if (u == null) return denied();
        if (p == null) return fail("CODE_NOT_EXIST", "no such post");
        for (JsonObject c : st.commentsOf("circle", s(p, "id"))) {
            if (num(c, "type") == 7 && s(c, "userId").equals(s(u, "phone"))) return fail("CODE_LIKED", "already liked");
        }
        JsonObject c = newComment("circle", s(p, "id"), u, 7, s(p, "userId"));
        c.addProperty("body", "");
        st.comments.add(c);
        st.bump("circle");
        return ok(st.circleView(p));
    }

    // ---- comments ----

    private static final Map<String, Integer> COMMENT_TYPES = new java.util.HashMap<>();
    static {
        COMMENT_TYPES.put("circle", 1);
        COMMENT_TYPES.put("moment", 2);
        COMMENT_TYPES.put("info", 3);
        COMMENT_TYPES.put("university", 4);
    }

    private JsonObject newComment(String kind, String contentId, JsonObject author, int type, String toUserId) {
        JsonObject c = new JsonObject();
        c.addProperty("id", st.newId());
        c.addProperty("kind", kind);
        c.addProperty("contentId", contentId);
        c.addProperty("userId", s(author, "phone"));
        c.addProperty("type", type);
        c.addProperty("toUserId", toUserId);
        c.addProperty("unread", true);
        c.addProperty("createDate", System.currentTimeMillis());
        return c;
    }

    private JsonObject content(String kind, String id) {
        switch (kind) {
            case "circle": return find(st.circles, id);
            case "moment": return find(st.moments, id);
            case "info": return find(st.infos, id);
            case "university": return find(st.universities, id);
            default: return null;
        }
    }

    private JsonObject addComment(String kind, String id) {
        if (kind.equals("solution")) return deliverPlan(r.str("solution_id", id));
        if (!COMMENT_TYPES.containsKey(kind)) return null;
        JsonObject u = who(null), target = content(kind, id);
        if (u == null) return denied();
        if (target == null) return fail("CODE_NOT_EXIST", "no such " + kind);
        List<String> photos = split(r.get("photo_list"));
        String body = r.str("body", "");
        if (body.isEmpty() && photos.isEmpty()) return fail("CODE_PARAM_ERROR", "body required");
        JsonObject to = find(st.comments, r.str("comment_id", ""));
        JsonObject c = newComment(kind, id, u, COMMENT_TYPES.get(kind), to != null ? s(to, "userId") : s(target, "userId"));
        c.addProperty("body", body);
        c.add("photoList", Store.array(photos));
        if (to != null) c.addProperty("toCommentId", s(to, "id"));
        st.comments.add(c);
        st.bump(kind, kind.matches("moment|info") ? "card" : kind);
        return ok(st.commentView(c));
    }

    private JsonObject deleteComment(String id) {
        JsonObject u = who(null), c = find(st.comments, r.str("comment_id", id));
        if (u == null) return denied();
        if (c == null || !s(c, "userId").equals(s(u, "phone"))) return fail(c == null ? "CODE_NOT_EXIST" : "CODE_NOT_OWNER", "cannot delete");
        st.comments.remove(c);
        st.bump(s(c, "kind"), s(c, "kind").matches("moment|info") ? "card" : s(c, "kind"));
        return ok();
    }

    private List<JsonObject> replies(String kind, String id) {
        return where(st.commentsOf(kind, id), c -> num(c, "type") != 7);
    }

    private List<JsonObject> commentViews(List<JsonObject> l) {
        List<JsonObject> v = new ArrayList<>();
        for (JsonObject c : l) v.add(st.commentView(c));
        return v;
    }

    private List<JsonObject> myComments(List<JsonObject> l) {
        List<JsonObject> v = new ArrayList<>();
        for (JsonObject c : newestFirst(l)) v.add(st.myCommentView(c));
        return v;
    }

    private List<JsonObject> written(String kind, String userId) {
        return where(st.comments, c -> s(c, "kind").equals(kind) && s(c, "userId").equals(userId));
    }

    /** What others wrote on my posts/questions or in reply to my comments (likes included). */
    private List<JsonObject> received(String kind, String userId) {
        return where(st.comments, c -> s(c, "kind").equals(kind) && !s(c, "userId").equals(userId)
                && (s(c, "toUserId").equals(userId) || s(content(kind, s(c, "contentId")), "userId").equals(userId)));
    }

    private JsonObject cleanupUnread(String kind) {
        JsonObject u = who(null);
        if (u == null) return denied();
        for (JsonObject c : received(kind, s(u, "phone"))) c.addProperty("unread", false);
        return ok();
    }

    private interface UserList {
        List<JsonObject> of(JsonObject u);
    }

    private interface View {
        JsonObject of(JsonObject o);
    }

    private JsonObject mine(UserList rows) {
        return mine(rows, st::myCommentView);
    }

    private JsonObject mine(UserList rows, View view) {
        JsonObject u = who(null);
        if (u == null) return denied();
        List<JsonObject> v = new ArrayList<>();
        for (JsonObject o : newestFirst(rows.of(u))) v.add(view.of(o));
        return page(v);
    }

    // ---- news ----

    private List<JsonObject> infoViews(List<JsonObject> l) {
        List<JsonObject> v = new ArrayList<>();
        for (JsonObject i : newestFirst(l)) v.add(st.infoView(i));
        return v;
    }

    /** Home cards: the seed's card lists name which items are shown. */
    private List<JsonObject> cards(String key, List<JsonObject> from) {
        List<JsonObject> l = new ArrayList<>();
        for (String id : strings(st.seed.getAsJsonObject("cards").getAsJsonArray(key))) {
            JsonObject o = find(from, id);
            if (o != null) l.add(o);
        }
        return l;
    }

    private JsonObject collectRecord(List<JsonObject> list, String userId, String key, String id) {
        for (JsonObject c : list) if (s(c, "userId").equals(userId) && s(c, key).equals(id)) return c;
        return null;
    }

    private JsonObject collectInfo(String infoId, String userId) {
        JsonObject u = who(userId);
        if (u == null) return denied();
        if (find(st.infos, infoId) == null) return fail("CODE_NOT_EXIST", "no such info");
        return collect(st.infoCollects, userId, "infoId", infoId);
    }

    /** The user's bookmark of that item, made when new. */
    private JsonObject collect(List<JsonObject> list, String userId, String key, String id) {
        JsonObject c = collectRecord(list, userId, key, id);
        if (c == null) {
            c = new JsonObject();
            c.addProperty("id", st.newId());
            c.addProperty("userId", userId);
            c.addProperty(key, id);
            c.addProperty("createDate", System.currentTimeMillis());
            list.add(c);
        }
        return ok(c.deepCopy());
    }

    private JsonObject checkInfoCollect(String infoId, String userId) {
        if (who(userId) == null) return denied();
        JsonObject c = collectRecord(st.infoCollects, userId, "infoId", infoId);
        return ok(c == null ? JsonNull.INSTANCE : c.deepCopy());
    }

    private JsonObject deleteInfoCollect(String id, String userId) {
        if (who(userId) == null) return denied();
        return uncollect(st.infoCollects, userId, "infoId", id);
    }

    /** Takes a bookmark id or the id of the bookmarked item. */
    private JsonObject uncollect(List<JsonObject> list, String userId, String key, String id) {
        JsonObject c = find(where(list, x -> s(x, "userId").equals(userId)), id);
        if (c == null) c = collectRecord(list, userId, key, id);
        if (c == null) return fail("CODE_NOT_EXIST", "no such bookmark");
        list.remove(c);
        return ok(new JsonPrimitive(true));
    }

    private JsonObject infoCollects() {
        JsonObject u = who(null);
        if (u == null) return denied();
        List<JsonObject> v = new ArrayList<>();
        for (JsonObject c : newestFirst(where(st.infoCollects, x -> s(x, "userId").equals(s(u, "phone"))))) {
            JsonObject row = new JsonObject();
            row.addProperty("id", s(c, "id"));
            row.addProperty("createDate", c.get("createDate").getAsLong());
            row.addProperty("type", 1); // SchoolListAdapter shows the counters of type 1
            row.add("info", st.infoView(find(st.infos, s(c, "infoId"))));
            // the same bookmark in the field names of DeleteListViewMainActivity's Gson ActivityQuery
            JsonObject info = find(st.infos, s(c, "infoId")), item = new JsonObject();
            item.addProperty("id", s(info, "id"));
            item.addProperty("title", s(info, "title"));
            item.addProperty("imageUrl", s(info, "coverImage"));
            item.addProperty("message", s(info, "body").replaceAll("<[^>]*>", ""));
            row.addProperty("title", s(c, "id"));
            row.addProperty("typeId", c.get("createDate").getAsLong());
            row.add("item", item);
            v.add(row);
        }
        return pageWithItems(v);
    }

    private JsonObject share(List<JsonObject> list, String id, String domain) {
        JsonObject o = find(list, id);
        if (o == null) return fail("CODE_NOT_EXIST", "no such item");
        o.addProperty("share", (int) num(o, "share") + 1);
        st.bump(domain);
        JsonObject v = new JsonObject();
        v.addProperty("share", (int) num(o, "share"));
        return ok(v);
    }

    // ---- universities ----

    private List<JsonObject> universityViews(List<JsonObject> l) {
        List<JsonObject> v = new ArrayList<>();
        for (JsonObject u : l) v.add(st.universityView(u, false));
        return v;
    }

    /** Ranked by a ranking key, unranked (0) last. */
    private static Comparator<JsonObject> byRank(String key) {
        return (x, y) -> {
            double a = num(x, key), b = num(y, key);
            return Double.compare(a <= 0 ? Double.MAX_VALUE : a, b <= 0 ? Double.MAX_VALUE : b);
        };
    }

    /** Most bookmarked and commented first, then by the Times ranking. */
    private List<JsonObject> recommended() {
        List<JsonObject> l = new ArrayList<>(st.universities);
        Comparator<JsonObject> interest = (x, y) -> Integer.compare(interest(y), interest(x));
        l.sort(interest.thenComparing(byRank("timersRanking")));
        return l;
    }

    private int interest(JsonObject u) {
        String id = s(u, "id");
        return where(st.uniCollects, c -> s(c, "universityId").equals(id)).size() + st.commentsOf("university", id).size();
    }

    private JsonObject searchUniversitiesByName() {
        String q = r.str("name", "").toLowerCase();
        List<JsonObject> l = where(st.universities, u -> s(u, "name").toLowerCase().contains(q) || s(u, "englishName").toLowerCase().contains(q));
        l.sort(byRank("timersRanking"));
        return page(universityViews(l));
    }

    private static final String[] EXAMS = {"toefl", "toefl_junior", "ielts", "sat", "act", "gmat", "gre"};
    private static final String[][] SORTS = {{"times", "timersRanking"}, {"usnews", "rankUsnews"}, {"eng", "rankEngUni"},
            {"aus", "rankAusUni"}, {"canzh", "rankCanZh"}, {"canjc", "rankCanJc"}, {"canyx", "rankCanYx"}};

    private static boolean overlaps(List<String> wanted, List<String> have) {
        if (wanted.isEmpty() || wanted.contains("不限")) return true;
        for (String w : wanted) if (have.contains(w)) return true;
        return false;
    }

    /** Country, states, degrees, majors; each score given must reach the school's minimum for that exam. */
    private List<JsonObject> searchUniversities() {
        String country = r.str("country", null);
        List<String> states = split(r.get("states")), degrees = split(r.get("degree")), majors = split(r.get("majors"));
        List<JsonObject> l = where(st.universities, u -> {
            if (!any(country) && !s(u, "country").equals(country)) return false;
            if (!overlaps(states, java.util.Collections.singletonList(s(u, "state")))) return false;
            if (!overlaps(degrees, strings(arr(u, "degreeList")))) return false;
            if (!overlaps(majors, strings(arr(u, "majorCategoryList")))) return false;
            JsonObject req = u.getAsJsonObject("requirements");
            for (String e : EXAMS) {
                String given = r.str(e, null);
                if (given == null || req == null || !req.has(e)) continue;
                try {
                    if (Double.parseDouble(given) < num(req, e)) return false;
                } catch (NumberFormatException ignored) {
                }
            }
            return true;
        });
        String key = "timersRanking";
        for (String[] sKey : SORTS) if (sKey[0].equals(r.str("sort", ""))) key = sKey[1];
        l.sort(byRank(key));
        return l;
    }

    private JsonObject universityDetail(String id) {
        JsonObject u = find(st.universities, id);
        return u == null ? fail("CODE_NOT_EXIST", "no such university") : ok(st.universityView(u, true));
    }

    private List<JsonObject> areaViews(List<JsonObject> countries) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : countries) {
            JsonObject v = new JsonObject();
            Store.copy(c, v, "id", "name");
            JsonArray states = new JsonArray();
            for (String s : strings(arr(c, "states"))) {
                JsonObject o = new JsonObject();
                o.addProperty("name", s);
                states.add(o);
            }
            v.add("stateList", states);
            l.add(v);
        }
        return l;
    }

    private JsonObject majors() {
        List<JsonObject> l = new ArrayList<>();
        for (String m : st.majors) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(l.size() + 1));
            o.addProperty("name", m);
            l.add(o);
        }
        return page(l);
    }

    private JsonObject collectUniversity(String id) {
        JsonObject u = who(null);
        if (u == null) return denied();
        String uid = r.str("university_id", id);
        if (find(st.universities, uid) == null) return fail("CODE_NOT_EXIST", "no such university");
        return collect(st.uniCollects, s(u, "phone"), "universityId", uid);
    }

    private JsonObject deleteUniversityCollect(String id) {
        JsonObject u = who(null);
        if (u == null) return denied();
        return uncollect(st.uniCollects, s(u, "phone"), "universityId", r.str("collect_id", id));
    }

    private JsonObject checkUniversityCollect() {
        JsonObject u = who(null);
        if (u == null) return denied();
        JsonObject c = collectRecord(st.uniCollects, s(u, "phone"), "universityId", r.str("university_id", ""));
        return ok(c == null ? JsonNull.INSTANCE : c.deepCopy());
    }

    private JsonObject universityCollects() {
        return mine(u -> where(st.uniCollects, x -> s(x, "userId").equals(s(u, "phone"))), c -> {
            JsonObject row = new JsonObject();
            row.addProperty("id", s(c, "id"));
            row.addProperty("createDate", c.get("createDate").getAsLong());
            row.add("university", st.universityView(find(st.universities, s(c, "universityId")), false));
            return row;
        });
    }

    // ---- services and orders ----

    private List<JsonObject> serviceViews(List<JsonObject> l) {
        List<JsonObject> v = new ArrayList<>();
        for (JsonObject s : l) v.add(st.serviceView(s, false));
        return v;
    }

    private JsonObject serviceCategories() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : st.categories) {
            JsonObject v = new JsonObject();
            Store.copy(c, v, "id", "name");
            l.add(v);
        }
        return page(l);
    }

    private JsonObject serviceDetail(String id) {
        JsonObject s = find(st.services, id);
        return s == null ? fail("CODE_NOT_EXIST", "no such service") : ok(st.serviceView(s, true));
    }

    /** A paid order becomes USED once; anything else is refused. */
    private JsonObject useOrder(String id) {
        JsonObject u = who(null), o = find(st.orders, id);
        if (u == null) return denied();
        if (o == null || !s(o, "userId").equals(s(u, "phone"))) return fail("CODE_NOT_EXIST", "no such order");
        if (!s(o, "status").equals("PAID")) return fail("CODE_ORDER_STATUS", "order is " + s(o, "status"));
        o.addProperty("status", "USED");
        return ok(st.orderView(o));
    }

    // ---- solutions ----

    private static final String[][] SOLUTION_PARAMS = {{"budget", "budget"}, {"remarks", "remarks"}, {"degree", "degree"},
            {"major", "major"}, {"go_out_time", "goOutTime"}, {"current_degree", "currentDegree"},
            {"current_school", "currentSchool"}, {"tour_days", "tourDays"}, {"tour_type", "tourType"},
            {"start_city", "startCity"}, {"purpose", "purpose"}, {"identity_type", "identityType"}, {"assets", "assets"},
            {"highest_degree", "highestDegree"}, {"accept_live_time", "acceptLiveTime"}};
    private static final String[][] SCORE_PARAMS = {{"gpa", "gpa"}, {"toefl", "toefl"}, {"toefl_junior", "toeflJunior"},
            {"ielts", "ielts"}, {"sat", "sat"}, {"act", "act"}, {"gmat", "gmat"}, {"gre", "gre"}, {"ssat", "ssat"}};

    /** The type follows the fields sent (tour fields: yx, immigration fields: ym). */
    private JsonObject addSolution(String pathType) {
        JsonObject u = who(null);
        if (u == null) return denied();
        if (!Store.SOLUTION_TYPES.containsKey(pathType)) return null;
        JsonObject s = new JsonObject();
        s.addProperty("id", st.newId());
        s.addProperty("userId", s(u, "phone"));
        s.add("countryList", Store.array(split(r.get("country_list"))));
        s.add("mateList", Store.array(split(r.get("mate_list"))));
        for (String[] f : SOLUTION_PARAMS) s.addProperty(f[1], r.str(f[0], ""));
        for (String[] f : SCORE_PARAMS) {
            try {
                s.addProperty(f[1], Double.parseDouble(r.str(f[0], "0")));
            } catch (NumberFormatException e) {
                s.addProperty(f[1], 0);
            }
        }
        // the immigration flow names its exam by its label (雅思/托福) where the others send the code
        for (String[] f : new String[][]{{"雅思", "ielts"}, {"托福", "toefl"}}) {
            if (r.get(f[0]) == null) continue;
            try {
                s.addProperty(f[1], Double.parseDouble(r.get(f[0])));
            } catch (NumberFormatException e) {
                s.addProperty(f[1], 0);
            }
        }
        s.addProperty("kind", pathType);
        s.addProperty("createTime", System.currentTimeMillis());
        s.add("grabs", new JsonArray());
        st.solutions.add(s);
        st.bump("solution");
        return ok(st.solutionView(s));
    }

    private static JsonObject grabOf(JsonObject sol, String advisor) {
        for (JsonElement g : arr(sol, "grabs")) if (s(g.getAsJsonObject(), "userId").equals(advisor)) return g.getAsJsonObject();
        return null;
    }

    /**
     * user_id: my requests; advisor_id: requests that advisor grabbed; status all|notfull (fewer than 3 grabs)|
     * commented (that advisor delivered)|notcomment (grabbed, not delivered); type lx|yx|ym; country.
     */
    private JsonObject solutions() {
        String owner = r.str("advisor_id", null) == null ? r.str("user_id", null) : null;
        String advisor = r.str("advisor_id", null), status = r.str("status", "all"), type = r.str("type", null),
                country = r.str("country", null);
        List<JsonObject> l = where(st.solutions, s -> {
            JsonObject g = advisor == null ? null : grabOf(s, advisor);
            if (owner != null && !s(s, "userId").equals(owner)) return false;
            if (advisor != null && g == null) return false;
            if (type != null && !type.equals("all") && !s(s, "kind").equals(type)) return false;
            if (!any(country) && !strings(arr(s, "countryList")).contains(country)) return false;
            switch (status) {
                case "notfull": return arr(s, "grabs").size() < 3;
                case "commented": return g != null && !s(g, "body").isEmpty();
                case "notcomment": return g != null && s(g, "body").isEmpty();
                default: return true;
            }
        });
        List<JsonObject> v = new ArrayList<>();
        for (JsonObject s : newestFirst(l)) v.add(st.solutionView(s));
        return page(v);
    }

    private JsonObject grab() {
        JsonObject u = who(null);
        if (u == null) return denied();
        if (!st.isAdvisor(u)) return fail("CODE_LOGIN_NO_LOGININFO", "only advisors take requests");
        JsonObject s = find(st.solutions, r.str("solution_id", ""));
        if (s == null) return fail("CODE_SOLUTION_NOT_EXIST", "no such solution");
        if (grabOf(s, s(u, "phone")) != null) return fail("CODE_SOLUTION_GRABED", "already grabbed");
        if (arr(s, "grabs").size() >= 3) return fail("CODE_SOLUTION_IS_FULL", "solution is full");
        JsonObject g = new JsonObject();
        g.addProperty("id", st.newId());
        g.addProperty("userId", s(u, "phone"));
        g.addProperty("body", "");
        g.addProperty("createDate", System.currentTimeMillis());
        s.getAsJsonArray("grabs").add(g);
        st.bump("solution");
        return ok(st.solutionView(s));
    }

    /** An advisor who grabbed the request delivers the plan (comment/add/solution). */
    private JsonObject deliverPlan(String solutionId) {
        JsonObject u = who(null);
        if (u == null) return denied();
        JsonObject s = find(st.solutions, solutionId);
        if (s == null) return fail("CODE_SOLUTION_NOT_EXIST", "no such solution");
        JsonObject g = grabOf(s, s(u, "phone"));
        if (g == null) return fail("CODE_SOLUTION_NOT_GRABED", "grab the solution first");
        String body = r.str("body", "");
        if (body.isEmpty()) return fail("CODE_PARAM_ERROR", "body required");
        if (s(g, "body").isEmpty()) {
            g.addProperty("body", body);
            g.addProperty("createDate", System.currentTimeMillis());
        } else {
            // a further suggestion from the same advisor: another plan, not another grab
            JsonObject more = new JsonObject();
            more.addProperty("id", st.newId());
            more.addProperty("userId", s(g, "userId"));
            more.addProperty("body", body);
            more.addProperty("createDate", System.currentTimeMillis());
            if (!g.has("more")) g.add("more", new JsonArray());
            g.getAsJsonArray("more").add(more);
        }
        st.bump("solution");
        return ok(st.solutionView(s));
    }
}
