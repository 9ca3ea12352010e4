/*
 * List adapter that binds a list of User records to adviser rows in the chazhaogunwen_serach
 * layout and reuses views through a ViewHolder stored in each view's tag. For each row, getView
 * loads the image from the name field through Universal Image Loader and shows the city, or the
 * phone when the city is empty, as the name. It also shows the profile's company, an icon chosen
 * by business type, the profile's countries joined with the Chinese enumeration comma, the years
 * of experience and a location text taken from the avatar field.
 */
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
import com.example.tianxiazhilian.model.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GuwenAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<User> items = new ArrayList<User>();

	public GuwenAdapter(Context context, List<User> list) {
		this.context = context;
		this.items = list;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself rather than a User.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = (View) inflater.inflate(
					R.layout.chazhaogunwen_serach, null);

			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.img);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);

			holder.countryView = (TextView) convertView
					.findViewById(R.id.country);
			holder.experienceView = (TextView) convertView
					.findViewById(R.id.jingyan);
			holder.locationView = (TextView) convertView
					.findViewById(R.id.didian);
			holder.orgView = (TextView) convertView
					.findViewById(R.id.chazhaoguwen_guwen_jigou);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.shenfen);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Image options are built on every bind; loading, an empty URI and a failed load all show
		// the same default user icon, decoded as RGB_565.
		if (items.get(position).getName() != null
				&& !items.get(position).getName().isEmpty()) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.app_icon_user)
					.showImageForEmptyUri(R.drawable.app_icon_user)
					.showImageOnFail(R.drawable.app_icon_user)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			ImageLoader.getInstance().displayImage(
					items.get(position).getName() + "@!sq-sm",
					holder.avatarView, options);

		} else
			holder.avatarView.setImageResource(R.drawable.defaultss);

		// When the city field is null or empty, the phone number is shown instead.
		if (items.get(position).getCity() != null
				&& !items.get(position).getCity().isEmpty()) {
			holder.nameView.setText(items.get(position).getCity());
		} else {
			holder.nameView.setText(items.get(position).getPhone());
		}
		// getProfile is called without a null check, so every User in the list must carry a
		// profile.
		if (items.get(position).getProfile().getCompany() != null
				&& !items.get(position).getProfile().getCompany()
						.isEmpty()) {
			holder.orgView.setText(items.get(position).getProfile()
					.getCompany());

		} else
			holder.orgView.setText("");

		// Only three business type strings map to icons; any other value, or an empty one, leaves
		// typeIcon unchanged.
		if (items.get(position).getProfile().getBusinessType() != null
				&& !items.get(position).getProfile().getBusinessType().isEmpty()) {
			switch (items.get(position).getProfile().getBusinessType()) {
			case "游学顾问":
				holder.typeIcon.setImageResource(R.drawable.guwen_youxue);
				break;
			case "移民顾问":
				holder.typeIcon.setImageResource(R.drawable.guwen_yimin);
				break;
			case "留学顾问":
				holder.typeIcon.setImageResource(R.drawable.guwen_liuxue);
				break;

			default:
				break;
			}

		}

		if (items.get(position).getProfile().getCountryList() != null
				&& items.get(position).getProfile().getCountryList().size() != 0) {
			// Entries are joined with the enumeration comma, so a list of three countries A, B and
			// C displays as A、B、C.
			String country = "";
			for (int i = 0; i < items.get(position).getProfile().getCountryList()
					.size(); i++) {
				if (i == 0) {
					country = ((String) items.get(position).getProfile().getCountryList()
							.get(i)).toString();

				} else {
					country = country + "、"
							+ ((String) items.get(position).getProfile().getCountryList()
									.get(i)).toString();

				}
			}

			holder.countryView.setText(country);

		} else
			holder.countryView.setText("");

		// The getSeaYears value is concatenated directly before the years-of-experience suffix.
		holder.experienceView.setText(items.get(position).getProfile()
				.getSeaYears() + "年经验");

		// A non-empty avatar value is shown in gray; otherwise a fixed city name is shown in
		// white.
		if (items.get(position).getAvatar() != null
				&& !items.get(position).getAvatar().isEmpty()) {
			holder.locationView.setText(items.get(position).getAvatar());
			holder.locationView.setTextColor(context.getResources().getColor(
					R.color.gray));
		} else {
			holder.locationView.setText("福州");

			holder.locationView.setTextColor(context.getResources().getColor(
					R.color.white));
		}

		return convertView;
	}

	class ViewHolder {
		ImageView avatarView;
		TextView nameView;
		TextView countryView;
		TextView locationView;
		TextView orgView;
		TextView experienceView;
		ImageView typeIcon;
	}
}
