/*
 * Backs a grid of thumbnails built from a list of image URL strings, and opens a full-picture
 * screen when a cell is tapped. getView loads each non-null URL through Universal Image Loader
 * with memory and disk caching. A null entry, or a failed load, shows the user icon instead. The
 * click handler sends the whole URL list and the tapped position to LookPictureActivity.
 */
package com.example.tianxiazhilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.ui.activity.LookPictureActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<String> imageUrls = new ArrayList<String>();
	
	public ImageGridAdapter(Context context, List<String> imageUrls) {
		this.context = context;
		// The caller must pass an ArrayList, or this cast throws ClassCastException. The list is
		// kept by reference and is later sent whole as a Serializable Intent extra.
		this.imageUrls = (ArrayList<String>) imageUrls;
	}

	@Override
	public int getCount() {
		return imageUrls.size();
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.gridview_img);
			viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.relative);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (imageUrls.get(position) == null) {
			// A null URL sets the icon as the cell's background rather than as the image content.
			viewHolder.image.setBackgroundResource(R.drawable.app_icon_user);
		} else {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageOnFail(R.drawable.app_icon_user)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The fixed suffix "@!sq-md" is added only for the thumbnail load; the viewer receives the
		// URLs without it.
		ImageLoader.getInstance().displayImage(imageUrls.get(position).toString() + "@!sq-md", viewHolder.image, options);
		}
		
		// The listener is set again on every bind, so that a recycled cell captures the current
		// final position rather than the position it had when it was created.
		viewHolder.container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LookPictureActivity.class);
				intent.putExtra("imgurl", imageUrls);
				intent.putExtra("position", position);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView image;
		RelativeLayout container;
	}

}
