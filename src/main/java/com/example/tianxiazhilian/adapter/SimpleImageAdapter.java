/*
 * Feeds a looping image strip whose content depends on a type code: 3 gives three home images, 2
 * gives two and 1 gives one. Positions are taken modulo the image count, so the huge item count
 * makes the strip appear endless. Each tap opens the screen tied to the image shown.
 */
package com.example.tianxiazhilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.ui.activity.AbroadProgramListActivity;
import com.example.tianxiazhilian.ui.activity.ChuGuoHelp;
import com.example.tianxiazhilian.ui.activity.GuWenRenZhengActivity;

public class SimpleImageAdapter extends BaseAdapter {
    private Context context;
    private int[] imageIds;
    private LayoutInflater inflater;

    public SimpleImageAdapter(Context context, int type) {
        this.context = context;
        this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // Only types 1, 2 and 3 set imageIds, and getView needs it set.
        if (3 == type) {
            this.imageIds = new int[]{R.drawable.home_sendprogram, R.drawable.home_guwenrenzheng, R.drawable.home_creatprogram};
        } else if (2 == type) {
            this.imageIds = new int[]{R.drawable.home_guwenrenzheng, R.drawable.home_sendprogram};
        } else if (1 == type) {
            this.imageIds = new int[]{R.drawable.home_creatprogram};
        }
    }

    public int getCount() {
        // Integer.MAX_VALUE lets the strip keep scrolling, and getView wraps each position back
        // into the image array.
        return 2147483647;
    }

    public Object getItem(int position) {
        return Integer.valueOf(this.imageIds[position]);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.viewflow_simpleitem, null);
            holder.imageView = ((ImageView) convertView.findViewById(R.id.viewflow_simpleimgView));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Example: type 2 gives the array guwenrenzheng, sendprogram, so position 5 gives 5 % 2 =
        // 1 and shows the sendprogram image.
        holder.imageView.setImageResource(this.imageIds[(position % this.imageIds.length)]);
        // The listener is rebuilt on every bind so a recycled row acts on its new position.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                // The tapped image names its screen.
                int image = SimpleImageAdapter.this.imageIds[position % SimpleImageAdapter.this.imageIds.length];
                if (image == R.drawable.home_guwenrenzheng) {
                    intent.setClass(context, GuWenRenZhengActivity.class);
                } else if (image == R.drawable.home_sendprogram) {
                    intent.setClass(context, ChuGuoHelp.class);
                } else {
                    // Only home_creatprogram reaches this branch, since the other two images are
                    // matched above.
                    intent.setClass(context, AbroadProgramListActivity.class);
                }
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;

        ViewHolder() {
        }
    }
}
