/*
 * Offers six fixed degree options as buttons in a single-choice list for ZhiNengXuanXiaoActivity.
 * Each Option carries its own selected flag instead of a separate map. A tap passes the label to
 * the activity's setDegree, then marks only the tapped option selected and redraws. getView styles
 * the selected option with a highlighted background and text color. resetItems rebuilds the same
 * six options, all unselected, to clear the choice.
 */
package com.example.tianxiazhilian.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.model.Option;
import com.example.tianxiazhilian.ui.activity.ZhiNengXuanXiaoActivity;
import com.lzj.arch.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ZhiNengCategoryAdapter extends BaseAdapter {
	/**
	 * Owned by this adapter: filled in the constructor, rebuilt by resetItems, and its selected
	 * flags are changed by the click handler.
	 */
	private List<Option> items = new ArrayList<Option>();;
	ZhiNengXuanXiaoActivity activity;
	private LayoutInflater inflater;
	/**
	 * Builds the six options in this fixed order, all unselected, so positions 0 to 5 map to them
	 * and the last label sits at index 5.
	 */
	public ZhiNengCategoryAdapter(ZhiNengXuanXiaoActivity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		Option option = new Option();
		option.setLabel("初中");
		option.setSelected(false);
		items.add(option);
		Option option1 = new Option();
		option1.setLabel("高中");
		option1.setSelected(false);
		items.add(option1);
		
		Option option2 = new Option();
		option2.setLabel("本科");
		option2.setSelected(false);
		items.add(option2);
		Option option3 = new Option();
		option3.setLabel("硕士");
		option3.setSelected(false);
		items.add(option3);
		Option option4 = new Option();
		option4.setLabel("博士");
		option4.setSelected(false);
		items.add(option4);
		Option option5 = new Option();
		option5.setLabel("语言课程");
		option5.setSelected(false);
		items.add(option5);
	}
	
	/**
	 * Replaces the list with a new one rather than clearing flags, then redraws. The option order
	 * must stay the same as in the constructor, because getView treats position 5 specially.
	 */
	public void resetItems(ZhiNengXuanXiaoActivity activity){
		this.items = new ArrayList<Option>();
		Option option = new Option();
		option.setLabel("初中");
		option.setSelected(false);
		items.add(option);
		Option option1 = new Option();
		option1.setLabel("高中");
		option1.setSelected(false);
		items.add(option1);
		
		Option option2 = new Option();
		option2.setLabel("本科");
		option2.setSelected(false);
		items.add(option2);
		Option option3 = new Option();
		option3.setLabel("硕士");
		option3.setSelected(false);
		items.add(option3);
		Option option4 = new Option();
		option4.setLabel("博士");
		option4.setSelected(false);
		items.add(option4);
		Option option5 = new Option();
		option5.setLabel("语言课程");
		option5.setSelected(false);
		items.add(option5);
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
			convertView = inflater.inflate(R.layout.zhineng_item, null);
			holder.button = (Button) convertView.findViewById(R.id.rbtn_quanbu);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.relative_fuwu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// the last option is shown on the separate text button
		if (position==5 && holder.textButton!=null) {
			holder.button.setVisibility(View.GONE);
			if (holder.textButton!=null) {
				holder.textButton.setVisibility(View.VISIBLE);
				if (items.get(position).getSelected()) {
					holder.textButton.setBackgroundResource(R.drawable.graybutton_bianse);
					holder.textButton.setTextColor(activity.getResources().getColor(R.color.cuiluse));
				} else {
					holder.textButton.setBackgroundResource(R.drawable.graybutton);
					holder.textButton.setTextColor(activity.getResources().getColor(R.color.gray));
				}
				holder.textButton.setText(items.get(position).getLabel());
			}
		} else {
			holder.button.setVisibility(View.VISIBLE);
			ViewUtils.setVisible(holder.textButton, false);
			// Both the selected case (graybutton_bianse with cuiluse text) and the unselected case
			// (graybutton with gray text) are set on every bind, so a recycled row does not keep
			// the styling of another option.
			if (items.get(position).getSelected()) {
				holder.button.setBackgroundResource(R.drawable.graybutton_bianse);
				holder.button.setTextColor(activity.getResources().getColor(R.color.cuiluse));
			} else {
				holder.button.setBackgroundResource(R.drawable.graybutton);
				holder.button.setTextColor(activity.getResources().getColor(R.color.gray));
			}
			holder.button.setText(items.get(position).getLabel());
		}
		
		// Attached to the row layout on each bind, so a recycled view acts for the option now at
		// this position.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// setDegree runs before the flags change, so while the activity handles it the
				// previously chosen option is still marked.
				activity.setDegree(items.get(position).getLabel().toString());
				// Tapping position 3 leaves only index 3 selected and the other five false,
				// whatever was selected before.
				for (int i = 0; i < items.size(); i++) {
					if (i == position) {
						items.get(i).setSelected(true);
					} else {
						items.get(i).setSelected(false);
					}
				}
				// Called once after every flag is set, so all visible buttons restyle together.
				ZhiNengCategoryAdapter.this.notifyDataSetChanged();
			}
		});
		return convertView;
	}
	/**
	 * Cached views of one inflated zhineng_item row, stored in its tag for reuse.
	 */
	class ViewHolder {
		Button button;
		RelativeLayout layout;
		Button textButton;
	}
}
