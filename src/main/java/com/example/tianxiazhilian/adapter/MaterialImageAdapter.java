/*
 * Shows a list of image addresses, one thumbnail per row, each loaded through ImageLoader with a
 * fixed size suffix appended. updateData swaps the list and context and then redraws, and the
 * inflater from the constructor is kept.
 */
package com.example.tianxiazhilian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.app.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MaterialImageAdapter extends BaseAdapter {

	/**
	 * Each entry is an image address. getView appends a suffix to it and does not change the
	 * stored value.
	 */
	List<String> images = new ArrayList<String>();
	private LayoutInflater inflater;
	private Context context;

	public MaterialImageAdapter(Context context, List<String> images) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.images = images;

	}
	public void updateData(Context context, List<String> images) {
		this.context = context;
		this.images = images;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {

		return images.size();
	}

	@Override
	public Object getItem(int position) {

		return images.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		MaterialViewHolder holder;
		// A new row inflates cailiao_img and caches its image and delete views in the holder. A
		// recycled row reuses the holder from its tag.
		if (convertView == null) {
			holder = new MaterialViewHolder();
			convertView = inflater.inflate(R.layout.cailiao_img, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.cailiao_imagview);
			holder.deleteButton = (ImageView) convertView
					.findViewById(R.id.cailiao_delete);
			convertView.setTag(holder);
		} else {
			holder = (MaterialViewHolder) convertView.getTag();
		}
		  // Every bind starts a load for the current position's address, so a recycled row is
		  // pointed at its new image and not the one it showed before.
		  ImageLoader.loadFailPlaceholder(context, holder.image, images.get(position).toString()+"@!sq-sm");
			return convertView;
	}

	class MaterialViewHolder {
		ImageView image;
		ImageView deleteButton;
	}

}
