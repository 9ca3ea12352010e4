/*
 * Supplies banner pages for a looping flow of ActivityItem entries. Each page shows an image and a
 * summary text and opens SchoolDetailActivity when tapped. The constructor saves a non-empty list
 * to the private file "data.s" by Java serialization and then always reloads the list from that
 * file, so a later adapter built with an empty list still shows the last saved items. getView
 * wraps each position modulo the list size to match the near-endless count.
 */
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

public class ViewFlowAdapter extends BaseAdapter {
    private Context context;
    private List<ImageView> imageViews;
    private LayoutInflater inflater;
    private List<ActivityItem> items;
    private boolean ready;

    public ViewFlowAdapter(Context context, List<ActivityItem> items) {
        this.context = context;
        this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.items = items;
        // Cache a non-empty list to internal storage, then always show the cached copy
        if (items.size() != 0) {
            try {
                // Mode 0 is Context.MODE_PRIVATE, so each write replaces the file's earlier
                // contents.
                FileOutputStream fileOut = this.context.openFileOutput("data.s", 0);
                try {
                    ObjectOutputStream objectOut = new ObjectOutputStream(fileOut);
                    // writeObject needs the list and every item to be serializable; otherwise it
                    // throws NotSerializableException, an IOException that is caught below and
                    // only printed.
                    objectOut.writeObject(items);
                    objectOut.close();
                } finally {
                    // Closing the object stream already closed fileOut. This close still runs if
                    // building the object stream failed.
                    fileOut.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // If the caller passed an empty list, this reads the list saved by an earlier
            // construction. If no file exists or reading fails, the error is only printed and
            // the caller's list stays.
            FileInputStream fileIn = this.context.openFileInput("data.s");
            try {
                // The freshly read copy replaces the caller's list, so later changes to that list
                // no longer reach this adapter.
                this.items = ((List) new ObjectInputStream(fileIn).readObject());
            } finally {
                fileIn.close();
            }
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Effectively endless so the flow wraps around the items; none while there are none
    public int getCount() {
        return items.isEmpty() ? 0 : 2147483647;
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new page is built and its image, text and container views are cached in a holder
        // stored as the tag, which recycled pages reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.viewflow_item, null);
            holder.imageView = ((ImageView) convertView.findViewById(R.id.imgView));
            holder.textView = ((TextView) convertView.findViewById(R.id.viewflow_text));
            holder.layout = ((RelativeLayout) convertView.findViewById(R.id.vf_relative));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Example: with 3 items, position 7 maps to 7 % 3 = 1, the second item. A null or empty
        // creator name shows the default background instead of a loaded image.
        if ((this.items.get(position % this.items.size()).getCreatorName() == null) || (this.items.get(position % this.items.size()).getCreatorName().isEmpty())) {
            // Clearing the drawable removes any image a recycled page still shows, so the default
            // background is visible.
            holder.imageView.setImageDrawable(null);
            holder.imageView.setBackgroundResource(R.drawable.defaultss);
        } else {
            // The creator name with a fixed suffix appended is the string handed to
            // ImageLoader.loadFailPlaceholder, along with the context and the target view.
            ImageLoader.loadFailPlaceholder(context, holder.imageView, this.items.get(position % this.items.size()).getCreatorName().toString() + "@!169lg");
        }
        // getSummary must not return null here, since toString is called on its result.
        holder.textView.setText(items.get(position % items.size()).getSummary().toString());
        // The click listener goes on the inner RelativeLayout and is reset on every bind so a
        // recycled page opens its current item.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, SchoolDetailActivity.class);
                // The item's title travels as the "urlId" extra and the whole item as the
                // serializable "entity" extra.
                intent.putExtra("urlId", ((ActivityItem) ViewFlowAdapter.this.items.get(position % ViewFlowAdapter.this.items.size())).getTitle());
                intent.putExtra("entity", (Serializable) ViewFlowAdapter.this.items.get(position % ViewFlowAdapter.this.items.size()));
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        RelativeLayout layout;
        TextView textView;

        ViewHolder() {
        }
    }
}
