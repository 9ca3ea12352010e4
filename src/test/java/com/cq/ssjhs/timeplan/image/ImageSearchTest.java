/*
 * Checks the image search page against the stub's image set. It hosts ImageFragment in a bare
 * FragmentActivity and reads the results out of its RecyclerView adapter. A search types into the
 * input and clicks the search button, while a load past the end calls the presenter's
 * onScrolledToEnd directly. Each step waits with Screens.await until the adapter count reaches the
 * expected total. bind creates and binds a view holder off-screen, so an item's URL tag and height
 * can be read without laying out the grid. open sets the host, page and grid fields that every
 * helper uses, so each test calls open first.
 */
package com.cq.ssjhs.timeplan.image;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Screens;
import com.cq.ssjhs.timeplan.photopicker.PhotoPagerActivity;
import com.lzj.arch.app.collection.CollectionContract;

import org.junit.Test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Image search: the stub's image set by keyword, paged by pn/rn, in a two-column grid. */
@RunWith(RobolectricTestRunner.class)
public class ImageSearchTest {

    private FragmentActivity host;
    private ImageFragment page;
    private RecyclerView grid;

    /** The page in a plain host (nothing in the program starts it); waits for its first load. */
    private void open() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        page = new ImageFragment();
        // commitNow attaches the fragment synchronously, so its views can be looked up on the very
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        grid = (RecyclerView) host.findViewById(R.id.collection);
        // The fragment starts its first load by itself, with no search click.
        assertTrue(Screens.await(() -> count() == 3, 20000)); // 重庆小吃: three images in the set
    }

    private int count() {
        // A missing adapter counts as zero, so await can poll before the first load has set one.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount();
    }

    private void search(String word, int expected) throws Exception {
        ((EditText) host.findViewById(R.id.input)).setText(word);
        host.findViewById(R.id.search).performClick();
        assertTrue(Screens.await(() -> count() == expected, 20000));
    }

    private void loadMore(int expected) throws Exception {
        ((CollectionContract.Presenter) page.getPresenter()).onScrolledToEnd();
        assertTrue(Screens.await(() -> count() == expected, 20000));
    }

    /** Binds item i; returns its view holder (image URL as the tag, height in the layout params). */
    @SuppressWarnings("unchecked")
    private RecyclerView.ViewHolder bind(int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = grid.getAdapter();
        // A fresh FrameLayout serves as the parent and 0 as the view type, bypassing the grid's
        // own recycling.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        adapter.onBindViewHolder(holder, i);
        return holder;
    }

    private String url(int i) {
        // the plain tag is free because GlideModuleImpl (declared in the manifest) moved Glide's to R.id.glide
        return bind(i).itemView.findViewById(R.id.iv).getTag().toString();
    }

    private int height(int i) {
        // The height is read from the layout params set at bind time, not from a measured view.
        return bind(i).itemView.getLayoutParams().height;
    }

    private static int heightOf(int width, int height) {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The expected height is the image's aspect ratio scaled to half the display width, that
        // is one column of two. For a 600x400 image on a display 480 wide: 400 / 600 * 240 = 160.
        return (int) ((double) height / width * (wm.getDefaultDisplay().getWidth() / 2.0));
    }

    @Test
    public void keywordGivesTwoColumnGridAndTapOpensPreview() throws Exception {
        open();
        // The grid uses a staggered layout with two spans.
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("http://img.example/search/img1.png", url(0));
        assertEquals(heightOf(600, 400), height(0));
        assertEquals(heightOf(400, 600), height(1));

        // A search replaces the list instead of appending to it: 2 results follow the first 3.
        search("猫", 2); // titles and words: 橘猫, 布偶猫
        assertEquals("http://img.example/search/img15.png", url(0));
        // Clicking the second item's image starts the preview with only that image's URL, at index
        // 0, in preview mode and without delete.
        bind(1).itemView.findViewById(R.id.iv).performClick();
        Intent preview = shadowOf(host).getNextStartedActivity();
        assertEquals(PhotoPagerActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("[http://img.example/search/img16.png]", preview.getStringArrayListExtra("PHOTOS").toString());
        assertTrue(preview.getBooleanExtra("PREVIEW_MODE", false));
        assertFalse(preview.getBooleanExtra("SHOW_DELETE", true));
        assertEquals(0, preview.getIntExtra("CURRENT_ITEM", -1));
    }

    @Test
    public void loadMoreFetchesTheNextOffsetAndKeepsEveryHeight() throws Exception {
        open();
        // 可爱: img11 (600x400), img12 (400x600), img15 (600x400), img16 (400x600); the stub starts a
        // page at pn modulo the four matches
        search("可爱", 4);
        assertEquals("http://img.example/search/img11.png", url(0)); // pn 60
        // Each load moves pn on by 30 and appends the stub's four matches; because the stub starts
        // each page at pn modulo four, page two begins at img15.
        loadMore(8);
        assertEquals("http://img.example/search/img15.png", url(4)); // pn 90
        loadMore(12);
        assertEquals("http://img.example/search/img11.png", url(8)); // pn 120
        // Pages at pn 60 and 120 both start at the first match, so their heights agree item by
        // item; the pn 90 page starts two matches later, hence the (i + 2) % 4 shift.
        int[] expected = {heightOf(600, 400), heightOf(400, 600), heightOf(600, 400), heightOf(400, 600)};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], height(i));
            assertEquals(expected[(i + 2) % 4], height(4 + i));
            assertEquals(expected[i], height(8 + i));
        }
        loadMore(16); // pn 150
        // a new search starts again at pn 60
        search("可爱", 4);
        assertEquals("http://img.example/search/img11.png", url(0));
    }

    @Test
    public void aFailedLoadCanBeRetried() throws Exception {
        open();
        ImagePresenter presenter = (ImagePresenter) page.getPresenter();
        // The default selector is kept so that the finally block can restore it; otherwise the
        // refusing proxy would also catch later requests in the same JVM.
        ProxySelector direct = ProxySelector.getDefault();
        // the next request goes through a proxy nobody answers on, so it fails
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            // The model reports loading as soon as the call returns and clears the flag once the
            // request fails.
            presenter.onScrolledToEnd();
            assertTrue(presenter.getModel().isLoading());
            assertTrue(Screens.await(() -> !presenter.getModel().isLoading(), 20000));
        } finally {
            ProxySelector.setDefault(direct);
        }
        // The failed load adds nothing, and the next load after it succeeds and adds three more.
        assertEquals(3, count());
        loadMore(6);
    }
}
