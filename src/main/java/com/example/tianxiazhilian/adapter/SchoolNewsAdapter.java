/*
 * Feeds a news list from ActivityItem objects, using a large-image layout for every third row and
 * a small-image layout for the rest. getItemViewType picks the layout from the position alone.
 * getView then inflates or recycles the matching holder and fills the image, summary, formatted
 * time and two counters. Images load asynchronously through the shared ImageLoader and fall back
 * to a default drawable when the source is null or loading fails. Tapping a row opens
 * SchoolDetailActivity with the item attached.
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
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.model.ActivityItem;
import com.example.tianxiazhilian.ui.activity.SchoolDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SchoolNewsAdapter extends BaseAdapter{
	private Context context;
	private List<ActivityItem> items = new ArrayList<ActivityItem>();
	private LayoutInflater inflater;
	
	public SchoolNewsAdapter(Context context,List<ActivityItem> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}
	
	
	/**
	 * With 0-based positions, (position+1)%3==0 gives type 2 at positions 2, 5, 8 and so on;
	 * position 4 gives 5%3=2, so it gets type 1.
	 */
	@Override
	public int getItemViewType(int position) {
		// every third row uses the big image layout
		if ((position+1) % 3==0) return 2;
		return 1;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	
	/**
	 * The list expects type ids below this count; only 1 and 2 are returned, so 3 covers both.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageHolder holder = null;
		BigImageHolder big_holder = null;
		// The type decides which layout to inflate and which holder class the tag is cast to. The
		// list recycles views only within the same type, so the cast in the recycle branch matches
		// the view it gets.
		int type = getItemViewType(position);
		if (convertView == null) {
			if (type == 2) {
				big_holder = new BigImageHolder();
				convertView = inflater.inflate(R.layout.information_bigimage_item, null);
				big_holder.image = (ImageView) convertView.findViewById(R.id.information_bigimageitem_img);
				big_holder.title = (TextView) convertView.findViewById(R.id.information_bigimageitem_title);
				big_holder.time = (TextView) convertView.findViewById(R.id.information_bigimageitem_time);
				big_holder.lookerCount = (TextView) convertView.findViewById(R.id.information_bigimageitem_looker_much);
				big_holder.commentCount = (TextView) convertView.findViewById(R.id.information_bigimageitem_comment_much);
				// A null creator-name value shows the default drawable as background. Otherwise
				// that value plus the large-layout suffix is loaded as the image source, cached in
				// memory and on disk, and decoded as RGB_565 at 2 bytes per pixel.
				if (items.get(position).getCreatorName()==null) {
					big_holder.image.setBackgroundResource(R.drawable.defaultss);
				} else {
					DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.drawable.defaultss).bitmapConfig(Bitmap.Config.RGB_565).build();
					ImageLoader.getInstance().displayImage(items.get(position).getCreatorName()+"@!169lg", big_holder.image, options);
				}
				big_holder.title.setText(items.get(position).getSummary());
				// The creator-id value is formatted as the time text; the read count and the item
				// id fill the looker and comment counters.
				big_holder.time.setText(SharedPrefsHelper.formatTimestamp(items.get(position).getCreatorId()));
				big_holder.lookerCount.setText(""+items.get(position).getReadCount());
				big_holder.commentCount.setText(""+items.get(position).getItemId());
				convertView.setTag(big_holder);
			} else {
				holder = new ImageHolder();
				convertView = inflater.inflate(R.layout.shouyezixunall, null);
				holder.image = (ImageView) convertView.findViewById(R.id.matchscholl_img);
				holder.title = (TextView) convertView.findViewById(R.id.matchscholl_title);
				holder.time = (TextView) convertView.findViewById(R.id.matchscholl_time);
				holder.lookerCount = (TextView) convertView.findViewById(R.id.looker_much);
				holder.commentCount = (TextView) convertView.findViewById(R.id.comment_much);
				// Hidden on every small row inflated here; nothing in the recycle branch shows it
				// again, so recycled small rows keep it hidden.
				convertView.findViewById(R.id.img_bighumb).setVisibility(View.GONE);
				if (items.get(position).getCreatorName()==null) {
					holder.image.setBackgroundResource(R.drawable.defaultss);
				} else {
					DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.drawable.defaultss).bitmapConfig(Bitmap.Config.RGB_565).build();
					// The small layout requests the same source with the small-size suffix instead
					// of the large one.
					ImageLoader.getInstance().displayImage(items.get(position).getCreatorName()+"@!169sm", holder.image, options);
				}
				holder.title.setText(items.get(position).getSummary());
				holder.time.setText(SharedPrefsHelper.formatTimestamp(items.get(position).getCreatorId()));
				holder.lookerCount.setText(""+items.get(position).getReadCount());
				holder.commentCount.setText(""+items.get(position).getItemId());
				convertView.setTag(holder);
			}
		} else {
			if (type==2) {
				big_holder = (BigImageHolder) convertView.getTag();
				// On recycle, the earlier bitmap is cleared before the default background is set,
				// so a row with no image source does not keep the previous row's picture.
				if (items.get(position).getCreatorName()==null) {
					big_holder.image.setImageDrawable(null);
					big_holder.image.setBackgroundResource(R.drawable.defaultss);
				} else {
					DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.drawable.defaultss).bitmapConfig(Bitmap.Config.RGB_565).build();
					ImageLoader.getInstance().displayImage(items.get(position).getCreatorName()+"@!169lg", big_holder.image, options);
				}
				big_holder.title.setText(items.get(position).getSummary());
				big_holder.time.setText(SharedPrefsHelper.formatTimestamp(items.get(position).getCreatorId()));
				big_holder.lookerCount.setText(""+items.get(position).getReadCount());
				big_holder.commentCount.setText(""+items.get(position).getItemId());
			} else {
				// The recycle branches repeat the same binding as inflation, because a reused view
				// still holds the data of whatever row it last showed.
				holder = (ImageHolder) convertView.getTag();
				if (items.get(position).getCreatorName()==null) {
					holder.image.setImageDrawable(null);
					holder.image.setBackgroundResource(R.drawable.defaultss);
				} else {
					DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.drawable.defaultss).bitmapConfig(Bitmap.Config.RGB_565).build();
					ImageLoader.getInstance().displayImage(items.get(position).getCreatorName()+"@!169sm", holder.image, options);
				}
				holder.title.setText(items.get(position).getSummary());
				holder.time.setText(SharedPrefsHelper.formatTimestamp(items.get(position).getCreatorId()));
				holder.lookerCount.setText(""+items.get(position).getReadCount());
				holder.commentCount.setText(""+items.get(position).getItemId());
			}
		}
		
		// Attached on every bind so a recycled view opens the item now at this position. The title
		// value goes in as urlId and the whole item as a Serializable extra, so the cast requires
		// ActivityItem to implement Serializable.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SchoolDetailActivity.class);
    			intent.putExtra("urlId", items.get(position).getTitle());
    			intent.putExtra("entity", (Serializable) items.get(position));
    			intent.toUri(Intent.URI_INTENT_SCHEME);
    			context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Cached views of a small-image row, kept as a separate class from BigImageHolder so each
	 * layout's tag casts to its own holder.
	 */
	class ImageHolder {
		ImageView image;
		TextView title;
		TextView time;
		TextView lookerCount;
		TextView commentCount;
	}
	
	class BigImageHolder {
		ImageView image;
		TextView title;
		TextView time;
		TextView lookerCount;
		TextView commentCount;
	}
	
	
	
	
	
}
