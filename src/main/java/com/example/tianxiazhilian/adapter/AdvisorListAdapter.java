/*
 * Binds a list of AdvisorEntity records to rows of the chazhaogunwen_serach layout for
 * SearchGuWenActivity's list. getView reuses recycled rows through a ViewHolder kept in the view
 * tag. It then loads the avatar through the Universal Image Loader singleton and fills the name,
 * organization, joined tags, years of experience and location from each entity and its profile.
 * updateData swaps in a new list reference and asks the list to redraw.
 */
package com.example.tianxiazhilian.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.entity.AdvisorEntity;
import com.example.tianxiazhilian.ui.activity.SearchGuWenActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdvisorListAdapter extends BaseAdapter {
    private SearchGuWenActivity activity;
    private LayoutInflater inflater;

    /**
     * Replaced as a whole by the constructor and by updateData, never copied. Every item needs a
     * non-null profile, because getView reads getProfile() without a check.
     */
    private List<AdvisorEntity> advisors = new ArrayList<>();

    public AdvisorListAdapter(SearchGuWenActivity activity, List<AdvisorEntity> advisors) {
        this.advisors = advisors;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Only the list is replaced; the activity argument is not stored, so the inflater and activity
     * from construction stay in use. The new list must be non-null because getCount reads its
     * size.
     */
    public void updateData(SearchGuWenActivity activity, List<AdvisorEntity> advisors) {
        this.advisors = advisors;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return advisors.size();
    }

    @Override
    public Object getItem(int i) {
        return advisors.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A null convertView means there is no row to reuse, so one is inflated and its child
        // views are cached in a ViewHolder stored as the tag; recycled rows then skip every
        // findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.chazhaogunwen_serach, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img);// 头像
            holder.nameView = (TextView) convertView.findViewById(R.id.name);//姓名
            holder.identityIcon = (ImageView) convertView.findViewById(R.id.shenfen);//身份
            holder.countryView = (TextView) convertView.findViewById(R.id.country);//标签
            holder.experienceView = (TextView) convertView.findViewById(R.id.jingyan);//经验
            holder.locationView = (TextView) convertView.findViewById(R.id.didian);//地点
            holder.organizationView = (TextView) convertView.findViewById(R.id.chazhaoguwen_guwen_jigou);//机构
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The entity's name string is used as the avatar image address, with "@!sq-sm" appended
        // before loading. A null or empty name shows the defaultss background instead. The
        // drawable is cleared first because a recycled row may still hold another row's image.
        if (advisors.get(position).getName() != null && !advisors.get(position).getName().isEmpty()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.app_icon_user).showImageForEmptyUri(R.drawable.app_icon_user)
                    .showImageOnFail(R.drawable.app_icon_user).bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoader.getInstance().displayImage(advisors.get(position).getName() + "@!sq-sm", holder.imageView, options);
        } else {
            holder.imageView.setImageDrawable(null);
            holder.imageView.setBackgroundResource(R.drawable.defaultss);
        }

        // The name field shows the entity's city value and falls back to its phone when the city
        // is null or empty.
        if (advisors.get(position).getCity() != null && !advisors.get(position).getCity().isEmpty()) {
            holder.nameView.setText(advisors.get(position).getCity());
        } else {
            holder.nameView.setText(advisors.get(position).getPhone());
        }

        // 机构
        if (advisors.get(position).getProfile().getName() != null
                && !advisors.get(position).getProfile().getName().isEmpty()) {
            holder.organizationView.setText(advisors.get(position).getProfile().getName());
        } else {
            holder.organizationView.setText("");
        }

        // Tags are joined with the Chinese enumeration comma: tags [A, B, C] give "A、B、C", and a
        // single tag gives just "A". A null or empty tag list clears the text so a recycled row
        // does not keep old tags.
        if (advisors.get(position).getProfile().getTags() != null && advisors.get(position).getProfile().getTags().size() != 0) {
            String majors = "";
            for (int i = 0; i < advisors.get(position).getProfile().getTags().size(); i++) {
                if (i == 0) {
                    majors = advisors.get(position).getProfile().getTags().get(i).toString();
                } else {
                    majors = majors + "、"
                            + advisors.get(position).getProfile().getTags().get(i).toString();
                }
            }
            holder.countryView.setText(majors);
        } else {
            holder.countryView.setText("");
        }

        // 经验
        holder.experienceView.setText(advisors.get(position).getProfile().getAge()+"年经验");

        // 地点
        if (advisors.get(position).getAvatar() != null
                && !advisors.get(position).getAvatar().isEmpty()) {
            // The location text comes from the entity's avatar value. When that is null or empty,
            // the row falls back to the fixed text "福州" drawn in white.
            holder.locationView.setText(advisors.get(position).getAvatar());
        } else {
            holder.locationView.setText("福州");
            holder.locationView.setTextColor(activity.getResources().getColor(android.R.color.white));
        }
        return convertView;
    }


    /**
     * Caches the child views found once per inflated row so that recycled rows can be rebound
     * without new lookups.
     */
    class ViewHolder {
        ImageView imageView; // 头像
        TextView nameView; // 名字
        ImageView identityIcon; // 身份
        TextView countryView;
        TextView organizationView;
        TextView experienceView;
        TextView locationView; // 地址
    }
}
