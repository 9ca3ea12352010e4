/*
 * Drives the publish screen FaBuDongtai under Robolectric against a running backend that the Plaza
 * helpers reach. Each test logs in a fresh phone number, opens the screen for a group through
 * open, acts on its views, and then reads the stored posts back from Plaza.posts(). The first test
 * checks that empty text is refused. It also checks that a send which fails on a bad AUTH value
 * leaves the screen open with its text kept, so a second click with the real token succeeds. The
 * second test walks the picture path: picker popup, album intent, a child album screen returning
 * result code 7, then the upload with the post.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Screens;
import com.example.tianxiazhilian.choicepicture.ImageChildrenActivity;
import com.example.tianxiazhilian.choicepicture.ImageParentActivity;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.model.Comment;
import com.example.tianxiazhilian.ui.fragment.Plaza;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a post (FaBuDongtai) into a group: text, pictures from the picker, the refusals. */
@RunWith(RobolectricTestRunner.class)
public class PublishPostTest {

    /**
     * The Comment carries the group id in its name and the group's display name in its content.
     * setup() runs create, start and resume, so the returned screen's views are ready to click.
     */
    private static FaBuDongtai open(String groupId, String groupName) {
        Comment group = new Comment();
        group.setName(groupId);
        group.setContent(groupName);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaBuDongtai.class)
                .putExtra("flag", "chuguoquan").putExtra("path", "https://service.example/us/api/client/circle/add")
                .putExtra("group", group);
        return Robolectric.buildActivity(FaBuDongtai.class, intent).setup().get();
    }

    @Test
    public void emptyTextIsRefusedAndAFailedSendCanBeSentAgain() throws Exception {
        String phone = Plaza.phone(), token = Plaza.login(phone);
        FaBuDongtai fabu = open("g3", "海外生活");
        // The count is taken before any click, so the later equality shows that neither the empty
        // send nor the failed send stored a post.
        int before = Plaza.posts().length();
        fabu.findViewById(R.id.btn_top_right).performClick();
        assertEquals("请输入内容", Plaza.toast());

        // Overwriting AUTH in shared preferences makes the next send end in the failure toast. The
        // text set below stays in the field for the retry.
        SharedPrefsHelper.putValue(fabu, "AUTH", "not-a-token");
        ((EditText) fabu.findViewById(R.id.fabu_text)).setText("重发 " + phone);
        fabu.findViewById(R.id.btn_top_right).performClick();
        // The send is asynchronous, so the test polls up to 20 seconds for the failure toast
        // instead of asserting right after the click.
        assertTrue(Screens.await(() -> "发布失败，请检查网络！".equals(Plaza.toast()), 20000));
        assertFalse(fabu.isFinishing());
        assertEquals(before, Plaza.posts().length());

        // Restoring the real token and clicking again reuses the text left in the field, which
        // shows that a failed send keeps it for resending.
        SharedPrefsHelper.putValue(fabu, "AUTH", token);
        fabu.findViewById(R.id.btn_top_right).performClick();
        assertTrue(Screens.await(fabu::isFinishing, 20000));
        // Index 0 is read as the newest post, and the phone number in the body ties it to this
        // run.
        JSONObject post = Plaza.posts().getJSONObject(0);
        assertEquals("重发 " + phone, post.getString("body"));
        assertEquals("g3", post.getJSONObject("category").getString("id"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void picturesPickedInTheAlbumAreUploadedWithThePost() throws Exception {
        String phone = Plaza.phone();
        Plaza.login(phone);
        FaBuDongtai fabu = open("g4", "游学见闻");
        GridView grid = (GridView) fabu.findViewById(R.id.fabu_grid);
        // The grid cell at position 0 is built fresh by the adapter. Clicking its image view opens
        // the popup of picture sources.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.cailiao_imagview).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        LinearLayout buttons = (LinearLayout) picker.getContentView();
        // Child 1 of the popup's button row is the album choice. The intent it starts must target
        // ImageParentActivity with isres set.
        assertEquals("从相册选择", ((TextView) buttons.getChildAt(1)).getText().toString());
        buttons.getChildAt(1).performClick();
        Intent album = shadowOf(fabu).getNextStartedActivity();
        assertEquals(ImageParentActivity.class.getName(), album.getComponent().getClassName());
        assertTrue(album.getBooleanExtra("isres", false));

        // the album's pictures: one is ticked and confirmed
        File picture = new File(fabu.getFilesDir(), "pick_" + phone + ".jpg");
        // An 8x8 bitmap compressed to JPEG in the app's files directory gives the album a real
        // readable file, named by phone so runs do not share it.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> images = new ArrayList<>();
        images.add(picture.getAbsolutePath());
        // The child album screen is built directly with one image path, a folder title and a count
        // of 9.
        Intent folder = new Intent(fabu, ImageChildrenActivity.class).putStringArrayListExtra("images", images)
                .putExtra("title", "Camera/1").putExtra("count", 9);
        ImageChildrenActivity children = Robolectric.buildActivity(ImageChildrenActivity.class, folder).setup().get();
        GridView pictures = (GridView) children.findViewById(R.id.gv_children);
        ((CheckBox) pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.cb_select)).setChecked(true);
        children.findViewById(R.id.btn_top_right).performClick();
        // Confirming the ticked picture finishes the child screen with result code 7. Feeding that
        // result to FaBuDongtai under the album intent returns the selection as the album would.
        assertEquals(7, shadowOf(children).getResultCode());
        shadowOf(fabu).receiveResult(album, 7, shadowOf(children).getResultIntent());
        // One chosen picture plus the grid's other cell gives 2 cells, against 1 before the pick.
        assertEquals(2, grid.getAdapter().getCount());

        ((EditText) fabu.findViewById(R.id.fabu_text)).setText("带图 " + phone);
        fabu.findViewById(R.id.btn_top_right).performClick();
        // The test polls until the newest post carries this body, since the picture upload and the
        // send both finish asynchronously.
        assertTrue(Screens.await(() -> Plaza.posts().getJSONObject(0).getString("body").equals("带图 " + phone), 20000));
        JSONObject post = Plaza.posts().getJSONObject(0);
        assertEquals(1, post.getJSONArray("photoList").length());
        // The stored photo list has exactly one entry, an http URL for the uploaded file rather
        // than the local path.
        assertTrue(post.getJSONArray("photoList").getString(0).startsWith("http://"));
        assertEquals("g4", post.getJSONObject("category").getString("id"));
    }
}
