// Stand-in backend for the app's server (for tests and the start command): everything outside the JSON API:
// the launcher record (/appid.php), the news article page, image upload and files, placeholder images, the
// two outside sites the app reads (image.baidu.com image search, cq.bendibao.com scenic spots) and the
// /stub/* admin paths tests use to change the store or see what it got.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

import static stubserver.Store.arr;
import static stubserver.Store.find;
import static stubserver.Store.num;
import static stubserver.Store.s;
import static stubserver.Store.strings;
import static stubserver.Store.where;

/**
 * Serves every non-JSON request of the stub server. handle strips any "@!" size suffix from the
 * path, takes the Store's lock and dispatches by path to one of these: the launcher record,
 * POST-only /stub/ admin routes that edit the store, the news article page, uploads, an image
 * search, scenic-spot list and article pages, seeded web pages, a generated update zip, uploaded
 * files or generated PNG placeholders. All reads and writes go through the shared Store under that
 * lock, so uploads and generated images live only in memory. A path that matches none of these
 * gets a plain-text 404.
 */
class Sites {

    static final String UPDATE_APK = "http://app.example/files/app-update.apk";
    private static final Pattern IMAGE = Pattern.compile("(?i).*\\.(png|jpe?g|gif|webp|bmp)$");

    static StubServer.Res handle(Store st, StubServer.Req r) throws IOException {
        // UPYUN-style size suffixes ("x.jpg@!sq-sm") name the same file
        String path = r.path.replaceAll("@!.*$", "");
        synchronized (st) {
            if (path.equals("/appid.php")) return StubServer.Res.json(launcher(st, r.str("appid", "")));
            if (path.startsWith("/stub/")) {
                if (!r.method.equals("POST")) return text(405, "POST only");
                if (path.equals("/stub/appid")) return StubServer.Res.json(setLauncher(st, r));
                if (path.equals("/stub/advisor/review")) return StubServer.Res.json(review(st, r));
                if (path.equals("/stub/service")) return StubServer.Res.json(addService(st, r));
                if (path.equals("/stub/order")) return StubServer.Res.json(addOrder(st, r));
                if (path.equals("/stub/cleartext")) return StubServer.Res.json(clearTokens());
                if (path.equals("/stub/offline")) {
                    StubServer.offline = r.str("on", "false").equals("true");
                    return StubServer.Res.json(Api.ok());
                }
            }
            if (path.startsWith("/us/client/info/")) return infoPage(st, path.substring("/us/client/info/".length()));
            if (path.startsWith("/ufs/upload/")) return StubServer.Res.json(upload(st, r));
            if (path.equals("/search/acjson")) return StubServer.Res.json(imageSearch(st, r));
            Matcher list = Pattern.compile("/tour/jingdian/list(\\d+)\\.htm").matcher(path);
            if (list.matches()) return StubServer.Res.html(spotList(st, Integer.parseInt(list.group(1))));
            Matcher spot = Pattern.compile("/tour/jingdian/spot(\\w+)\\.htm").matcher(path);
            if (spot.matches()) return spotPage(st, spot.group(1));
            if (path.startsWith("/web/") && st.seed.getAsJsonObject("pages").has(path.substring(5))) {
                return StubServer.Res.html(st.seed.getAsJsonObject("pages").get(path.substring(5)).getAsString());
            }
            // The file served here is a zip holding only update.txt, so it cannot install as an
            // Android package, which needs a manifest and a signature.
            if (path.equals("/files/app-update.apk")) return new StubServer.Res(200, "application/vnd.android.package-archive", updateApk(st));
            if (st.files.containsKey(path)) return new StubServer.Res(200, st.fileTypes.get(path), st.files.get(path));
            // Any path ending in an image extension that no upload filled gets a generated PNG
            // here, where a real file server would answer 404 for a missing file.
            if (IMAGE.matcher(path).matches()) return placeholder(st, path);
        }
        return text(404, "not found: " + r.path);
    }

    private static StubServer.Res text(int code, String s) {
        return new StubServer.Res(code, "text/plain;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
    }

    // ---- launcher: /appid.php?appid=... answers the record stored under that appid ----

    static JsonObject launcher(Store st, String appid) {
        JsonObject rec = st.launcher.get(appid), o = new JsonObject();
        if (rec == null) {
            o.addProperty("success", false);
            o.addProperty("message", "unknown appid");
            return o;
        }
        o.addProperty("success", true);
        for (String k : new String[]{"mode", "url", "version", "message"}) o.addProperty(k, s(rec, k));
        return o;
    }

    /** POST /stub/cleartext: the paths that got a token over plain HTTP since the last call. */
    private static JsonArray clearTokens() {
        JsonArray a = new JsonArray();
        synchronized (StubServer.clearTokens) {
            for (String p : StubServer.clearTokens) a.add(p);
            StubServer.clearTokens.clear();
        }
        return a;
    }

    /** POST /stub/appid: appid, mode (main|web|update), url, version, message; missing ones keep their value. */
    private static JsonObject setLauncher(Store st, StubServer.Req r) {
        String appid = r.str("appid", ""), mode = r.str("mode", null);
        if (appid.isEmpty()) return Api.fail("CODE_PARAM_ERROR", "appid required");
        if (mode != null && !mode.matches("main|web|update")) return Api.fail("CODE_PARAM_ERROR", "mode is main, web or update");
        JsonObject rec = st.launcher.get(appid);
        if (rec == null) {
            rec = new JsonObject();
            rec.addProperty("mode", "main");
            rec.addProperty("url", "");
            rec.addProperty("version", "1.0.0");
            rec.addProperty("message", "");
            st.launcher.put(appid, rec);
        }
        for (String k : new String[]{"mode", "url", "version", "message"}) if (r.get(k) != null) rec.addProperty(k, r.get(k));
        if (r.get("url") == null && mode != null) {
            rec.addProperty("url", mode.equals("update") ? UPDATE_APK : mode.equals("web") ? "http://app.example/web/index.html" : s(rec, "url"));
        }
        return launcher(st, appid);
    }

    /** The update file: a small zip (an apk is one) naming the version of the first update record. */
    private static byte[] updateApk(Store st) throws IOException {
        String version = "";
        for (JsonObject rec : st.launcher.values()) if (s(rec, "mode").equals("update") && version.isEmpty()) version = s(rec, "version");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("update.txt"));
            zip.write((st.seed.get("updateNote").getAsString() + " " + version).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** POST /stub/advisor/review: phone, approve=true|false; approval makes the applicant an advisor. */
    private static JsonObject review(Store st, StubServer.Req r) {
        String phone = r.str("phone", "");
        List<JsonObject> apps = where(st.applications, a -> s(a, "phone").equals(phone));
        JsonObject u = st.user(phone);
        if (apps.isEmpty() || u == null) return Api.fail("CODE_APPLY_NOT_EXIST", "no application");
        JsonObject app = apps.get(0);
        boolean approve = Boolean.parseBoolean(r.str("approve", "true"));
        app.addProperty("status", approve ? 4 : 3);
        u.addProperty("applyStatus", approve ? 4 : 3);
        if (approve) {
            JsonObject adv = new JsonObject();
            Store.copy(app, adv, "company", "businessType", "resume", "cases", "seaYears", "countryList", "fileList");
            u.add("advisor", adv);
            u.addProperty("userType", 2);
        }
        st.bump("user:" + phone, "org");
        return Api.ok(st.userRef(phone));
    }

    /**
     * POST /stub/service: name, category_id, category_name (the category is made when new), shop_id (default shop1),
     * shop_price, description/detail/notice (the HTML tabs), and one coupon when coupon_type (COUPON|FULL) is given
     * (coupon_face, coupon_price, coupon_days, coupon_description). Services change, so their sequence moves.
     */
    private static JsonObject addService(Store st, StubServer.Req r) {
        String name = r.str("name", ""), category = r.str("category_id", "");
        if (name.isEmpty() || category.isEmpty()) return Api.fail("CODE_PARAM_ERROR", "name and category_id required");
        if (find(st.categories, category) == null) {
            JsonObject c = new JsonObject();
            c.addProperty("id", category);
            c.addProperty("name", r.str("category_name", category));
            st.categories.add(c);
        }
        JsonObject s = new JsonObject(), tabs = new JsonObject();
        s.addProperty("id", "s" + st.newId());
        s.addProperty("name", name);
        s.addProperty("image", "http://img.example/stub/" + s(s, "id") + ".png");
        s.addProperty("categoryId", category);
        s.addProperty("shopId", r.str("shop_id", "shop1"));
        s.addProperty("shopPrice", r.str("shop_price", "0"));
        JsonArray photos = new JsonArray();
        photos.add(s(s, "image"));
        s.add("photoList", photos);
        s.addProperty("share", 0);
        for (String k : new String[]{"description", "detail", "notice"}) tabs.addProperty(k, r.str(k, "<p>" + name + "</p>"));
        s.add("tabs", tabs);
        JsonArray coupons = new JsonArray();
        if (r.get("coupon_type") != null) {
            JsonObject c = new JsonObject();
            c.addProperty("id", "cp" + st.newId());
            c.addProperty("type", r.str("coupon_type", "COUPON"));
            c.addProperty("status", "ON");
            c.addProperty("faceValue", r.num("coupon_face", 0));
            c.addProperty("price", r.num("coupon_price", 0));
            c.addProperty("days", r.num("coupon_days", 30));
            c.addProperty("description", r.str("coupon_description", ""));
            coupons.add(c);
        }
        s.add("coupons", coupons);
        st.services.add(s);
        st.bump("service");
        return Api.ok(st.serviceView(s, true));
    }

    /** POST /stub/order: phone (the buyer), service_id, coupon_id, status (default PAID); the type is the coupon's. */
    private static JsonObject addOrder(Store st, StubServer.Req r) {
        JsonObject u = st.user(r.str("phone", "")), s = find(st.services, r.str("service_id", ""));
        JsonObject c = s == null ? null : find(Store.objectsOf(arr(s, "coupons")), r.str("coupon_id", ""));
        if (u == null || c == null) return Api.fail("CODE_PARAM_ERROR", "known phone, service_id and coupon_id required");
        JsonObject o = new JsonObject();
        o.addProperty("id", "o" + st.newId());
        o.addProperty("userId", s(u, "phone"));
        o.addProperty("serviceId", s(s, "id"));
        o.addProperty("couponId", s(c, "id"));
        o.addProperty("status", r.str("status", "PAID"));
        o.addProperty("type", s(c, "type"));
        o.addProperty("createTime", System.currentTimeMillis());
        st.orders.add(o);
        return Api.ok(st.orderView(o));
    }

    // ---- the news page the app shows in a WebView, with its comments; every view counts a read ----

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String date(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(t));
    }

    private static StubServer.Res infoPage(Store st, String id) {
        JsonObject i = find(st.infos, id);
        if (i == null) return text(404, "no such article");
        i.addProperty("read", (int) num(i, "read") + 1);
        st.bump("info", "card");
        List<JsonObject> comments = st.commentsOf("info", id);
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width\"><title>").append(esc(s(i, "title"))).append("</title></head><body>")
                .append("<h2>").append(esc(s(i, "title"))).append("</h2>")
                .append("<p class=\"meta\">").append(date(i.get("createDate").getAsLong())).append(" · 阅读 ").append((int) num(i, "read"))
                .append(" · 评论 ").append(comments.size()).append("</p>")
                .append("<img src=\"").append(esc(s(i, "coverImage"))).append("\" style=\"width:100%\">")
                .append("<div class=\"body\">").append(s(i, "body")).append("</div>")
                .append("<h3>评论（").append(comments.size()).append("）</h3><ul class=\"comments\">");
        for (int k = comments.size() - 1; k >= 0; k--) {
            JsonObject c = comments.get(k), u = st.user(s(c, "userId"));
            h.append("<li><b>").append(esc(u == null ? "" : s(u, "name"))).append("</b> <span>")
                    .append(date(c.get("createDate").getAsLong())).append("</span><p>").append(esc(s(c, "body"))).append("</p></li>");
        }
        if (comments.isEmpty()) h.append("<li class=\"empty\">暂无评论</li>");
        return StubServer.Res.html(h.append("</ul></body></html>").toString());
    }

    // ---- image upload: multipart (first file part) or a raw body; "index" goes into the name ----

    private static JsonObject upload(Store st, StubServer.Req r) {
        byte[] data = null;
        String type = r.contentType, name = "";
        if (!r.files.isEmpty()) {
            data = r.files.get(0).data;
            type = r.files.get(0).type;
            name = r.files.get(0).fileName;
        } else if (r.body.length > 0 && !r.contentType.startsWith("application/x-www-form-urlencoded")) {
            data = r.body;
        }
        if (data == null || data.length == 0) return Api.fail("CODE_PARAM_ERROR", "no file");
        String ext = name.matches(".*\\.\\w+$") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase()
                : type.contains("png") ? "png" : type.contains("gif") ? "gif" : "jpg";
        // Uploaded files are kept only in the Store's in-memory map under a random name, so they
        // are gone when the process ends, unlike on a real file server.
        String file = UUID.randomUUID().toString().replace("-", "") + "_" + r.str("index", "0") + "." + ext;
        String path = "/ufs/files/" + file;
        st.files.put(path, data);
        st.fileTypes.put(path, type.startsWith("image/") ? type : "image/" + (ext.equals("jpg") ? "jpeg" : ext));
        JsonObject o = new JsonObject();
        o.addProperty("url", "http://fileserver.example" + path);
        o.addProperty("name", file);
        o.addProperty("size", data.length);
        return Api.ok(o);
    }

    // ---- placeholder images: a solid PNG per path (colour and size from the image set when listed there) ----

    private static StubServer.Res placeholder(Store st, String path) throws IOException {
        String key = "png:" + path;
        if (!st.files.containsKey(key)) {
            JsonObject img = null;
            for (JsonObject i : st.images) if (path.equals("/search/" + s(i, "id") + ".png")) img = i;
            // Colours not taken from the image set come from the path's hash, so the same path
            // always gets the same colour, and the PNG is cached under the "png:" key.
            Color c = img != null ? Color.decode(s(img, "color")) : Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.35f, 0.85f);
            int w = img != null ? (int) num(img, "width") : 320, hgt = img != null ? (int) num(img, "height") : 200;
            System.setProperty("java.awt.headless", "true");
            BufferedImage bi = new BufferedImage(w, hgt, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = bi.createGraphics();
            g.setColor(c);
            g.fillRect(0, 0, w, hgt);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(bi, "png", out);
            st.files.put(key, out.toByteArray());
        }
        return new StubServer.Res(200, "image/png", st.files.get(key));
    }

    // ---- image.baidu.com /search/acjson: the image set entries matching "word", paged by pn/rn ----

    /**
     * Matches: entries whose word or title contains the query or is contained in it. pn wraps around the
     * matches (the app starts at pn=60), a page holds at most rn entries and never one twice.
     */
    private static JsonObject imageSearch(Store st, StubServer.Req r) {
        String word = r.str("word", r.str("queryWord", ""));
        List<JsonObject> hits = where(st.images, i -> !word.isEmpty() && (word.contains(s(i, "word")) || s(i, "word").contains(word)
                || s(i, "title").contains(word)));
        int pn = Math.max(0, r.num("pn", 0)), rn = Math.max(1, r.num("rn", 30));
        JsonArray data = new JsonArray();
        for (int k = 0; k < Math.min(rn, hits.size()); k++) {
            // Paging wraps modulo the match count, so pn=60 with 25 matches starts at the 11th
            // match and any offset still returns up to rn entries.
            JsonObject i = hits.get((pn + k) % hits.size()), d = new JsonObject();
            d.addProperty("hoverURL", "http://img.example/search/" + s(i, "id") + ".png");
            d.addProperty("width", (int) num(i, "width"));
            d.addProperty("height", (int) num(i, "height"));
            data.add(d);
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    // ---- cq.bendibao.com scenic spots: list pages (10 a page, from 1) and article pages ----

    private static final int SPOTS_PER_PAGE = 10;

    private static String spotUrl(JsonObject s) {
        return "http://cq.bendibao.com/tour/jingdian/spot" + s(s, "id") + ".htm";
    }

    private static String spotList(Store st, int page) {
        int from = (Math.max(1, page) - 1) * SPOTS_PER_PAGE;
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>重庆景点大全</title></head><body>")
                .append("<ul id=\"listNewsTimeLy\">");
        for (int k = from; k < Math.min(st.spots.size(), from + SPOTS_PER_PAGE); k++) {
            JsonObject s = st.spots.get(k);
            h.append("<li><div class=\"img\"><a href=\"").append(spotUrl(s)).append("\"><img src=\"").append(esc(s(s, "image")))
                    .append("\"></a></div><div class=\"info\"><h3><a href=\"").append(spotUrl(s)).append("\" title=\"")
                    .append(esc(s(s, "title"))).append("\">").append(esc(s(s, "title"))).append("</a></h3><p class=\"summary\">")
                    .append(esc(s(s, "summary"))).append("</p><span class=\"time\">").append(esc(s(s, "time"))).append("</span></div></li>");
        }
        return h.append("</ul></body></html>").toString();
    }

    /** The article: an &lt;article&gt; whose first four children are title, meta line, text and a note. */
    private static StubServer.Res spotPage(Store st, String id) {
        JsonObject s = find(st.spots, id);
        if (s == null) return text(404, "no such page");
        StringBuilder body = new StringBuilder();
        for (String p : strings(arr(s, "paragraphs"))) body.append("<p>").append(esc(p)).append("</p>");
        return StubServer.Res.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(s(s, "title"))
                + "</title></head><body><article><h1>" + esc(s(s, "title")) + "</h1><p class=\"meta\">" + esc(s(s, "time"))
                + " 来源：重庆本地宝</p><div class=\"content\"><img src=\"" + esc(s(s, "image")) + "\">" + body
                + "</div><p class=\"note\">" + esc(s(s, "note")) + "</p></article></body></html>");
    }
}
