/*
 * Shows the photo paths that PhotoPreview packs into the intent in a full-screen pager. onCreate
 * reads the list and flags, shows or hides the delete view, attaches PhotoAdapter and jumps to the
 * requested item. The page-change listener and every delete refresh the "n/total" counter. A
 * delete edits paths in place, and that same list is counted by the adapter and returned as the
 * result, so the adapter is notified after each removal.
 */
package com.cq.ssjhs.timeplan.photopicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cq.ssjhs.timeplan.R;
import com.cq.ssjhs.timeplan.app.ImageLoader;
import com.lzj.arch.app.PassiveActivity;
import com.lzj.arch.core.Contract;

import java.util.ArrayList;

/**
 * 全屏图片翻页：从 PhotoPreview 给出的图片开始于当前项，可选删除按钮。
 */
public class PhotoPagerActivity extends PassiveActivity<Contract.Presenter> implements View.OnClickListener {

    /**
     * There is one list, edited in place, and it is shared by the adapter, the counter and the
     * result intent.
     */
    private ArrayList<String> paths;
    /**
     * Read once in onCreate; each page that instantiateItem builds checks it to decide whether a
     * tap finishes the screen.
     */
    private boolean previewMode;
    private ViewPager pager;
    private TextView indexView;
    private PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.app_activity_photo_pager);
        Intent intent = getIntent();
        paths = intent.getStringArrayListExtra(PhotoPreview.EXTRA_PHOTOS);
        previewMode = intent.getBooleanExtra(PhotoPreview.EXTRA_PREVIEW_MODE, false);

        pager = (ViewPager) findViewById(R.id.photo_pager);
        indexView = (TextView) findViewById(R.id.photo_index);
        View deleteView = findViewById(R.id.photo_delete);
        // The delete view shows only when the extra is true; a missing extra defaults to false and
        // hides it.
        deleteView.setVisibility(intent.getBooleanExtra(PhotoPreview.EXTRA_SHOW_DELETE, false) ? View.VISIBLE : View.GONE);
        deleteView.setOnClickListener(this);

        adapter = new PhotoAdapter();
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        // Jumps to the starting page without the sliding animation; the showIndex call below then
        // sets the counter for that page.
        pager.setCurrentItem(intent.getIntExtra(PhotoPreview.EXTRA_CURRENT_ITEM, 0), false);
        showIndex();
    }

    /**
     * Delete removes the current photo; the remaining ones are the page's result. The page closes
     * when the last one is gone.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.photo_delete) {
            // Removes the photo at the current page's index. For example, with 3 photos and page
            // index 1 showing, the middle photo goes and the counter becomes "2/2".
            paths.remove(pager.getCurrentItem());
            // The result is set before any finish, so the caller gets the shortened list even when
            // the screen closes because the list is empty.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPreview.EXTRA_PHOTOS, paths));
            if (paths.isEmpty()) {
                finish();
                return;
            }
            // paths changed under the adapter; because getItemPosition returns POSITION_NONE,
            // every page is rebuilt from the new positions.
            adapter.notifyDataSetChanged();
            showIndex();
        }
    }

    private void showIndex() {
        // Pager positions count from 0, so index 0 of 4 photos reads "1/4".
        indexView.setText((pager.getCurrentItem() + 1) + "/" + paths.size());
    }

    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new ImageView filled by ImageLoader from the path at its position.
            // The view is also the key object returned, which isViewFromObject compares by
            // identity.
            ImageView imageView = new ImageView(container.getContext());
            if (previewMode) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoader.loadBitmap(PhotoPagerActivity.this, imageView, paths.get(position));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned as the key.
            container.removeView((View) object);
        }

        /**
         * Pages are rebuilt after a delete, so each shows the photo now at its position.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
