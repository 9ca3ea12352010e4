/*
 * Exercises the shell's data sources through the calls their callers make, against pages and JSON
 * served by the HTTP stub. Each test turns an RxJava Observable into a list with run or all. Both
 * idle the Robolectric main looper through Screens.await, so work posted back to the main thread
 * can finish. run stops at the first item or at the error, while all waits for completion. The
 * JSON cases first upload a body with store and then request the URL the stub returns, so the test
 * fixes the answer itself. The remaining tests check how the offline bar reacts to NetworkEvent
 * and exercise the file helpers on the app's files directory.
 */
package com.cq.ssjhs.timeplan.app;

import android.view.View;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Screens;
import com.cq.ssjhs.timeplan.answer.AnswerActivity;
import com.cq.ssjhs.timeplan.file.FileOps;
import com.cq.ssjhs.timeplan.file.FileUtils;
import com.cq.ssjhs.timeplan.index.InformationEntry;
import com.cq.ssjhs.timeplan.settings.SettingsRepository;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzj.arch.bus.EventBusHelper;
import com.lzj.arch.error.ApiException;
import com.lzj.arch.network.NetworkEvent;
import com.lzj.arch.network.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The shell's data sources as their callers use them, over the pages and data the stub serves. */
@RunWith(RobolectricTestRunner.class)
public class DataSourcesTest {

    /** Subscribes and idles the main looper until the observable ends or has given one item (items, then the error). */
    private static <T> List<Object> run(Observable<T> observable) throws Exception {
        // Items and the error go into one list, so a caller tells them apart by type, as the
        // instanceof Throwable check below does.
        List<Object> got = new ArrayList<>();
        // A one-element array lets the lambdas set the flag, because locals captured by a lambda
        // must be effectively final.
        boolean[] done = {false};
        observable.subscribe(got::add, e -> {
            got.add(e);
            done[0] = true;
        }, () -> done[0] = true);
        // Returns as soon as one item has arrived, without waiting for completion; a source that
        // stays silent for 20 seconds fails the assertion instead of hanging the test.
        assertTrue(Screens.await(() -> done[0] || !got.isEmpty(), 20000));
        return got;
    }

    /** Like run, but waits for the end. */
    private static <T> List<Object> all(Observable<T> observable) throws Exception {
        List<Object> got = new ArrayList<>();
        boolean[] done = {false};
        // Here an error only ends the wait and is not recorded, so a failing source yields just
        // the items it gave before failing.
        observable.subscribe(got::add, e -> done[0] = true, () -> done[0] = true);
        assertTrue(Screens.await(() -> done[0], 20000));
        return got;
    }

    private static JsonObject json(Object entry) {
        // Round-trips the entry through Gson so its fields can be read by their serialized names,
        // without calling getters on the entry type.
        return new JsonParser().parse(new Gson().toJson(entry)).getAsJsonObject();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void scenicSpotsAndArticleAreParsedFromTheSite() throws Exception {
        SettingsRepository settings = (SettingsRepository) AppServices.getSettings();
        // Page 1 of the scenic-spot list; the page object is the first emitted item, cast from the
        // untyped list that run returns.
        PageData<InformationEntry> page = (PageData<InformationEntry>) run(settings.loadScenicSpots(1)).get(0);
        assertTrue(page.isHasMore());
        assertEquals(4, page.getTotal());
        JsonObject first = json(page.getFirst());
        assertEquals("洪崖洞民俗风貌区", first.get("name").getAsString());
        assertEquals("http://img.example/seed/spot_101.png", first.get("imageUrl").getAsString());
        assertEquals("依山而建的吊脚楼群，夜景灯光璀璨。", first.get("summary").getAsString());
        assertEquals("2024-06-01", first.get("time").getAsString());
        String link = first.get("content").getAsString();
        // The content field holds the article's link, not its text; the link is passed to
        // loadArticle below.
        assertEquals("http://cq.bendibao.com/tour/jingdian/spot101.htm", link);

        // from page 12 on no more is announced
        PageData<InformationEntry> last = (PageData<InformationEntry>) run(settings.loadScenicSpots(12)).get(0);
        // Page 12 yields an empty page whose hasMore is false, which tells a pager to stop asking.
        assertTrue(last.isEmpty());
        assertFalse(last.isHasMore());

        // loadArticle yields an HTML fragment: the checks require the title heading first, the
        // body paragraphs kept, and the site's own name stripped out.
        String html = (String) run(settings.loadArticle(link)).get(0);
        assertTrue(html.startsWith("<h1><strong>洪崖洞民俗风貌区</strong>"));
        assertTrue(html.contains("<p>景区免费开放，建议晚上七点以后前往观赏灯光。</p>"));
        assertTrue(html.contains("开放时间：全天；门票：免费。"));
        assertFalse(html.contains("重庆本地宝"));
        // A link the stub has no page for ends in an error, which run hands back as the list's
        // first element.
        assertTrue(run(settings.loadArticle("http://cq.bendibao.com/tour/jingdian/spot999.htm")).get(0) instanceof Throwable);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void timersAndJsonRequests() throws Exception {
        SettingsRepository repository = new SettingsRepository();
        // delay(50) emits a single 0; countdown(2) emits 2 then 1, so it counts down from n to 1
        // and emits no 0.
        assertEquals("[0]", all(repository.delay(50)).toString());
        assertEquals("[2, 1]", all(repository.countdown(2)).toString());

        // a JSON answer the test stores on the stub's file store: data becomes a PageData, from_cache is copied
        String url = store("{\"success\":true,\"status\":0,\"msg\":\"\",\"from_cache\":true,"
                + "\"data\":{\"list\":[\"a\",\"b\"],\"page\":2,\"total\":7}}");
        // requestWithType takes the outer type and the element type, so the list items are parsed
        // as String, and from_cache in the envelope ends up in isFromCache.
        PageData<String> data = (PageData<String>) run(repository.<PageData<String>>requestWithType(new Request(url), PageData.class, String.class)).get(0);
        assertEquals("[a, b]", data.getList().toString());
        assertEquals(2, data.getPage());
        assertEquals(7, data.getTotal());
        assertTrue(data.isFromCache());
        // toList treats a null page as an empty list instead of throwing.
        assertTrue(PageData.toList(null).isEmpty());

        // An envelope with success false arrives as an ApiException error whose message is the
        // envelope's msg, not as an item.
        ApiException refused = (ApiException) run(repository.request(new Request(store("{\"success\":false,\"status\":3,\"msg\":\"没有权限\",\"data\":null}")), String.class)).get(0);
        assertEquals("没有权限", refused.getMessage());
        // An unknown path on the stub becomes an ApiException whose code is the HTTP status 404.
        ApiException missing = (ApiException) run(repository.request(new Request("http://api.example/no/such/path"), String.class)).get(0);
        assertEquals(404, missing.getCode());
        // Nothing listens on loopback port 1, so the connection fails; the test expects that
        // failure as code -997 with the fixed connection-failure message.
        ApiException unreachable = (ApiException) run(repository.request(new Request("http://127.0.0.1:1/"), String.class)).get(0);
        assertEquals(-997, unreachable.getCode());
        assertEquals("网络连接失败，请稍后重试", unreachable.getMessage());
    }

    /** Uploads body to the stub (raw upload) and returns the URL it is served from. */
    private static String store(String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://fileserver.example/ufs/upload/").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(body.getBytes("UTF-8"));
        InputStream in = c.getInputStream();
        // The \A delimiter makes next() return the whole stream as one token.
        String answer = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        c.disconnect();
        // The stub answers with JSON, and the served URL sits at object.url.
        return new JsonParser().parse(answer).getAsJsonObject().getAsJsonObject("object").get("url").getAsString();
    }

    @Test
    public void offlineBarFollowsTheNetworkEvent() {
        // The answer book is used here because its layout contains the offline bar.
        AnswerActivity book = Robolectric.buildActivity(AnswerActivity.class).setup().get();
        View bar = book.findViewById(R.id.offline_bar);
        assertEquals(View.GONE, bar.getVisibility());
        // The visibility is read straight after posting, with no looper idle, so the bar must
        // change on the posting thread.
        EventBusHelper.post(new NetworkEvent(true));
        assertEquals(View.VISIBLE, bar.getVisibility());
        EventBusHelper.post(new NetworkEvent(false));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void fileHelpers() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ops");
        // The ops directory does not exist yet, so appendLine must create it; each call adds one
        // line, in call order.
        assertTrue(FileOps.appendLine(dir.getPath(), "a.txt", "一"));
        assertTrue(FileOps.appendLine(dir.getPath(), "a.txt", "二"));
        List<String> lines = new ArrayList<>();
        FileUtils.readLines(new java.io.FileInputStream(new File(dir, "a.txt")), lines);
        assertEquals("[一, 二]", lines.toString());
        // With a single file in the directory, the directory size equals that file's length.
        assertEquals(new File(dir, "a.txt").length(), FileOps.calcDirSize(dir));
        assertTrue(FileOps.renameFile(dir + "/a.txt", dir + "/b.txt"));
        assertFalse(FileOps.fileExists(dir + "/a.txt"));

        // unzip keeps entries inside the target, skips one that climbs out, then deletes the archive
        File zip = new File(dir, "x.zip");
        // The archive holds one ordinary entry and one whose name starts with ../, which would
        // land beside the target if its path were followed.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        for (String name : new String[]{"in/ok.txt", "../escape.txt"}) {
            out.putNextEntry(new ZipEntry(name));
            out.write("x".getBytes());
            out.closeEntry();
        }
        out.close();
        assertTrue(FileUtils.isZipFile(zip.getName()));
        File target = new File(dir, "unzipped");
        // Afterwards the ordinary entry exists under target, escape.txt is absent from dir, and
        // the archive itself has been deleted.
        FileUtils.unzip(zip.getPath(), target.getPath());
        assertTrue(new File(target, "in/ok.txt").exists());
        assertFalse(new File(dir, "escape.txt").exists());
        assertFalse(zip.exists());
        assertTrue(FileUtils.hasContent(target));
        // deleteRecursively removes the directory itself as well, so listFiles on it returns null.
        FileUtils.deleteRecursively(dir);
        assertFalse(dir.exists());
        assertNull(dir.listFiles());
    }
}
