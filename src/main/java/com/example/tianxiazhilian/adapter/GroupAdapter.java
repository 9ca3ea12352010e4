/*
 * List adapter that shows followed groups, then a single divider row, then recommended groups, all
 * held as Comment objects. getView inflates or reuses a row for each of the three view types and
 * binds the name, avatar and click handlers. A row click opens the group detail screen with the
 * group, a followed flag and the group's index within its own list. A group moves from the
 * recommended list to the followed list either through follow(), which posts to the server and
 * moves the item on success, or through an ACTION_TEMP broadcast handled by FollowReceiver, which
 * can move items either way. After every move the followed list is written to a file through
 * SerializableFileStore.
 */
package com.example.tianxiazhilian.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.app.ImageLoader;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.helper.SerializableFileStore;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.model.Comment;
import com.example.tianxiazhilian.myselfactivity.LoginActivity;
import com.example.tianxiazhilian.ui.activity.AbroadCircleSingleGroupActivity;
import com.example.tianxiazhilian.view.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Both lists are held by reference, so adds and removes here also change the lists the caller
     * passed in, and the caller's changes show up here.
     */
    private List<Comment> followedGroups = new ArrayList<Comment>();
    private List<Comment> recommendedGroups = new ArrayList<Comment>();
    public final static String ACTION_TEMP = "action.temp";
    private String cacheKey = null;
    private boolean firstLoad = true;
    /**
     * File name passed to SerializableFileStore, together with the key myfollowfenzu, on every
     * save.
     */
    private String cacheFileName = "myfollow_fenzu.sys";
    public BroadcastReceiver receiver = new FollowReceiver();


    public GroupAdapter(Context context, List<Comment> list,
                        List<Comment> list2) {
        this.context = context;
        this.followedGroups = list;
        this.recommendedGroups = list2;
        inflater = LayoutInflater.from(context);
        // The receiver is registered on the context passed in, so ACTION_TEMP broadcasts reach
        // FollowReceiver for as long as it stays registered there.
        context.registerReceiver(receiver, new IntentFilter(ACTION_TEMP));
    }

    /**
     * Takes the new lists by reference and redraws the whole list.
     */
    public void updateData(List<Comment> list, List<Comment> list2) {
        this.followedGroups = list;
        this.recommendedGroups = list2;
        this.notifyDataSetChanged();
    }

    /**
     * For example, 2 followed and 3 recommended groups give a count of 6: rows 0 and 1 are
     * followed, row 2 is the divider and rows 3 to 5 are recommended.
     */
    @Override
    public int getCount() {
        // 额外一项为已关注分组与推荐分组之间的分隔条目
        return followedGroups.size() + recommendedGroups.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a followed row, type 1 is the divider at index followedGroups.size() and type
        // 2 is a recommended row; with 2 followed groups, position 2 gives 1 and position 4 gives
        // 2.
        int len = followedGroups.size();

        if (position == len) {
            return 1;
        } else if (position > len) {
            return 2;
        }

        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // With three types, the list recycles each row only into a view built for the same type,
        // which lets getView cast the tag to the matching holder.
        return 3;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        // New views are built and tagged with a holder, and recycled views take the holder from
        // their tag and are rebound. Both paths set the row click listener again because the
        // captured position or index changes when a view is reused.
        if (convertView == null) {
            switch (type) {
                case 0:
                    FollowedViewHolder viewHolder = new FollowedViewHolder();
                    convertView = inflater.inflate(
                            R.layout.grouplistview_itemone, null);
                    viewHolder.nameView = (TextView) convertView
                            .findViewById(R.id.lv_itemone_name);

                    viewHolder.followButton = (TextView) convertView
                            .findViewById(R.id.lv_itemone_guanzhu);
                    viewHolder.avatar = (ImageView) convertView
                            .findViewById(R.id.lv_itemone_image);

                    viewHolder.nameView.setText(followedGroups.get(position)
                            .getContent());

                    if (followedGroups.get(position).getLocation() != null) {
                        ImageLoader.loadFailPlaceholder(context, viewHolder.avatar, followedGroups
                                .get(position).getLocation() + "@!sq-sm");
                    }

                    // 已经关注的分组隐藏"关注按钮"
                    viewHolder.followButton.setVisibility(View.GONE);

                    // The listener captures this call's position, so the detail screen receives
                    // the followed index of the group shown in this row.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context,
                                    AbroadCircleSingleGroupActivity.class);
                            intent.putExtra("group", (Serializable) followedGroups.get(position));
                            intent.putExtra("isAlGuanZu", true);// 是否已关注
                            intent.putExtra("position", position);
                            context.startActivity(intent);
                        }
                    });

                    convertView.setTag(viewHolder);
                    break;
                case 1:
                    // The divider has nothing to bind, so its holder is empty and only fills the
                    // view's tag.
                    EmptyHolder emptyholder = new EmptyHolder();
                    convertView = (View) inflater.inflate(
                            R.layout.grouplistview_itemtwo_layout, null);
                    convertView.setTag(emptyholder);
                    break;
                case 2:
                    // Index into recommendedGroups: with 2 followed groups, list position 4 gives
                    // 4 - 2 - 1 = 1.
                    final int xxx = position - followedGroups.size() - 1;
                    UnfollowedViewHolder viewHolderTmp = new UnfollowedViewHolder();
                    convertView = (View) inflater.inflate(
                            R.layout.grouplistview_itemone, null);
                    viewHolderTmp.nameView = (TextView) convertView
                            .findViewById(R.id.lv_itemone_name);

                    viewHolderTmp.avatar = (ImageView) convertView
                            .findViewById(R.id.lv_itemone_image);
                    viewHolderTmp.followButton = (TextView) convertView
                            .findViewById(R.id.lv_itemone_guanzhu);
                    viewHolderTmp.followButton.setVisibility(View.VISIBLE);
                    viewHolderTmp.followButton.setText("+关注");

                    // The follow button comes from the same layout as followed rows. Here it is
                    // made visible with the follow label, and clicking it opens LoginActivity when
                    // no AUTH value is stored, otherwise it calls follow.
                    viewHolderTmp.followButton
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 未登录时先去登录
                                    if (SharedPrefsHelper.getString3(context,
                                            "AUTH").equals("")) {
                                        Intent intent = new Intent(context,
                                                LoginActivity.class);
                                        context.startActivity(intent);
                                    } else
                                        follow(xxx);
                                }
                            });
                    if (recommendedGroups.size() != 0) {
                        viewHolderTmp.nameView.setText(recommendedGroups.get(xxx)
                                .getContent());

                        if (recommendedGroups.get(xxx).getLocation() != null) {
                            ImageLoader.loadFailPlaceholder(context,viewHolderTmp.avatar, recommendedGroups
                                    .get(xxx).getLocation() + "@!sq-sm");
                        }
                    }
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context,
                                    AbroadCircleSingleGroupActivity.class);
                            intent.putExtra("group", (Serializable) recommendedGroups.get(xxx));
                            intent.putExtra("isAlGuanZu", false);// 是否已关注
                            intent.putExtra("position", xxx);
                            context.startActivity(intent);
                        }
                    });

                    convertView.setTag(viewHolderTmp);
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    FollowedViewHolder followedViewHolder = (FollowedViewHolder) convertView
                            .getTag();
                    followedViewHolder.nameView.setText(followedGroups
                            .get(position).getContent());

                    // Recycled followed rows hide the button again and rebind the image and the
                    // listener for the new position.
                    followedViewHolder.followButton.setVisibility(View.GONE);

                    if (followedGroups.get(position).getLocation() != null) {
                        ImageLoader.loadFailPlaceholder(context, followedViewHolder.avatar,
                                followedGroups.get(position).getLocation() + "@!sq-sm");
                    }
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context,
                                    AbroadCircleSingleGroupActivity.class);
                            intent.putExtra("group", (Serializable) followedGroups.get(position));
                            intent.putExtra("isAlGuanZu", true);// 是否已关注
                            intent.putExtra("position", position);
                            context.startActivity(intent);
                        }
                    });

                    break;
                case 1:
                    EmptyHolder emptyholder = (EmptyHolder) convertView.getTag();
                    break;
                case 2:
                    final int xxx = position - followedGroups.size() - 1;
                    UnfollowedViewHolder unfollowedViewHolder = (UnfollowedViewHolder) convertView
                            .getTag();
                    if (recommendedGroups.size() != 0) {
                        unfollowedViewHolder.nameView
                                .setText(recommendedGroups.get(xxx).getContent());

                        if (recommendedGroups.get(xxx).getLocation() != null) {
                            ImageLoader.loadFailPlaceholder(context,unfollowedViewHolder.avatar, recommendedGroups
                                    .get(xxx).getLocation() + "@!sq-sm");
                        }
                    }
                    // Visibility, label and button listener are reset on each reuse so the button
                    // acts on this row's xxx and not on the index the view was first built for.
                    unfollowedViewHolder.followButton.setVisibility(View.VISIBLE);
                    unfollowedViewHolder.followButton.setText("+关注");
                    unfollowedViewHolder.followButton
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 未登录时先去登录
                                    if (SharedPrefsHelper.getString3(context,
                                            "AUTH").equals("")) {
                                        Intent intent = new Intent(context,
                                                LoginActivity.class);
                                        context.startActivity(intent);
                                    } else
                                        follow(xxx);
                                }
                            });

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context,
                                    AbroadCircleSingleGroupActivity.class);
                            intent.putExtra("group", (Serializable) recommendedGroups.get(xxx));
                            intent.putExtra("isAlGuanZu", false);// 是否已关注
                            intent.putExtra("position", xxx);
                            context.startActivity(intent);
                        }
                    });

                    break;
            }
        }

        return convertView;
    }

    /**
     * 关注分组
     *
     * @param position
     */
    private void follow(final int position) {
        // Posts the group's getName value as group_id, the stored AUTH value as token and the
        // stored phoneNo as user_id; position is an index into recommendedGroups.
        Log.d("smss-stAdapter", "关注分组" + position);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("group_id", recommendedGroups.get(position).getName());
        params.put("token",
                SharedPrefsHelper.getString3(context, "AUTH"));
        params.put("user_id",
                SharedPrefsHelper.getString3(context, "phoneNo"));

        client.post("https://service.example/us/api/client/group/follow", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Log.d("smss-AbroadAdapter", "关注==" + content);
                if (content != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        // The reply is parsed as JSON and only a true success field counts as a
                        // follow; a reply without that field throws JSONException, which is logged
                        // and leaves both lists unchanged.
                        Boolean boolea = jsonObject.getBoolean("success");
                        if (Boolean.valueOf(boolea)) {
                            Log.d("smss-follow", "关注成功！");
                            // The item is copied to followedGroups before it is removed by index
                            // from recommendedGroups, so the same index still finds it.
                            followedGroups.add(recommendedGroups.get(position)); //add
                            recommendedGroups.remove(position);//remove

                            notifyDataSetChanged();

                            // 把数据存入自己的文件
                            saveFollowedGroups();

                        } else {
                            ToastUtil.show("关注失败！");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("smss-Abroar", "服务器返回空数据！");
                }
            }

            @Override
            @Deprecated
            public void onFailure(Throwable error) {
                super.onFailure(error);
                Log.d("smss-error", "关注=" + error.toString());
                ToastUtil.show("服务器无法连接");
            }
        });

    }

    /**
     * Handles ACTION_TEMP broadcasts that carry a type extra of add or cancle plus a position;
     * 1000 is the default when position is absent, and such broadcasts are ignored.
     */
    class FollowReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            if (data != null) {
                String action = data.getStringExtra("type");
                int pos = data.getIntExtra("position", 1000);
                if ("add".equals(action) && pos != 1000) {
                    // add moves recommendedGroups[pos] to the end of followedGroups; for example,
                    // pos 0 with lists [A] and [X, Y] gives [A, X] and [Y].
                    followedGroups.add(recommendedGroups.get(pos));
                    recommendedGroups.remove(pos);

                    notifyDataSetChanged();
                    // 把数据存入自己的文件
                    saveFollowedGroups();
                } else if ("cancle".equals(action) && pos != 1000) {
                    // cancle is the reverse move: pos indexes followedGroups and the item is
                    // appended to recommendedGroups.
                    recommendedGroups.add(followedGroups.get(pos));
                    followedGroups.remove(pos);

                    notifyDataSetChanged();
                    // 把数据存入自己的文件
                    saveFollowedGroups();
                }

            }
        }
    }

    /**
     * Passes the whole followed list, not only the moved item, on every save.
     */
    private void saveFollowedGroups() {
        SerializableFileStore.getInstance().writeFile(
                (Serializable) followedGroups, "myfollowfenzu",
                cacheFileName);
    }

    /**
     * The holders for followed and recommended rows hold the same three views; separate classes
     * keep each tag cast tied to its row type.
     */
    class FollowedViewHolder {
        TextView nameView;
        ImageView avatar;
        TextView followButton;
    }

    class UnfollowedViewHolder {
        TextView nameView;
        ImageView avatar;
        TextView followButton;
    }

    class EmptyHolder {
    }

}
