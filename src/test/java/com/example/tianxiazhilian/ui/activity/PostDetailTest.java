/*
 * Drives the post detail screen end to end against a live API. Each test creates users, posts and
 * comments through Screens.post and the Plaza helpers, opens the feed with Plaza.openPlaza, taps
 * the post's row and builds the DongTaiDetail that the tap starts. Assertions compare what the
 * screen shows with what the server holds, which is read back through Plaza.postById. Robolectric
 * shadows supply the latest popup window, the next started activity and the main looper, so each
 * tap is followed at once by reading those shadows before the next tap.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Screens;
import com.example.tianxiazhilian.SMainActivity;
import com.example.tianxiazhilian.model.Circle;
import com.example.tianxiazhilian.ui.fragment.Plaza;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One post (DongTaiDetail) opened from the feed: its parts, pictures, likes, comments and deletion. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {

    /**
     * Returns the popup most recently shown anywhere in the application, so it has to be read
     * right after the tap that opens it, or an earlier popup comes back.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Casts the view with that id under root to TextView; a missing id throws NullPointerException
     * and a non-text view throws ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the feed row of post id and returns the detail screen it starts. */
    private static DongTaiDetail openFromFeed(SMainActivity main, String id) throws Exception {
        ListView list = (ListView) main.findViewById(R.id.chuguoquan_contact_list_rmark);
        ListAdapter rows = Plaza.rows(list);
        for (int i = 0; i < rows.getCount(); i++) {
            // The feed's Circle items carry the post id in getName, so rows are matched on that.
            if (((Circle) rows.getItem(i)).getName().equals(id)) {
                // A row view is built afresh from the adapter and clicked, so rows that are not
                // laid out on screen can still be opened. The click's intent is taken from the
                // shadow and replayed through buildActivity(...).setup(), which runs create, start
                // and resume.
                rows.getView(i, null, list).findViewById(R.id.relative_content).performClick();
                Intent started = shadowOf(main).getNextStartedActivity();
                return Robolectric.buildActivity(DongTaiDetail.class, started).setup().get();
            }
        }
        // Reached only when no row in the adapter carries the id.
        throw new AssertionError("post " + id + " is not in the feed");
    }

    @Test
    public void postShowsItsPartsTakesLikesAndCommentsAndIsDeletedByItsAuthor() throws Exception {
        // Two accounts are used: other only comments, while phone logs in last so the app runs as
        // the post's author.
        String other = Plaza.phone(), otherToken = Plaza.register(other);
        String phone = Plaza.phone(), token = Plaza.login(phone);
        // Both picture URLs are joined by "::" in a single photo_list value, and the grid below
        // expects exactly two cells from it; the new post's id is read from object.id in the
        // reply.
        String id = new JSONObject(Screens.post(Plaza.API + "circle/add", "user_id", phone, "token", token,
                "body", "详情 " + phone, "category_id", "g1", "photo_list", "http://img.example/seed/a.png::http://img.example/seed/b.png"))
                .getJSONObject("object").getString("id");
        // One comment from the other user, which is why the list shows one row before the test
        // adds its own.
        Screens.post(Plaza.API + "comment/add/circle/" + id, "user_id", other, "token", otherToken, "body", "沙发");
        SMainActivity main = Plaza.openPlaza();
        DongTaiDetail detail = openFromFeed(main, id);

        // The author name is the label prefix plus phone.substring(7); for an 11-digit number that
        // is its last four digits.
        assertEquals("用户" + phone.substring(7), text(detail.getWindow().getDecorView(), R.id.name));
        // Category g1 is shown by its label, not by its id.
        assertEquals("留学申请", text(detail.getWindow().getDecorView(), R.id.chuguoquan_second_fenzhu));
        assertEquals("详情 " + phone, text(detail.getWindow().getDecorView(), R.id.content));
        // The delete button shows because the logged-in user wrote the post;
        // othersPostsCannotBeDeleted checks the opposite case.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.shanchu).getVisibility());
        ListView comments = (ListView) detail.findViewById(R.id.dxqlistview);
        assertEquals(1, comments.getAdapter().getCount());

        // a picture opens the full-screen pager at that picture
        GridView pictures = (GridView) detail.findViewById(R.id.gridview);
        assertEquals(2, pictures.getAdapter().getCount());
        // Clicks the second picture (position 1), so the pager opens at index 2 of 2 and its label
        // reads "2/2".
        pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.relative).performClick();
        Intent look = shadowOf(detail).getNextStartedActivity();
        LookPictureActivity pager = Robolectric.buildActivity(LookPictureActivity.class, look).setup().get();
        assertEquals("2/2", text(pager.getWindow().getDecorView(), R.id.look_picture_index));
        android.view.ViewGroup pages = (android.view.ViewGroup) pager.findViewById(R.id.look_picture_pager);
        // A long press on the first page child opens the save popup; the success toast arrives
        // asynchronously, hence the wait.
        pages.getChildAt(0).performLongClick();
        popup().getContentView().findViewById(R.id.image_savetosd).performClick();
        assertTrue(Screens.await(() -> "图片保存成功！".equals(Plaza.toast()), 20000));

        // a like is sent once; a second tap is refused
        detail.findViewById(R.id.sd_bigthumb).performClick();
        assertTrue(Screens.await(() -> "点赞成功".equals(Plaza.toast()), 20000));
        // The like reaches the server before the toast is shown, so likeList is read only after
        // the toast has been awaited.
        JSONArray likes = Plaza.postById(id).getJSONArray("likeList");
        assertEquals(phone, likes.getJSONObject(0).getJSONObject("user").getString("id"));
        // The liker strip under the post gains one avatar.
        assertEquals(1, ((GridView) detail.findViewById(R.id.addgridview)).getAdapter().getCount());
        detail.findViewById(R.id.sd_bigthumb).performClick();
        // The refusal toast is read without waiting, and the server's likeList still has a single
        // entry.
        assertEquals("不能重复点赞，谢谢！", Plaza.toast());
        assertEquals(1, Plaza.postById(id).getJSONArray("likeList").length());

        // a comment with a picture
        detail.findViewById(R.id.sd_edits).performClick();
        // The comment input popup stays open while the picture is attached, so its view is kept
        // for the typing and the send.
        View input = popup().getContentView();
        // A small 8x8 JPEG in the app's files directory gives the comment a real picture file; the
        // phone in the name keeps files from different runs apart.
        File picture = new File(detail.getFilesDir(), "c_" + phone + ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getAbsolutePath());
        // The picture path reaches the screen as an action.data broadcast that carries a result
        // string list.
        detail.sendBroadcast(new Intent("action.data").putStringArrayListExtra("result", picked));
        // A condition that is never true makes the wait run its full 200 ms, which gives the
        // broadcast time to be handled before text is typed.
        Screens.await(() -> false, 200);
        ((EditText) input.findViewById(R.id.comment_pop_edit)).setText("我的评论");
        input.findViewById(R.id.comment_pop_sure).performClick();
        // The one comment from setup plus this one make two rows.
        assertTrue(Screens.await(() -> comments.getAdapter().getCount() == 2, 20000));
        // Index 1 is the comment just added, which comes after the earlier one.
        JSONObject comment = Plaza.postById(id).getJSONArray("commentList").getJSONObject(1);
        assertEquals("我的评论", comment.getString("body"));
        assertEquals(1, comment.getJSONArray("photoList").length());

        // the author deletes it: gone from the server and from the feed
        detail.findViewById(R.id.shanchu).performClick();
        // Confirming in the delete popup removes the post on the server and finishes the detail
        // screen.
        popup().getContentView().findViewById(R.id.btn_del).performClick();
        assertTrue(Screens.await(detail::isFinishing, 20000));
        assertNull(Plaza.postById(id));
        ListView list = (ListView) main.findViewById(R.id.chuguoquan_contact_list_rmark);
        // The feed adapter is read again on every poll until no row carries the id.
        assertTrue(Screens.await(() -> {
            for (int i = 0; i < Plaza.rows(list).getCount(); i++) {
                if (((Circle) Plaza.rows(list).getItem(i)).getName().equals(id)) return false;
            }
            return true;
        }, 20000));
        // Expects Screens to have recorded no tokens, which prints as an empty list "[]".
        assertEquals("[]", Screens.tokensSentInClear());
    }

    @Test
    public void othersPostsCannotBeDeleted() throws Exception {
        String other = Plaza.phone(), otherToken = Plaza.register(other);
        // Plaza.post returns the id of the new post, written by the other user in category g2.
        String id = Plaza.post(other, otherToken, "别人的 " + other, "g2");
        // Logging in afterwards makes phone the current user, who is not the author.
        String phone = Plaza.phone(), token = Plaza.login(phone);
        DongTaiDetail detail = openFromFeed(Plaza.openPlaza(), id);
        assertEquals(View.GONE, detail.findViewById(R.id.shanchu).getVisibility());
        // Calls the delete endpoint directly with phone's own credentials; the server has to
        // refuse it and keep the post.
        JSONObject refused = new JSONObject(Screens.post(Plaza.API + "circle/del/" + id, "user_id", phone, "token", token));
        assertEquals(false, refused.getBoolean("success"));
        assertNotNull(Plaza.postById(id));
    }

    @Test
    public void longCommentListsArePagedOnePageAtATime() throws Exception {
        String other = Plaza.phone(), otherToken = Plaza.register(other);
        String phone = Plaza.phone(), token = Plaza.login(phone);
        String id = Plaza.post(phone, token, "热帖 " + phone, "g1");
        // With 21 comments, one more than a 20-row page, the second page holds one row and the
        // third is empty.
        for (int i = 1; i <= 21; i++) {
            Screens.post(Plaza.API + "comment/add/circle/" + id, "user_id", other, "token", otherToken, "body", "评论" + i);
        }
        DongTaiDetail detail = openFromFeed(Plaza.openPlaza(), id);
        ListView comments = (ListView) detail.findViewById(R.id.dxqlistview);
        // 21 comments came with the post: the detail reloads them from the comment list, 20 a page
        assertTrue(Screens.await(() -> comments.getAdapter().getCount() == 20, 20000));
        // Called directly in place of a footer pull; idleFor then runs what the main looper has
        // queued for the next two seconds.
        detail.onFooterRefresh(null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(Screens.await(() -> comments.getAdapter().getCount() == 21, 20000));
        // the empty third page ends the paging: a later pull only says so (pulled again until its answer is in)
        assertTrue(Screens.await(() -> {
            detail.onFooterRefresh(null);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            return "没有更多数据".equals(Plaza.toast());
        }, 20000));
        // The extra pulls add nothing, so the count stays at 21.
        assertEquals(21, comments.getAdapter().getCount());
    }
}
