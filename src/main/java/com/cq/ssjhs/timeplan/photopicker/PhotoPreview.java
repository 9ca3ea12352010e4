/*
 * Collects what the pager needs in a builder and hands it over as intent extras. The four keys are
 * package-private, and PhotoPagerActivity reads them back with the same names. setPhotos copies
 * each photo's path, and start puts the list, start index and two flags into an Intent for
 * PhotoPagerActivity, then launches it with startActivity rather than for a result.
 */
package com.cq.ssjhs.timeplan.photopicker;

import android.app.Activity;
import android.content.Intent;

import com.cq.ssjhs.timeplan.photopicker.entity.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览入口：用 builder 设置图片和选项，然后打开全屏的图片翻页页面。
 */
public class PhotoPreview {

    static final String EXTRA_PHOTOS = "PHOTOS";
    static final String EXTRA_CURRENT_ITEM = "CURRENT_ITEM";
    static final String EXTRA_PREVIEW_MODE = "PREVIEW_MODE";
    static final String EXTRA_SHOW_DELETE = "SHOW_DELETE";

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {

        private final ArrayList<String> paths = new ArrayList<>();
        /**
         * Defaults to 0, the first photo, if setCurrentItem is never called; both flags default to
         * false.
         */
        private int currentItem;
        private boolean previewMode;
        private boolean showDeleteButton;

        public PhotoPreviewBuilder setPhotos(List<Photo> photos) {
            // Clearing first makes a second call replace the list rather than add to it.
            paths.clear();
            for (Photo photo : photos) {
                paths.add(photo.getPath());
            }
            return this;
        }

        /**
         * The page the pager opens on.
         */
        public PhotoPreviewBuilder setCurrentItem(int currentItem) {
            this.currentItem = currentItem;
            return this;
        }

        /**
         * In preview mode a tap on a photo closes the page.
         */
        public PhotoPreviewBuilder setPreviewMode(boolean previewMode) {
            this.previewMode = previewMode;
            return this;
        }

        public PhotoPreviewBuilder setShowDeleteButton(boolean showDeleteButton) {
            this.showDeleteButton = showDeleteButton;
            return this;
        }

        /**
         * Can be called more than once; each call sends the builder's values as they are at that
         * moment.
         */
        public void start(Activity activity) {
            Intent intent = new Intent(activity, PhotoPagerActivity.class);
            intent.putStringArrayListExtra(EXTRA_PHOTOS, paths);
            intent.putExtra(EXTRA_CURRENT_ITEM, currentItem);
            intent.putExtra(EXTRA_PREVIEW_MODE, previewMode);
            intent.putExtra(EXTRA_SHOW_DELETE, showDeleteButton);
            activity.startActivity(intent);
        }
    }
}
