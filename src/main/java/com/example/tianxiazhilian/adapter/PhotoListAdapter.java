/*
 * Shows photo thumbnails for FaBuDongtai from a list of file paths, where position 0 can act as an
 * add tile. When hasPlaceholder is false, position 0 draws the jiahao drawable, hides its delete
 * button and calls activity.openPictureAt on tap. Every other position decodes its file at reduced
 * size and shows a delete button. Deleting removes the path from the shared list, turns position 0
 * back into the add tile, passes the list to activity.updateImages and lowers the static
 * Application.retryCount.
 */
package com.example.tianxiazhilian.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Application;
import com.example.tianxiazhilian.ui.activity.FaBuDongtai;

import java.util.ArrayList;
import java.util.List;

public class PhotoListAdapter extends BaseAdapter {
    private FaBuDongtai activity;
    private List<String> photos = new ArrayList<String>();
    /**
     * False means position 0 is the add tile and its list entry is never decoded; true means
     * position 0 shows a real photo with a delete button.
     */
    boolean hasPlaceholder = false;
    int selectedPosition = 0;

    public PhotoListAdapter(FaBuDongtai activity, List<String> photos, boolean hasPlaceholder) {
        this.activity = activity;
        this.photos = photos;
        this.hasPlaceholder = hasPlaceholder;
    }

    public void updateData(FaBuDongtai activity, List<String> photos) {
        this.activity = activity;
        this.photos = photos;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int i) {
        return photos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        final ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();

            convertView = LayoutInflater.from(activity).inflate(R.layout.cailiao_img, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.cailiao_imagview);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.cailiao_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The same condition drives the image here, the delete button below and the tap handler.
        // Each branch sets its view fully because rows are recycled.
        if (position == 0 && !hasPlaceholder) {
            holder.imageView.setImageBitmap(null);
            holder.imageView.setBackgroundResource(R.drawable.jiahao);
        } else {
            // BitmapFactory rounds an inSampleSize of 5 down to the power of two 4, so a 4000×3000
            // photo decodes at 1000×750.
            holder.imageView.setImageBitmap(decodeSampled(photos.get(position).toString(), 5));
        }

        if (position == 0 && !hasPlaceholder) {
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on photo tiles do nothing; only the add tile responds.
                if (position == 0 && !hasPlaceholder) {
                    activity.openPictureAt(R.id.cailiao_imagview);
                }
            }
        });


        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes from the caller's own list, so the activity sees the change.
                // notifyDataSetChanged is not called here.
                selectedPosition = position;
                photos.remove(selectedPosition);
                hasPlaceholder = false;
                activity.updateImages(photos);

                // Remember to update the retryCount...
                Application.retryCount--;
            }
        });

        return convertView;
    }


    class ViewHolder {
        ImageView imageView;
        ImageView deleteButton;
    }


    /**
     * Decodes the file with scale used as inSampleSize. BitmapFactory.decodeFile returns null when
     * the file cannot be decoded, which leaves the ImageView empty.
     */
    private Bitmap decodeSampled(String path, int scale) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, options);
    }
}
