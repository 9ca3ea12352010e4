package com.example.tianxiazhilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.app.ImageLoader;
import com.example.tianxiazhilian.model.ActivityItem;
import com.example.tianxiazhilian.ui.activity.SchoolDetailActivity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.List;

/**
 * Banner adapter over ActivityItem entries that scrolls without end. Position p shows items[p %
 * items.size()], so with 3 items position 7 shows items[1].
 */
public class ViewFlowAdapter extends BaseAdapter {
    private Context context;
    private List<ImageView> imageViews;
    private LayoutInflater inflater;
    private List<ActivityItem> items;
    private boolean ready;

    public ViewFlowAdapter(Context paramContext, List<ActivityItem> paramArrayList) {
        this.context = paramContext;
        this.inflater = ((LayoutInflater) paramContext.getSystemService("layout_inflater"));
        // Cache a non-empty list to internal storage, then always show the cached copy
        if (paramArrayList.size() != 0) {
            try {
                // Mode 0 is Context.MODE_PRIVATE, so each non-empty list replaces "data.s" in the
                // app's private storage.
                FileOutputStream localFileOutputStream = this.context.openFileOutput("data.s", 0);
                try {
                    ObjectOutputStream localObjectOutputStream = new ObjectOutputStream(localFileOutputStream);
                    localObjectOutputStream.writeObject(paramArrayList);
                    localObjectOutputStream.close();
                } finally {
                    localFileOutputStream.close();
                }
            } catch (FileNotFoundException localFileNotFoundException) {
                localFileNotFoundException.printStackTrace();
            } catch (IOException localIOException) {
                localIOException.printStackTrace();
            }
        }
        try {
            // If the caller passed an empty list, this reads the list saved by an earlier
            // construction. If no file exists or reading fails, the error is only printed and
            // items stays null.
            FileInputStream localFileInputStream = this.context.openFileInput("data.s");
            // The cast is unchecked, so the file must hold a List of ActivityItem.
            try {
                this.items = ((List) new ObjectInputStream(localFileInputStream).readObject());
            } finally {
                localFileInputStream.close();
            }
        } catch (OptionalDataException localOptionalDataException) {
            localOptionalDataException.printStackTrace();
        } catch (ClassNotFoundException localClassNotFoundException) {
            localClassNotFoundException.printStackTrace();
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
        }
    }

    // Effectively endless so the flow wraps around the items
    public int getCount() {
        return 2147483647;
    }

    public Object getItem(int paramInt) {
        // This does not wrap, so only positions below items.size() are valid here, unlike getView.
        return this.items.get(paramInt);
    }

    public long getItemId(int paramInt) {
        return paramInt;
    }

    public View getView(final int position, View paramView, ViewGroup paramViewGroup) {
        ViewHolder localViewHolder;
        if (paramView == null) {
            localViewHolder = new ViewHolder();
            paramView = this.inflater.inflate(R.layout.viewflow_item, null);
            localViewHolder.imageView = ((ImageView) paramView.findViewById(R.id.imgView));
            localViewHolder.textView = ((TextView) paramView.findViewById(R.id.viewflow_text));
            localViewHolder.layout = ((RelativeLayout) paramView.findViewById(R.id.vf_relative));
            paramView.setTag(localViewHolder);
        } else {
            localViewHolder = (ViewHolder) paramView.getTag();
        }
        // getView needs items to be non-null and non-empty. A null or empty creator name shows the
        // default drawable; otherwise the name plus "@!169lg" is passed to the loader.
        if ((this.items.get(position % this.items.size()).getCreatorName() == null) || (this.items.get(position % this.items.size()).getCreatorName().isEmpty())) {
            localViewHolder.imageView.setImageDrawable(null);
            localViewHolder.imageView.setBackgroundResource(R.drawable.defaultss);
        } else {
            ImageLoader.loadFailPlaceholder(context, localViewHolder.imageView, this.items.get(position % this.items.size()).getCreatorName().toString() + "@!169lg");
        }
        localViewHolder.textView.setText(items.get(position % items.size()).getSummary().toString());
        // The listener is replaced on every bind, so a recycled row opens the item it shows now,
        // not the one it was created for.
        localViewHolder.layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                Intent localIntent = new Intent(context, SchoolDetailActivity.class);
                // "urlId" carries the item's title, and "entity" carries the whole item, which the
                // cast requires to be Serializable.
                localIntent.putExtra("urlId", ((ActivityItem) ViewFlowAdapter.this.items.get(position % ViewFlowAdapter.this.items.size())).getTitle());
                localIntent.putExtra("entity", (Serializable) ViewFlowAdapter.this.items.get(position % ViewFlowAdapter.this.items.size()));
                context.startActivity(localIntent);
            }
        });
        return paramView;
    }

    class ViewHolder {
        ImageView imageView;
        RelativeLayout layout;
        TextView textView;

        ViewHolder() {
        }
    }
}
