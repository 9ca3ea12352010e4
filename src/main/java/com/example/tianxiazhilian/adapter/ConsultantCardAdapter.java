/*
 * Binds a list of User records to card rows that show an image, a title line and one intro line,
 * and opens LookPersonHomeActivity for the tapped user. Either constructor fixes the Context used
 * to inflate rows and to start the activity; setData later swaps the list and the fragment but
 * keeps that Context. getView reuses recycled rows through a tag-held view holder and sets every
 * shown field on each call, so no value lingers from the row's previous user.
 */
package com.example.tianxiazhilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.ui.activity.LookPersonHomeActivity;
import com.example.tianxiazhilian.ui.fragment.HomeFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ConsultantCardAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * The list is held by reference, and getCount, getItem and the click handler all read whatever
	 * list was set last.
	 */
	List<User> items = new ArrayList<User>();

	private HomeFragment fragment;
	/**
	 * Constructor
	 * 
	 */
	public ConsultantCardAdapter(Context context, List<User> items) {
		this.items = items;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public ConsultantCardAdapter(HomeFragment fragment, List<User> items) {
		this.items = items;
		this.fragment = fragment;
		// The Activity is read once here, so the fragment must already be attached to an Activity
		// when this constructor runs.
		this.context = fragment.getActivity();
		this.inflater = LayoutInflater.from(fragment.getActivity());
	}
	
	public void setData(HomeFragment fragment, List<User> items) {
		this.items = items;
		this.fragment = fragment;
		notifyDataSetChanged();
	}

	class ConsultantCardViewHolder {
		ImageView logo;
		TextView name;
	    TextView intro;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) {
		ConsultantCardViewHolder holder;
		if (view == null) {
			holder = new ConsultantCardViewHolder();
			view = inflater.inflate(R.layout.guwenitem, null);

			holder.logo = (ImageView) view.findViewById(R.id.logo);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.intro = (TextView) view.findViewById(R.id.guwen);
			view.setTag(holder);
		} else {
			holder = (ConsultantCardViewHolder) view.getTag();
		}
		
		// The image address is getName() plus a fixed suffix; a null or empty value shows the
		// default drawable directly and never reaches ImageLoader.
		if (items.get(position).getName() != null
				&& !items.get(position).getName().isEmpty()) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.defaultss)
					.showImageForEmptyUri(R.drawable.defaultss)
					.showImageOnFail(R.drawable.defaultss)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(
					items.get(position).getName() + "@200w_200h_1e_1c_15-2ci",
					holder.logo, options);
		} else {
			holder.logo.setImageResource(R.drawable.defaultss);

		}
		// The title falls back to getPhone() when getCity() is null or empty.
		if(items.get(position).getCity() != null && !items.get(position).getCity().isEmpty())
		{
			holder.name.setText(items.get(position).getCity());
		}
		else
		{
			holder.name.setText(items.get(position).getPhone());
		}
		
		// getProfile() must not be null. Only the first country is shown.
		if(items.get(position).getProfile().getCountryList() != null
				&& items.get(position).getProfile().getCountryList().size() != 0)
		{
			String intro = items.get(position).getProfile().getCountryList().get(0).toString();
			
			holder.intro.setText(intro);
		}
		else
		{
			holder.intro.setText("");
		}
		
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,
						LookPersonHomeActivity.class);
				
				// The user is fetched when the tap happens, using the position captured at bind
				// time, so if setData swaps the list in between, the new list's entry at that
				// index is opened.
				User user = items.get(position);

				Bundle bundle = new Bundle();
				// putSerializable needs User to be Serializable; the receiving activity reads the
				// bundle from extra "data" and then the user under key "entity".
				bundle.putSerializable("entity", user);
				intent.putExtra("data", bundle);
				
				context.startActivity(intent);
			}

		});
		
		return view;
	}
	
}
