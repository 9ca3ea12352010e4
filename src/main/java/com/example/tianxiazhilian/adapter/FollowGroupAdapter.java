package com.example.tianxiazhilian.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.model.Comment;
import com.example.tianxiazhilian.ui.activity.FaBuDongtai;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The followed groups to post into, one choice. A tick marks the chosen row, and a tap reports the
 * group's name (getContent) and id (getName) to FaBuDongtai, as GroupAdapter reads a group.
 */
public class FollowGroupAdapter extends BaseAdapter {
	private FaBuDongtai activity;
	private LayoutInflater inflater;
	private List<Comment> groups = new ArrayList<Comment>();
	private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

	public FollowGroupAdapter(FaBuDongtai activity, List<Comment> groups,
			HashMap<Integer, Boolean> checkedStates) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.groups = groups;
		this.checkedStates = checkedStates;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FollowGroupViewHolder holder;
		if (convertView == null) {
			holder = new FollowGroupViewHolder();
			convertView = inflater.inflate(R.layout.matchalladapter, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.match_text);
			holder.checkedIcon = (ImageView) convertView.findViewById(R.id.match_img);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.xuexiao_relative);
			convertView.setTag(holder);
		} else {
			holder = (FollowGroupViewHolder) convertView.getTag();
		}
		holder.nameView.setText(groups.get(position).getContent());
		// FaBuDongtai puts an entry for every position before building the adapter.
		if (checkedStates.get(position)) {
			holder.checkedIcon.setVisibility(View.VISIBLE);
		} else {
			holder.checkedIcon.setVisibility(View.GONE);
		}
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < groups.size(); i++) {
					checkedStates.put(i, i == position);
				}
				notifyDataSetChanged();
				activity.selectGroup(groups.get(position).getContent(),
						groups.get(position).getName());
			}
		});
		return convertView;
	}

	class FollowGroupViewHolder {
		TextView nameView;
		ImageView checkedIcon;
		RelativeLayout itemLayout;
	}
}
