package com.example.tianxiazhilian.adapter;

import android.content.Context;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of Article entries shown as schools, using the same cell layout as UniversityGridAdapter.
 * getImage is the image URL and getName the caption. No click handling is set here.
 */
public class SchoolGridAdapter extends BaseAdapter {

	private Context context;
	private List<Article> schools = new ArrayList<>();

	public SchoolGridAdapter(Context context,
			List<Article> schools) {
		this.context = context;
		this.schools = schools;
	}

	@Override
	public int getCount() {
		return schools.size();
	}

	@Override
	public Object getItem(int position) {
		return schools.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		SchoolViewHolder holder;

		if (convertView == null) {
			holder = new SchoolViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.school_gridview_item, null);
			holder.logoView = (ImageView) convertView
					.findViewById(R.id.gridview_img);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.university_name);
			convertView.setTag(holder);
		} else {
			holder = (SchoolViewHolder) convertView.getTag();
		}

		// A null image shows the default image. Otherwise the URL is loaded with the suffix
		// "@!169sm".
		if (schools.get(position).getImage() == null) {
			holder.logoView.setImageDrawable(null);
			holder.logoView.setBackgroundResource(R.drawable.defaultss);
		} else {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.showImageOnFail(R.drawable.app_icon_user)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader
					.getInstance()
					.displayImage(schools.get(position).getImage().toString()+"@!169sm",
							holder.logoView, options);
		}

		// A null name leaves the caption text as it was.
		if (schools.get(position).getName() != null) {
			holder.nameView.setText(schools.get(position).getName()
					.toString());
		}

		return convertView;
	}

	class SchoolViewHolder {
		ImageView logoView;
		TextView nameView;
	}

}
