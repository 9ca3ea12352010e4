/*
 * Fills a grid of University cells with a logo and an English name. Tapping a cell opens
 * XuexiaoDetailsActivity with that University as the "university" extra. The logo URL is the first
 * entry of getCategories with a size suffix, loaded through Universal Image Loader.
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
import com.example.tianxiazhilian.model.University;
import com.example.tianxiazhilian.ui.fragment.XuexiaoDetailsActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UniversityGridAdapter extends BaseAdapter {

	private Context context;
	private List<University> universities = new ArrayList<>();

	public UniversityGridAdapter(Context context,
			List<University> universities) {
		this.context = context;
		this.universities = universities;

	}

	@Override
	public int getCount() {
		return universities.size();
	}

	@Override
	public Object getItem(int position) {
		return universities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		UniversityViewHolder holder;
		
		if (convertView == null) {
			holder = new UniversityViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.school_gridview_item, null);
			holder.logoView=(ImageView) convertView.findViewById(R.id.gridview_img);
			holder.nameView=(TextView) convertView.findViewById(R.id.university_name);
			convertView.setTag(holder);
		}else{
			holder=(UniversityViewHolder) convertView.getTag();
		}
		
		// With no categories, the drawable is cleared before the default background is set, so a
		// reused cell does not keep the previous university's image on top.
		if (universities.get(position).getCategories()==null||universities.get(position).getCategories().size() == 0) {
			holder.logoView.setImageDrawable(null);
			holder.logoView.setBackgroundResource(R.drawable.defaultss);
		} else {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.showImageOnFail(R.drawable.app_icon_user)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			// The first category is used as the image URL with "@!169lg" appended; a failed load
			// shows the user icon.
			ImageLoader.getInstance()
					.displayImage(universities.get(position).getCategories().get(0).toString()+"@!169lg",
							holder.logoView, options);
		}
		
		// A null English name leaves the caption as the reused cell last had it.
		if (universities.get(position).getEnglishName()!=null) {
			holder.nameView.setText(universities.get(position).getEnglishName().toString());
		}
		
		// Set on every bind so that the captured position matches the cell being shown.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(context, XuexiaoDetailsActivity.class);
				intent.putExtra("university", universities.get(position));
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	class UniversityViewHolder{
		ImageView logoView;
		TextView nameView;
	}

}
