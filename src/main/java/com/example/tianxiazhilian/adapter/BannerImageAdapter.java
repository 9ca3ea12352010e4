/*
 * Backs an endless banner: getCount reports Integer.MAX_VALUE, and getView maps each position back
 * onto the URL list by remainder, so the images repeat. Each URL is loaded through Universal Image
 * Loader with a size suffix, and an empty list shows a default image instead.
 */
package com.example.tianxiazhilian.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cq.ssjhs.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BannerImageAdapter extends BaseAdapter {

    private Context context;
    private List<String> imageUrls;
    private List<ImageView> imageViews;
    private LayoutInflater inflater;
    private boolean looping;

    public BannerImageAdapter(Context context,
                              List<String> imageUrls) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // getItem indexes the list directly, without the remainder that getView uses.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        BannerViewHolder holder = null;
        if (convertView == null) {

            holder = new BannerViewHolder();
            convertView = inflater.inflate(R.layout.detail_viewflow_item, null);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.imgView);
            convertView.setTag(holder);
        } else {
            holder = (BannerViewHolder) convertView.getTag();
        }

        // Checked first because the remainder below would divide by zero on an empty list.
        if (imageUrls.size() == 0) {
            holder.imageView.setBackgroundResource(R.drawable.defaultss);
        } else {

            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            // position % size wraps the index, so with 3 URLs position 7 loads index 1. "@!169lg"
            // is appended to each URL, and images are cached in memory and on disk as RGB_565.
            ImageLoader
                    .getInstance()
                    .displayImage(imageUrls.get(position % imageUrls.size()).toString()+"@!169lg",
                            holder.imageView, options);

        }

        return convertView;
    }

    class BannerViewHolder {
        ImageView imageView;
        RelativeLayout layout;
    }

}
