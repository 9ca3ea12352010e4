/*
 * Lists service cards from the caller's list of Article entries. setData forwards to updateData,
 * which swaps in the list and context and redraws. getView reuses recycled rows through a holder
 * kept in the view's tag. For each row it loads the picture through Universal Image Loader, sets
 * the name and binds a tap that starts the detail screen with that row's id.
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
import com.example.tianxiazhilian.model.Article;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.example.tianxiazhilian.ui.activity.ServiceDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Service cards (home tab and service tab): each row shows the service picture (getImage) and its
 * name (getName); a tap opens the service (ServiceDetailActivity, "urlId" = getId).
 */
public class ServiceAdapter extends BaseAdapter {

	/**
	 * Replaced in updateData, so a click starts the detail screen from the most recently given
	 * context.
	 */
	private Context context;
	private List<Article> services = new ArrayList<Article>();

	public ServiceAdapter(Context context, List<Article> services) {
		this.context = context;
		this.services = services;
	}

	/**
	 * Keeps the caller's list itself and redraws.
	 */
	public void setData(Context context, List<Article> services) {
		updateData(context, services);
	}

	public void updateData(Context context, List<Article> services) {
		this.context = context;
		this.services = services;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return services.size();
	}

	@Override
	public Object getItem(int position) {
		return services.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServiceViewHolder holder;
		// Only a brand-new row is inflated and looked up; a recycled one gets its holder back from
		// the tag.
		if (convertView == null) {
			holder = new ServiceViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fuwu_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.fuwu_img);
			holder.name = (TextView) convertView.findViewById(R.id.fuwu_name);
			convertView.setTag(holder);
		} else {
			holder = (ServiceViewHolder) convertView.getTag();
		}
		Article service = services.get(position);
		// An empty image (the screens store "" for a null one) shows the default drawable.
		if (service.getImage() == null || service.getImage().isEmpty()) {
			holder.image.setImageResource(R.drawable.defaultss);
		} else {
			// Caching in memory and on disk keeps rows from reloading when scrolled back. RGB_565
			// stores 2 bytes per pixel instead of 4, halving each bitmap's memory.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.showImageOnFail(R.drawable.defaultss)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			// The suffix is appended verbatim to the stored address before loading.
			ImageLoader.getInstance().displayImage(service.getImage() + "@!169lg",
					holder.image, options);
		}
		holder.name.setText(service.getName());
		// The id is copied into a final local for the anonymous listener, fixing it at bind time
		// rather than reading whatever list is current when the tap happens.
		final String serviceId = service.getId();
		// The listener is set again on every bind, so a recycled row never opens the service it
		// showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ServiceDetailActivity.class);
				intent.putExtra("urlId", serviceId);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ServiceViewHolder {
		ImageView image;
		TextView name;
	}
}
