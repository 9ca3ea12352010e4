/*
 * Lists University objects in rows of logo and two text lines, and tapping a row opens
 * XuexiaoDetailsActivity for that university. The logo comes from the first entry of the
 * university's category list, treated as an image URL. A null or empty list, or a null or empty
 * first entry, shows the bundled default drawable instead. updateList swaps the list by reference
 * and redraws.
 */
package com.example.tianxiazhilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.app.ImageLoader;
import com.example.tianxiazhilian.model.University;
import com.example.tianxiazhilian.ui.fragment.XuexiaoDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class UniversityListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Read by position in both getView and the click handler, so replacing it through updateList
     * changes what both use.
     */
    List<University> universities = new ArrayList<University>();

    public UniversityListAdapter(Context ctx, List<University> universities) {
        this.context = ctx;
        inflater = LayoutInflater.from(ctx);
        this.universities = universities;
    }

    /**
     * Replaces the list reference and redraws. Only the list is taken from the arguments.
     */
    public void updateList(Context ctx, List<University> universities) {
        this.universities = universities;
        notifyDataSetChanged();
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
        UniversityHolder holder;
        if (convertView == null) {
            holder = new UniversityHolder();
            //由于我们只需要将XML转化为View，并不涉及到具体的布局，所以第二个参数通常设置为null
            convertView = inflater.inflate(R.layout.yuanxiao_item, null);
            holder.logo = (ImageView) convertView.findViewById(R.id.yx_logo);
            holder.chineseName = (TextView) convertView.findViewById(R.id.yx_zhongwenmingzi);
            holder.englishName = (TextView) convertView.findViewById(R.id.yx_yinwenmingzi);
            convertView.setTag(holder);
        } else {
            holder = (UniversityHolder) convertView.getTag();
        }

        // Checks for a null or empty category list first, so the get(0) below never runs on an
        // empty list.
        if (universities.get(position).getCategories() == null || universities.get(position).getCategories().size() <= 0) {
            holder.logo.setImageResource(R.drawable.defaultss);
        } else {
            // Index 0 is cast to String, so the list must hold a string there or a
            // ClassCastException is thrown.
            if (universities.get(position).getCategories().get(0) == null || ((String) universities.get(position).getCategories().get(0)).isEmpty()) {
                holder.logo.setImageResource(R.drawable.defaultss);
            } else {
                // A fixed suffix is appended to the URL before ImageLoader loads it into the logo
                // view, and loadFailPlaceholder receives the context and target view.
                String url = ((String) universities.get(position).getCategories().get(0)).toString();
                ImageLoader.loadFailPlaceholder(context, holder.logo, url + "@720w_405h_1e_1c_20-2ci");
            }
        }
        // The first text view shows getEnglishName and the second shows getState. Both values must
        // be non-null because toString is called on them.
        holder.chineseName.setText(universities.get(position).getEnglishName().toString());
        holder.englishName.setText(universities.get(position).getState().toString());

        // Bound to the whole row on each call, so a recycled view opens the university at its
        // current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, XuexiaoDetailsActivity.class);
                // putExtra accepts the University object only because its type is Serializable or
                // Parcelable, which the overload requires.
                intent.putExtra("university", universities.get(position));
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    class UniversityHolder {
        ImageView logo;
        TextView chineseName;
        TextView englishName;
    }


}
