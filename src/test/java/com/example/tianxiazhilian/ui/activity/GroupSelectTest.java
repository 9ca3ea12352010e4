/*
 * Checks the post screen's group picker from start to finish. A signed-in user first follows one
 * group on the server. The screen loads the followed groups, the picker popup lists that group,
 * and tapping its row fills the group field, closes the popup and marks the row as picked. The
 * test then posts a text and reads the server's moment list back to check which group the post
 * landed in. Every network-dependent step waits through Screens.await with a 20-second limit.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Screens;
import com.example.tianxiazhilian.Accounts;
import com.example.tianxiazhilian.adapter.GroupSelectAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** FaBuDongtai's group picker (GroupSelectAdapter over the followed groups): the picked group is the one posted into. */
@RunWith(RobolectricTestRunner.class)
public class GroupSelectTest {

    /**
     * Client API base; the screen's post path and the moment list used for checking are both built
     * on it.
     */
    private static final String API = "https://api.example/us/api/client/";

    @Test
    public void aFollowedGroupPickedInThePopupIsThePostsGroup() throws Exception {
        JSONObject user = Accounts.signIn("1");
        // Following exactly one group here is what lets the size-1 wait below succeed, and it
        // makes g2 the only group the picker can offer.
        Screens.post("https://service.example/us/api/client/group/follow", "user_id", user.getString("phone"),
                "token", user.getString("password"), "group_id", "g2");
        // The extras give the screen a flag value and the endpoint the post is sent to, which is
        // moment/add under API.
        Intent intent = new Intent().putExtra("flag", "wenda").putExtra("path", API + "moment/add");
        FaBuDongtai ask = Robolectric.buildActivity(FaBuDongtai.class, intent).setup().get();
        // the user opens the picker once the followed groups have come in
        assertTrue(Screens.await(() -> ((java.util.List<?>) SchoolsTest.field(ask, "followGroups")).size() == 1, 20000));
        // The click comes only after followGroups has filled, because the popup's adapter is built
        // from that list.
        ask.findViewById(R.id.relative_fenzu).performClick();
        // Robolectric's shadow application keeps the most recently shown popup, so this is the one
        // the click just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView groups = (ListView) popup.getContentView().findViewById(R.id.match_list);
        GroupSelectAdapter adapter = (GroupSelectAdapter) groups.getAdapter();
        assertEquals(1, adapter.getCount());
        // A null convertView makes the adapter inflate a fresh row from its current data, so the
        // row reflects the adapter's state rather than a recycled view.
        View row = adapter.getView(0, null, groups);
        assertEquals("签证经验", ((TextView) row.findViewById(R.id.match_text)).getText().toString());
        row.findViewById(R.id.xuexiao_relative).performClick();
        assertEquals("签证经验", ((TextView) ask.findViewById(R.id.edtifenzu)).getText().toString());
        assertFalse(popup.isShowing());
        // A second fresh row shows the check image visible, which proves the adapter itself
        // records the selection.
        assertEquals(View.VISIBLE, adapter.getView(0, null, groups).findViewById(R.id.match_img).getVisibility());

        // Appending the user id makes the body unique, so the lookup below matches this post and
        // not an earlier run's.
        String body = "签证材料怎么准备？" + user.getString("id");
        ((EditText) ask.findViewById(R.id.fabu_text)).setText(body);
        ask.findViewById(R.id.btn_top_right).performClick();
        assertTrue(Screens.await(() -> Accounts.toasted("发表成功"), 20000));
        // A page size of 100 is meant to bring the new post into the one page that is read.
        JSONArray moments = new JSONObject(Screens.post(API + "moment/list", "page", "1", "size", "100")).getJSONArray("objects");
        String group = null;
        // If no body matches, group stays null and the final assertion fails on null rather than
        // throwing; with duplicates, the last match wins.
        for (int i = 0; i < moments.length(); i++) {
            if (body.equals(moments.getJSONObject(i).getString("body"))) {
                group = moments.getJSONObject(i).getJSONObject("category").getString("id");
            }
        }
        assertEquals("g2", group);
    }
}
