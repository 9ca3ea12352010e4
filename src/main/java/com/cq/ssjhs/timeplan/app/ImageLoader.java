/*
 * Static Glide shortcuts that each load a URL into an ImageView with a fixed placeholder, error
 * image and cache policy. Glide.with(context) binds each request to that context's lifecycle.
 */
package com.cq.ssjhs.timeplan.app;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cq.ssjhs.timeplan.R;

public final class ImageLoader {

    /**
     * Uses default disk caching; dontAnimate drops the crossfade, and the avatar image shows both
     * while loading and on failure.
     */
    public static void loadAvatar(Context context, ImageView view, String url) {
        Glide.with(context)
                .load(url)
                .placeholder(R.mipmap.app_img_user_avatar)
                .dontAnimate()
                .error(R.mipmap.app_img_user_avatar)
                .into(view);
    }

    /**
     * SOURCE stores the downloaded original rather than the resized result, so other sizes of the
     * same URL reuse it.
     */
    public static void loadStroke(Context context, ImageView view, String url) {
        Glide.with(context)
                .load(url)
                .placeholder(R.color.stroke)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .error(R.color.stroke)
                .into(view);
    }

    /**
     * Decodes as a still bitmap, so an animated GIF shows its first frame, scaled with fitCenter;
     * failures show the fail icon.
     */
    public static void loadBitmap(Context context, ImageView view, String url) {
        Glide.with(context)
                .load(url)
                .asBitmap()
                .fitCenter()
                .placeholder(R.color.placeholder)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.mipmap.app_img_fail_96)
                .into(view);
    }

    public static void loadPlaceholder(Context context, ImageView view, String url) {
        Glide.with(context)
                .load(url)
                .placeholder(R.color.placeholder)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.color.placeholder)
                .into(view);
    }

    /**
     * Same request as loadPlaceholder.
     */
    public static void loadFailPlaceholder(Context context, ImageView view, String url) {
        Glide.with(context)
                .load(url)
                .placeholder(R.color.placeholder)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.color.placeholder)
                .into(view);
    }

    /**
     * The caller's rid serves as both the placeholder and the error image.
     */
    public static void loadWithResource(Context context, ImageView view, String url, int rid) {
        Glide.with(context)
                .load(url)
                .placeholder(rid)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(rid)
                .into(view);
    }

    /**
     * Bounds the decode to size by size pixels and skips disk caching; thumbnailSize is a
     * fraction, so 0.25 with size 400 first shows a roughly 100-pixel preview while the full image
     * loads.
     */
    public static void loadThumbnail(Context context, int size, float thumbnailSize, ImageView view, String url) {
        Glide.with(context)
                .load(url)
                .asBitmap()
                .override(size, size)
                .placeholder(R.color.translucent)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.mipmap.app_img_fail_96)
                .thumbnail(thumbnailSize)
                .into(view);
    }

}
