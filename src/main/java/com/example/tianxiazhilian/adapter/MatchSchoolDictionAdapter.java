/*
 * Lists Category rows for the MatchSchoolDiction fragment, showing each row's father value with a
 * check image driven by a caller-supplied index-to-Boolean map. The constructor marks every
 * initial index unchecked in that shared map. Unlike the other single-choice adapters in this
 * package, a row tap leaves the map untouched and only forwards the row text to the fragment. Any
 * change to the checkmarks must therefore come back through setData from the owner.
 */
package com.example.tianxiazhilian.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.model.Category;
import com.example.tianxiazhilian.ui.fragment.MatchSchoolDiction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MatchSchoolDictionAdapter extends BaseAdapter{
	List<Category> items = new ArrayList<Category>();;
	/**
	 * Shared with the caller and read by getView; this class writes to it only in the constructor.
	 */
	private HashMap<Integer, Boolean> checkedMap = new HashMap<Integer,Boolean>();
	private LayoutInflater inflater;
	private MatchSchoolDiction fragment;
	private List<String> labels = new ArrayList<String>();
	boolean enabled = true;
	
	public MatchSchoolDictionAdapter(MatchSchoolDiction fragment, List<Category> items,HashMap<Integer, Boolean> checkedMap) {
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(fragment);
		this.items = items;
		this.checkedMap = checkedMap;
		for (int i = 0; i < items.size(); i++) {
			checkedMap.put(i, false);
		}
	}

	/**
	 * Replaces list and map as given and redraws; the new map needs an entry for each index of the
	 * new list, since getView unboxes it.
	 */
	public void setData(List<Category> items,HashMap<Integer, Boolean> checkedMap, int position) {
		this.items = items;
		this.checkedMap = checkedMap;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.matchalladapter, null);
			holder.title = (TextView) convertView.findViewById(R.id.match_text);
			holder.image = (ImageView) convertView.findViewById(R.id.match_img);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.xuexiao_relative);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.title.setText(items.get(position).getFather().toString());
		
		// The image follows the map exactly, so a row is shown checked only once the owner has put
		// true at its index.
		if (checkedMap.get(position)) {
			holder.image.setVisibility(View.VISIBLE);
		} else {
			holder.image.setVisibility(View.GONE);
		}
		
		// Re-attached on each bind so recycled rows forward the text of the category now at this
		// position.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the text is passed, not the index, so the fragment has to identify the row
				// by its father value.
				fragment.onStateSelected(items.get(position).getFather().toString());
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		TextView title;
		ImageView image;
		RelativeLayout layout;
	}
}
