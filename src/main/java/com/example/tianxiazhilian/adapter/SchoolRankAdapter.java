/*
 * Binds University records to list rows that show a logo, names, country, the joined major names
 * and up to two ranking badges. getView reuses recycled rows through a tag-held view holder and
 * sets every field, including slot visibility, on each call. Seven ranking values are collected
 * into a reused list in a fixed order. The first two that count as real rankings fill the two
 * badge slots, and the list index picks the icon. setData and updateData both replace the list and
 * refresh the view.
 */
package com.example.tianxiazhilian.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.model.University;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SchoolRankAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<University> items = new ArrayList<University>();
	/**
	 * Scratch list refilled on every getView call with the seven ranking values of the row being
	 * bound; its order decides which icon each index gets in the switch below.
	 */
	private List<Integer> values = new ArrayList<Integer>();

	class SchoolRankViewHolder {
		ImageView logo, firstImage, secondImage;
		TextView firstText, secondText, extraText, schoolName, schoolEnName,
				country, level;
		RelativeLayout firstRank, secondRank;
	}

	public SchoolRankAdapter(Context context, List<University> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public void setData(Context context, List<University> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void updateData(Context context, List<University> items) {
		setData(context, items);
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
	public View getView(int i, View view, ViewGroup viewgroup) {
		SchoolRankViewHolder holder;
		if (view == null) {
			holder = new SchoolRankViewHolder();
			view = inflater.inflate(R.layout.matchdictionitem, null);

			holder.logo = (ImageView) view.findViewById(R.id.md_img);
			holder.firstImage = (ImageView) view.findViewById(R.id.image_first);
			holder.secondImage = (ImageView) view
					.findViewById(R.id.image_second);
			holder.firstText = (TextView) view.findViewById(R.id.text_first);
			holder.secondText = (TextView) view.findViewById(R.id.text_second);

			holder.firstRank = (RelativeLayout) view
					.findViewById(R.id.first_rank);
			holder.secondRank = (RelativeLayout) view
					.findViewById(R.id.second_rank);

			holder.schoolName = (TextView) view.findViewById(R.id.school_name);
			holder.schoolEnName = (TextView) view
					.findViewById(R.id.school_enname);
			holder.country = (TextView) view.findViewById(R.id.school_country);
			holder.level = (TextView) view.findViewById(R.id.school_level);
			view.setTag(holder);
		} else {
			holder = (SchoolRankViewHolder) view.getTag();
		}

		// With no badge, the logo falls back to the defaultss background. Otherwise a fixed
		// suffix is appended to the badge before it is passed to ImageLoader with the options.
		if (items.get(i).getBadge() != null
				&& !items.get(i).getBadge().isEmpty()) {
			// These options are built on each bind; they cache results in memory and on disk and
			// show defaultss while loading, for an empty address and on failure.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.showImageOnLoading(R.drawable.defaultss)
					.showImageForEmptyUri(R.drawable.defaultss)
					.showImageOnFail(R.drawable.defaultss)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(
					items.get(i).getBadge().toString() + "@!sq-sm",
					holder.logo, options);
		} else {
			// Clearing the drawable first stops a recycled row from showing the previous school's
			// logo over the default background.
			holder.logo.setImageDrawable(null);
			holder.logo.setBackgroundResource(R.drawable.defaultss);
		}

		// Each text field is set in both branches so a recycled row never keeps the previous
		// school's text.
		if (items.get(i).getName() != null
				&& !items.get(i).getName().isEmpty()) {
			holder.schoolName.setText(items.get(i).getName());
		} else {
			holder.schoolName.setText("");
		}
		if (items.get(i).getEnglishName() != null
				&& !items.get(i).getEnglishName().isEmpty()) {
			holder.schoolEnName.setText(items.get(i).getEnglishName());
		} else {
			holder.schoolEnName.setText("");
		}
		if (items.get(i).getCountry() != null
				&& !items.get(i).getCountry().isEmpty()) {
			holder.country.setText(items.get(i).getCountry());
		} else {
			holder.country.setText("");
		}
		if (items.get(i).getMajorNames() != null
				&& items.get(i).getMajorNames().size() != 0) {
			// Major names are joined with the ideographic comma; for [A, B, C] the loop writes
			// "A、B、C", with no separator before the first.
			StringBuffer buffer = new StringBuffer();
			for (int j = 0; j < items.get(i).getMajorNames().size(); j++) {
				if (j == 0) {
					buffer = buffer
							.append(items.get(i).getMajorNames().get(j));
				} else {
					buffer = buffer.append("、"
							+ items.get(i).getMajorNames().get(j));
				}
			}
			holder.level.setText(buffer);
		} else {
			holder.level.setText("");
		}
		// The list is cleared first because it is a field and still holds the previous row's
		// values.
		values.clear();
		values.add(items.get(i).getTimersRanking());
		values.add(items.get(i).getRankUsnews());
		values.add(items.get(i).getRankEngUni());
		values.add(items.get(i).getRankAusUni());
		values.add(items.get(i).getRankCanJc());
		values.add(items.get(i).getRankCanYx());
		values.add(items.get(i).getRankCanZh());

		// show at most two rankings; 0 and 10000 mean "no ranking"
		int length = 0;
		// Example: values [0, 35, 10000, 12, 50, 0, 0] skip indexes 0 and 2, fill the first slot
		// from index 1 with school_details_img_us and 35, fill the second from index 3 with
		// school_details_img_australia_star and 12, and pass over index 4 because length is
		// already 2.
		for (int j = 0; j < values.size(); j++) {
			if ((values.get(j) != 0) && (values.get(j) != 10000)) {
				if (length >= 2)
					continue;
				ImageView view2 = holder.firstImage;
				TextView view1 = holder.firstText;
				// length counts the slots already filled: 0 writes into the first slot's views, 1
				// into the second's.
				if (length == 1) {
					view1 = holder.secondText;
					view2 = holder.secondImage;
					holder.secondRank.setVisibility(View.VISIBLE);
				} else if (length == 0) {
					holder.firstRank.setVisibility(View.VISIBLE);
				}

				// Indexes 4, 5 and 6 share one icon, so only the number tells those rankings
				// apart.
				switch (j) {
				case 0:
					view2.setImageResource(R.drawable.school_details_img_times);
					view1.setText("" + String.valueOf(values.get(j)));
					break;
				case 1:
					view2.setImageResource(R.drawable.school_details_img_us);
					view1.setText("" + String.valueOf(values.get(j)));
					break;
				case 2:
					view2.setImageResource(R.drawable.school_details_img_guardian);
					view1.setText("" + String.valueOf(values.get(j)));
					break;
				case 3:
					view2.setImageResource(R.drawable.school_details_img_australia_star);
					view1.setText("" + String.valueOf(values.get(j)));
					break;
				case 4:
					view2.setImageResource(R.drawable.school_details_img_mac);
					view1.setText("" + String.valueOf(values.get(j)));
					break;
				case 5:
					view2.setImageResource(R.drawable.school_details_img_mac);
					view1.setText("" + String.valueOf(values.get(j)));
					break;
				case 6:
					view2.setImageResource(R.drawable.school_details_img_mac);
					view1.setText("" + String.valueOf(values.get(j)));
					break;
				}
				length++;
			} 
		}

		// The loop can only make slots visible, so both are set from the final count here; without
		// this a recycled row could keep a slot from a school with more rankings.
		if (length == 0) {
			holder.secondRank.setVisibility(View.GONE);
			holder.firstRank.setVisibility(View.GONE);
		} else if (length == 1) {
			holder.secondRank.setVisibility(View.GONE);
			holder.firstRank.setVisibility(View.VISIBLE);
		} else {
			holder.secondRank.setVisibility(View.VISIBLE);
			holder.firstRank.setVisibility(View.VISIBLE);
		}

		return view;
	}

}
