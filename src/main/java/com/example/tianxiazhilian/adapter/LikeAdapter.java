/*
 * Shows each like on a post as one avatar cell. The screen passes its own list of Notification
 * entries, and update swaps in a new list and redraws. Each cell takes its picture address from
 * the sender's name and loads a small variant through Universal Image Loader. It falls back to the
 * user icon when the address is empty or the load fails.
 */
package com.example.tianxiazhilian.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.model.Notification;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Avatars of the users who liked a post. The liker is getSender(), whose getName() holds the
 * avatar address (as DongTaiDetail stores it when the user likes).
 */
public class LikeAdapter extends BaseAdapter {

	private Context context;
	private List<Notification> likes = new ArrayList<Notification>();

	public LikeAdapter(Context context, List<Notification> likes) {
		this.context = context;
		this.likes = likes;
	}

	/**
	 * Keeps the caller's list itself and redraws.
	 */
	public void update(Context context, List<Notification> likes) {
		this.context = context;
		this.likes = likes;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return likes.size();
	}

	@Override
	public Object getItem(int position) {
		return likes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LikeViewHolder holder;
		// A new cell is inflated and its holder stored in the tag only here; recycled cells reuse
		// that holder, so the findViewById lookup runs once per cell.
		if (convertView == null) {
			holder = new LikeViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.dianzan_item, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.dianzan_img);
			convertView.setTag(holder);
		} else {
			holder = (LikeViewHolder) convertView.getTag();
		}
		// Every entry needs a sender, since a null sender here throws.
		String avatar = likes.get(position).getSender().getName();
		// Both null and "" skip the loader and show the user icon directly.
		if (avatar == null || avatar.isEmpty()) {
			holder.avatar.setImageResource(R.drawable.app_icon_user);
		} else {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.app_icon_user)
					.showImageForEmptyUri(R.drawable.app_icon_user)
					.showImageOnFail(R.drawable.app_icon_user)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			// The suffix is appended verbatim to the stored address. The options show the user
			// icon while loading, for an empty address and on failure, so a cell never keeps a
			// recycled avatar.
			ImageLoader.getInstance().displayImage(avatar + "@!sq-sm", holder.avatar, options);
		}
		return convertView;
	}

	class LikeViewHolder {
		ImageView avatar;
	}
}
