/*
 * Feeds a ListView with advisor rows built from a List<User>, reusing each row's views through a
 * holder cached in the view's tag. getView reads every shown field of the User at the position and
 * falls back to a default when a value is null or empty, so a recycled row never keeps the
 * previous advisor's text or icon. updateData swaps in a new list and triggers a redraw. The
 * inflater made in the constructor is kept for the adapter's whole life.
 */
package com.example.tianxiazhilian.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.app.ImageLoader;
import com.example.tianxiazhilian.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * One User per row, with advisor details. getProfile() is dereferenced with no null check, so
 * every User in the list needs a profile.
 */
public class AdvisorSearchAdapter extends BaseAdapter {

	/**
	 * The adapter holds the caller's list reference, set by the constructor and replaced wholesale
	 * by updateData.
	 */
	private List<User> advisors = new ArrayList<User>();
	private LayoutInflater inflater;
	/**
	 * Supplies the context for ImageLoader and for the color lookups in getView.
	 */
	private Activity activity;

	public AdvisorSearchAdapter(Activity context, List<User> advisors) {
		this.advisors = advisors;
		this.activity = context;
		inflater = LayoutInflater.from(activity);
	}
	/**
	 * Only the list and activity change here. notifyDataSetChanged makes the ListView call
	 * getCount again and rebind the visible rows.
	 */
	public void updateData(Activity context, List<User> advisors) {
		this.advisors = advisors;
		this.activity = context;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		
		return advisors.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns null instead of throwing for a position at or past the end. getView, unlike
		// this, indexes the list directly.
		return position>=advisors.size() ? null :advisors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdvisorViewHolder holder;
		// The first build of a row inflates the layout and looks up each child once. Later binds
		// take the holder from the tag and skip findViewById.
		if (convertView == null) {
			holder = new AdvisorViewHolder();
			convertView = inflater.inflate(R.layout.chazhaogunwen_serach, null);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.img);
			holder.name = (TextView) convertView
					.findViewById(R.id.name);
			holder.identity = (ImageView) convertView.findViewById(R.id.shenfen);
			holder.country = (TextView) convertView.findViewById(R.id.country);
			holder.experience = (TextView) convertView.findViewById(R.id.jingyan);
			holder.location = (TextView) convertView.findViewById(R.id.didian);
			holder.organization = (TextView) convertView.findViewById(R.id.chazhaoguwen_guwen_jigou);
			convertView.setTag(holder);
		} else {
			holder = (AdvisorViewHolder) convertView.getTag();
		}
		
		// getName() with a fixed suffix appended is handed to ImageLoader as the image address. A
		// null or empty value shows the bundled default drawable instead.
		if(advisors.get(position).getName() == null || advisors.get(position).getName().isEmpty())//头像
			holder.avatar.setImageResource(R.drawable.defaultss);
		else 
			ImageLoader.loadFailPlaceholder(activity, holder.avatar, advisors.get(position).getName()+"@!sq-sm");
		
		// Shows getCity(), or getPhone() when the city is null or empty.
		if(advisors.get(position).getCity() == null || advisors.get(position).getCity().isEmpty())//真实姓名
			holder.name.setText(advisors.get(position).getPhone());
		else 
		holder.name.setText(advisors.get(position).getCity());
		// Empty text is set explicitly so a recycled row does not keep another advisor's
		// organization.
		if(advisors.get(position).getProfile().getName() == null || advisors.get(position).getProfile().getName().isEmpty())//所属机构
			holder.organization.setText("");
		else holder.organization.setText(advisors.get(position).getProfile().getName());
		
		// Only the three listed types set a badge. Any other value, null or empty, shows no icon,
		// since this view may be recycled.
		holder.identity.setImageDrawable(null);
		// The guard is needed because a switch on a null String throws NullPointerException.
		if(advisors.get(position).getProfile().getRemark() != null && !advisors.get(position).getProfile().getRemark().isEmpty()){ // 顾问类型
			switch (advisors.get(position).getProfile().getRemark()) {
			case "\u7559\u5b66\u987e\u95ee"://留学顾问
				holder.identity.setImageResource(R.drawable.guwen_liuxue); 
				break;
			case "\u79fb\u6c11\u987e\u95ee"://移民顾问
				holder.identity.setImageResource(R.drawable.guwen_yimin); 
				break;
			case "\u6e38\u5b66\u987e\u95ee"://游学顾问
				holder.identity.setImageResource(R.drawable.guwen_youxue); 
				break;
			default:
				break;
			}
		}
		if(advisors.get(position).getProfile().getTags() == null ||  advisors.get(position).getProfile().getTags().size() == 0)//顾问地区
			holder.country.setText("");
		else{
			// Joins the tags with the "、" separator. For example, tags [A, B, C] give "A、B、C", and
			// the first tag is taken without a leading separator.
			String erea = "";
			for (int i = 0; i < advisors.get(position).getProfile().getTags().size(); i++) {
				if(i==0)
				erea = advisors.get(position).getProfile().getTags().get(i).toString();
				else 
				erea = erea + "、" + advisors.get(position).getProfile().getTags().get(i).toString();
			}
			holder.country.setText(erea);
		}
		
		// getAge() is concatenated as it is before the fixed suffix, so an age of 5 gives "5年经验".
		holder.experience.setText(advisors.get(position).getProfile().getAge() + "年经验");//顾问从业年限
		
	    // An empty getAvatar() shows a fixed placeholder text in white, and any other value is
	    // shown in gray. Both branches set the color, so a recycled row never keeps the wrong one.
	    if(advisors.get(position).getAvatar() == null || advisors.get(position).getAvatar().isEmpty()){//顾问所住地区
	    	holder.location.setText("福州");
			holder.location.setTextColor(activity.getResources().getColor(R.color.white));
	    }else 
		{
	    	holder.location.setText(advisors.get(position).getAvatar());
			holder.location.setTextColor(activity.getResources().getColor(R.color.gray));
		}
		return convertView;
	}

	class AdvisorViewHolder {
		ImageView avatar;
		TextView name;
		ImageView identity;
		TextView country;
		TextView experience;
		TextView location;
		TextView organization;
	}

}
