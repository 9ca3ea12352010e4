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

/**
 * Endless carousel of fixed home drawables. The constructor argument picks which set is shown.
 */
public class SimpleImageAdapter extends BaseAdapter {
    private Context context;
    private int[] imageIds;
    private LayoutInflater inflater;

    public SimpleImageAdapter(Context paramContext, int paramInt) {
        this.context = paramContext;
        this.inflater = ((LayoutInflater) paramContext.getSystemService("layout_inflater"));
        // Only 1, 2 and 3 are handled. Any other value leaves imageIds null.
        if (3 == paramInt) {
            this.imageIds = new int[]{R.drawable.home_sendprogram, R.drawable.home_guwenrenzheng, R.drawable.home_creatprogram};
        } else if (2 == paramInt) {
            this.imageIds = new int[]{R.drawable.home_guwenrenzheng, R.drawable.home_sendprogram};
        } else if (1 == paramInt) {
            this.imageIds = new int[]{R.drawable.home_creatprogram};
        }
    }

    public int getCount() {
        return 2147483647;
    }

    public Object getItem(int paramInt) {
        // This does not wrap, so only positions below imageIds.length are valid here.
        return Integer.valueOf(this.imageIds[paramInt]);
    }

    public long getItemId(int paramInt) {
        return paramInt;
    }

    public View getView(final int paramInt, View paramView, ViewGroup paramViewGroup) {
        ViewHolder localViewHolder;
        if (paramView == null) {
            localViewHolder = new ViewHolder();
            paramView = this.inflater.inflate(R.layout.viewflow_simpleitem, null);
            localViewHolder.imageView = ((ImageView) paramView.findViewById(R.id.viewflow_simpleimgView));
            paramView.setTag(localViewHolder);
        } else {
            localViewHolder = (ViewHolder) paramView.getTag();
        }
        // Wraps over the set: with 2 images, position 5 shows imageIds[1].
        localViewHolder.imageView.setImageResource(this.imageIds[(paramInt % this.imageIds.length)]);
        localViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                Intent localIntent = new Intent();
                // The tapped image names its screen.
                int image = SimpleImageAdapter.this.imageIds[paramInt % SimpleImageAdapter.this.imageIds.length];
                if (image == R.drawable.home_guwenrenzheng) {
                    localIntent.setClass(context, GuWenRenZhengActivity.class);
                } else if (image == R.drawable.home_sendprogram) {
                    localIntent.setClass(context, ChuGuoHelp.class);
                } else {
                    localIntent.setClass(context, AbroadProgramListActivity.class);
                }
                context.startActivity(localIntent);
            }
        });
        return paramView;
    }

    class ViewHolder {
        ImageView imageView;

        ViewHolder() {
        }
    }
}
