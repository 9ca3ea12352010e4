/*
 * Lists the user's saved entries as rows with a cover image, summary, time and counters, opens a
 * detail screen on tap, and on long press offers to remove the entry from the saved items. A long
 * press stores the row's item in selectedItem and shows a single LoadSuccessDialog that is built
 * lazily. Its positive button posts a delete request using the stored auth token and user id. The
 * item is removed from the list, and the list refreshed, only when that request succeeds. The
 * DialogClickListener and Handler.Callback methods on the adapter itself do nothing; the dialog
 * uses its own listener.
 */
package com.example.tianxiazhilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.callback.DialogClickListener;
import com.example.tianxiazhilian.model.ActivityQuery;
import com.example.tianxiazhilian.helper.LoadSuccessDialog;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.ui.activity.SchoolDetailActivity;
import com.example.tianxiazhilian.view.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SchoolListAdapter extends BaseAdapter implements Handler.Callback,
        DialogClickListener {
    private Context context;
    /**
     * Replaced by setData; the success callback removes from whichever list is current when the
     * response arrives.
     */
    private List<ActivityQuery> items = new ArrayList<ActivityQuery>();
    /**
     * Created on the first long press and reused after that, so one listener, title and message
     * serve every later press.
     */
    private LoadSuccessDialog dialog;
    private int selectedPosition;
    /**
     * Set on each long press before the dialog opens, and read by the dialog's positive button
     * when it is pressed.
     */
    private ActivityQuery selectedItem;

    public SchoolListAdapter(Context context, List<ActivityQuery> items) {
        this.context = context;
        this.items = items;
    }

    public void setData(Context context, List<ActivityQuery> items) {
        this.context = context;
        this.items = items;
        notifyDataSetChanged();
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        SchoolViewHolder holder;
        if (view == null) {
            holder = new SchoolViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.shouyezixunall, null);
            holder.cover = (ImageView) view.findViewById(R.id.matchscholl_img);
            holder.title = (TextView) view.findViewById(R.id.matchscholl_title);
            holder.time = (TextView) view.findViewById(R.id.matchscholl_time);
            holder.commentCount = (TextView) view
                    .findViewById(R.id.comment_much);
            holder.lookerCount = (TextView) view.findViewById(R.id.looker_much);
            holder.bigthumbCount = (TextView) view.findViewById(R.id.bighumb_much);
            holder.container = (RelativeLayout) view.findViewById(R.id.re_school);
            view.setTag(holder);
        } else {
            holder = (SchoolViewHolder) view.getTag();
        }
        final ActivityQuery query = items.get(i);

        // A non-empty creator name is used as the image address with "@!sq-sm" appended; a null or
        // empty one falls back to the defaultss background.
        if (query.getItem().getCreatorName() != null
                && !query.getItem().getCreatorName().equals("")) {
            // Caches in memory and on disk, and shows defaultss while loading, for an empty
            // address and on failure.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.defaultss).showImageForEmptyUri(R.drawable.defaultss).showImageOnFail(R.drawable.defaultss).bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoader.getInstance()
                    .displayImage(query.getItem().getCreatorName() + "@!sq-sm",
                            holder.cover, options);
        } else {
            // The image source is cleared so an image left by a recycled row is not shown.
            holder.cover.setImageDrawable(null);
            holder.cover.setBackgroundResource(R.drawable.defaultss);
        }
        holder.title.setText(query.getItem().getSummary());
        // The time shown comes from getTypeId(), read as epoch milliseconds.
        holder.time.setText(formatDate(query.getTypeId()));
        // The counters are written only when getCount() is 1. Otherwise they are cleared.
        if (query.getCount() == 1) {
            // The comment counter is filled from getItemId(); the other two come from the read and
            // like counts.
            holder.commentCount.setText(""
                    + query.getItem().getItemId().toString());
            holder.lookerCount.setText(""
                    + query.getItem().getReadCount());
            holder.bigthumbCount.setText(""
                    + query.getItem().getLikeCount());
        } else {
            holder.commentCount.setText("");
            holder.lookerCount.setText("");
            holder.bigthumbCount.setText("");
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SchoolDetailActivity.class);
                // Sends the item's title as "urlId" and the item itself as "entity".
                intent.putExtra("urlId", query.getItem().getTitle());
                intent.putExtra("entity",query.getItem());
                context.startActivity(intent);
            }
        });
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                // selectedItem must be set before showCancelDialog so the dialog acts on this row;
                // selectedPosition is only recorded.
                selectedItem = items.get(i);
                showCancelDialog();
                selectedPosition = i;
                // Returning true consumes the long press, so the click listener does not
                // fire when the finger lifts.
                return true;
            }
        });
        return view;
    }

    class SchoolViewHolder {
        ImageView cover;
        TextView title;
        TextView time;
        TextView commentCount;
        TextView lookerCount;
        TextView bigthumbCount;
        RelativeLayout container;
    }

    @Override
    public void onPositiveButtonClicked(View view) {

    }

    @Override
    public void onNegativeButtonClicked(View view) {

    }

    @Override
    public void onButtonClicked(View view) {

    }

    /* 处理时间 */
    public String formatDate(long time) {
        long callTime = Long.valueOf(time);
        // Month and day separated by a dot, then three spaces and 24-hour time, with no year.
        SimpleDateFormat format = new SimpleDateFormat("MM.dd   HH:mm");
        Date d = new Date(callTime);
        String strTime = format.format(d);
        return strTime;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Returning false tells the Handler that the message was not handled.
        return false;
    }

    private void showCancelDialog() {
        // Built only once; the title and content are set at creation, and later calls just show it
        // again.
        if (dialog == null) {
            dialog = new LoadSuccessDialog(context, new DialogClickListener() {
                @Override
                public void onPositiveButtonClicked(View view) {
                    AsyncHttpClient httpClient = new AsyncHttpClient();
                    // Captured when the button is pressed, so a later long press that changes
                    // selectedItem does not change which item is removed when the response
                    // arrives.
                    final ActivityQuery target = selectedItem;
                    RequestParams params = new RequestParams();
                    // The token comes from the shared-preference key "AUTH" and the user id from
                    // "userId". The request path ends with the selected item's title and that user
                    // id.
                    params.put("token", SharedPrefsHelper.getString3(context, "AUTH"));
                    httpClient.post("https://app.example/us/api/client/info/collect/del/" + selectedItem.getTitle() + "/" + SharedPrefsHelper.getString3(context, "userId"), params, new AsyncHttpResponseHandler() {
                        @Override
                        @Deprecated
                        public void onFailure(Throwable throwable) {
                            super.onFailure(throwable);
                            // On failure only a toast appears, and the list is left unchanged.
                            ToastUtil.show("服务器无法连接");
                        }

                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            Log.d("AppTag", "取消收藏response==" + response);
                            ToastUtil.show("取消收藏成功");
                            // The row is removed only after the success callback. The item
                            // confirmed for deletion is removed.
                            items.remove(target);
                            notifyDataSetChanged();
                        }
                    });
                    // The dialog closes as soon as the request is sent, before any response comes
                    // back.
                    dialog.dismiss();
                }

                @Override
                public void onNegativeButtonClicked(View view) {
                    // Cancel only closes the dialog.
                    dialog.dismiss();
                }

                @Override
                public void onButtonClicked(View view) {

                }
            });
            dialog.setTitle("取消收藏");
            dialog.setContent("确认取消?");
        }
        dialog.show();
    }
}
