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
import com.example.tianxiazhilian.ui.activity.GuWenRenZhengActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The proof pictures picked for the advisor application, as local file paths. Each cell shows a
 * reduced copy of its file; its delete icon takes the picture out of the caller's list.
 */
public class MaterialAdapter extends BaseAdapter {

	private GuWenRenZhengActivity activity;
	private LayoutInflater inflater;
	private List<String> images = new ArrayList<String>();

	public MaterialAdapter(GuWenRenZhengActivity activity, List<String> images) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		// Kept by reference: a delete below changes the screen's own list.
		this.images = images;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		MaterialViewHolder holder;
		if (convertView == null) {
			holder = new MaterialViewHolder();
			convertView = inflater.inflate(R.layout.cailiao_img, null);
			holder.image = (ImageView) convertView.findViewById(R.id.cailiao_imagview);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.cailiao_delete);
			convertView.setTag(holder);
		} else {
			holder = (MaterialViewHolder) convertView.getTag();
		}
		holder.image.setImageBitmap(decodeSampled(images.get(position), 5));
		holder.deleteButton.setVisibility(View.VISIBLE);
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				images.remove(position);
				// The picker counts the pictures chosen so far; one fewer now.
				Application.retryCount--;
				notifyDataSetChanged();
				activity.refreshAddButton(images);
			}
		});
		return convertView;
	}

	/**
	 * Decodes a reduced copy (1/scale per side); an undecodable path leaves the cell empty.
	 */
	private Bitmap decodeSampled(String path, int scale) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, options);
	}

	class MaterialViewHolder {
		ImageView image;
		ImageView deleteButton;
	}
}
