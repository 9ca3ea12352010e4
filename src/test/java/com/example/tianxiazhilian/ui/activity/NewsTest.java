/*
 * Tests the news screens against the server's info list. The article list must show every article,
 * and tapping a row opens the article page with that article's id. On the article page, a
 * signed-in user collects and then uncollects the article, with each state checked through the
 * server's collect-check endpoint, and then posts a comment that the reloaded web view shows. When
 * logged out, both collecting and focusing the comment field lead to the login screen.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.webkit.WebView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Screens;
import com.example.tianxiazhilian.Accounts;
import com.example.tianxiazhilian.myselfactivity.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News: the article list and an article's page with collecting and comments. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private static final String API = "https://api.example/us/api/client/";

    private static JSONArray articles() throws Exception {
        // The server's article list, used as the expected data for the screens.
        return new JSONObject(Screens.post(API + "info/list")).getJSONArray("objects");
    }

    /**
     * Article pages are opened by passing the article id in the "urlId" extra.
     */
    private static SchoolDetailActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchoolDetailActivity.class).putExtra("urlId", id);
        return Robolectric.buildActivity(SchoolDetailActivity.class, intent).setup().get();
    }

    @Test
    public void theListShowsTheArticlesAndATapOpensOne() throws Exception {
        JSONArray articles = articles();
        ShouyeZixunLiebiaoActivity news = Robolectric.buildActivity(ShouyeZixunLiebiaoActivity.class).setup().get();
        ListView list = (ListView) news.findViewById(R.id.zixunliebiao_list_rmark);
        // Unwrapping the header adapter leaves only the article rows, so their count can equal the
        // server's.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertTrue(Screens.await(() -> rows.getCount() == articles.length(), 20000));
        // Row 2 is used, so the server must return at least three articles.
        assertTrue(Accounts.withText(rows.getView(2, null, list), articles.getJSONObject(2).getString("title")) != null);
        rows.getView(2, null, list).performClick();
        Intent article = shadowOf(news).getNextStartedActivity();
        assertEquals(SchoolDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(articles.getJSONObject(2).getString("id"), article.getStringExtra("urlId"));
    }

    @Test
    public void aUserCollectsUncollectsAndCommentsAndThePageShowsTheComment() throws Exception {
        JSONObject user = Accounts.signIn("1");
        String id = articles().getJSONObject(0).getString("id");
        SchoolDetailActivity page = open(id);
        WebView web = (WebView) page.findViewById(R.id.wv_intro);
        // The page's body is a web view loaded from the service's info URL for this id.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://service.example/us/client/info/" + id));
        // The condition is always false, so this only waits one second for the page's collect
        // check to finish before clicking; the result is ignored.
        Screens.await(() -> false, 1000); // the collect check
        page.findViewById(R.id.xqshoucang).performClick();
        assertTrue(Screens.await(() -> Accounts.toasted("收藏成功"), 20000));
        String check = API + "info/collect/check/" + id + "/" + user.getString("id");
        // A non-null object from the check endpoint means the server records the article as
        // collected by this user.
        assertTrue(!new JSONObject(Screens.post(check, "token", user.getString("password"))).isNull("object"));

        SchoolDetailActivity again = open(id); // its state comes from the server's check
        ImageView star = (ImageView) again.findViewById(R.id.xqshoucang);
        // A newly opened page shows the collected star drawable once its check returns.
        assertTrue(Screens.await(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.yishoucang, 20000));
        again.findViewById(R.id.xqshoucang).performClick();
        assertTrue(Screens.await(() -> Accounts.toasted("取消收藏成功"), 20000));
        // After uncollecting, the check returns a null object.
        assertTrue(new JSONObject(Screens.post(check, "token", user.getString("password"))).isNull("object"));

        ((EditText) again.findViewById(R.id.xw_edit)).setText("这篇资讯很有用" + user.getString("id"));
        again.findViewById(R.id.xw_btn_send).performClick();
        assertTrue(Screens.await(() -> Accounts.toasted("评论成功"), 20000));
        // After the comment, the page's last loaded URL is fetched directly to confirm the comment
        // text appears in it.
        String shown = shadowOf((WebView) again.findViewById(R.id.wv_intro)).getLastLoadedUrl();
        assertTrue(Screens.post(shown).contains("这篇资讯很有用" + user.getString("id")));
        assertEquals("[]", Screens.tokensSentInClear());
    }

    @Test
    public void loggedOutCollectingAndCommentingLeadToLogin() throws Exception {
        // No one is signed in for this test.
        SchoolDetailActivity page = open(articles().getJSONObject(0).getString("id"));
        page.findViewById(R.id.xqshoucang).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Focusing the comment field is enough to start the login screen, before any text is
        // typed.
        page.findViewById(R.id.xw_edit).requestFocus();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
