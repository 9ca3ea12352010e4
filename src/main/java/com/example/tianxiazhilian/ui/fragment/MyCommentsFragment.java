/*
 * Lists the comments the signed-in user has posted, fetched page by page from a comment endpoint
 * keyed by the stored phone number. onCreateView reads the phone number and builds the list,
 * adapter and empty views, then calls loadComments once; onRefresh calls it again when the network
 * is up. loadComments parses each comment and its author image into Notification objects, appends
 * them to comments, advances page and refreshes the adapter. onLoadMore is empty, so only further
 * loadComments calls move through the pages.
 */
package com.example.tianxiazhilian.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.adapter.CommentAdapter;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.listviewrefresh.XListView;
import com.example.tianxiazhilian.model.Notification;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.ui.LoadingFragment;
import com.example.tianxiazhilian.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//我的评论
public class MyCommentsFragment extends LoadingFragment implements
        XListView.OnXListViewListener {

    private XListView listView;

    /**
     * Read once from preferences in onCreateView; used both as user_id and as the last segment of
     * the request URL.
     */
    private String phoneNo;
    
    /**
     * Starts at 1 and is raised only after a successful load, so the next request asks for the
     * following page.
     */
    private int page = 1;   //页号
    private int pageSize = 20;   //每页大小
    private final int offset = 0;
    /**
     * Only ever set to 0 in this class, so every success stops the refresh header, appends and
     * increments page.
     */
    private int loadType = 0;
    
    private CommentAdapter adapter;
    
    /**
     * Shared with the adapter; loads only ever append to it.
     */
    private List<Notification> comments = new ArrayList<Notification>();

    private Activity activity;

    private View rootView;
    private TextView emptyText3;

    public MyCommentsFragment() {
    }

    public MyCommentsFragment(Activity activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (activity == null) {
            activity = getActivity();
        }
        rootView = inflater.inflate(R.layout.wodepinglun, container, false);
        emptyText3= (TextView) rootView.findViewById(R.id.mypinglun_no_content);
        phoneNo= SharedPrefsHelper.getString3(activity,"phoneNo");
        //我的评论
        listView = (XListView) rootView.findViewById(R.id.pinglun_list_rmark);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(false);
        // The adapter is built on the same comments list that later loads append to, with the mode
        // tag zixun.
        adapter = new CommentAdapter(activity, comments,"zixun");
        listView.setAdapter(adapter);
        // The layout's title row is hidden on this screen.
        LinearLayout llT = (LinearLayout) rootView.findViewById(R.id.ll_title);
        llT.setVisibility(View.GONE);

        // Added to the list's parent so it can be shown as the empty view; emptyText3 replaces it
        // once the server reports amount 0.
        LinearLayout emptyView=(LinearLayout)LayoutInflater.from(activity).inflate(R.layout.listview_empty,null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setVisibility(View.GONE);
        emptyView.setGravity(Gravity.CENTER);
        ((ViewGroup)listView.getParent()).addView(emptyView);
//        ListView类提供了setEmptyView()方法给某个视图设为当数据集合为空时所显示的视图。
        listView.setEmptyView(emptyView);
        emptyText3.setText("您还没有发过评论！");
        loadComments();
        return rootView;
    }

    /**
     * Empty, so a load-more gesture sends no request.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        // Without a network the header is stopped and a toast is shown instead of sending a
        // request.
        if(isNetworkAvailable()) {
           loadType = 0;
            loadComments();
        } else {
            listView.stopRefresh();//停止加载
            ToastUtil.show(activity,"网络链接失败，请检查你的网络设置！");
        }
        
    }

    
    private void loadComments(){
		com.loopj.android.http.AsyncHttpClient httpClient=new com.loopj.android.http.AsyncHttpClient();
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("user_id", phoneNo);
		params.put("page", page+"");
		params.put("size", pageSize+"");
        params.put("token", SharedPrefsHelper.getString3(activity,"AUTH"));
		// The phone number is both a path segment and the user_id parameter; the token is the
		// stored AUTH value.
		httpClient.post("https://api.example/us/api/client/comment/list/user/"+phoneNo, params, new com.loopj.android.http.AsyncHttpResponseHandler() {
			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				if(loadType==0) {
					listView.stopRefresh();// 停止刷新
				}
				ToastUtil.show("服务器无法连接");
			}
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				Log.d("AppLog", "我的评论列表response=" + result);
				// Stopped before parsing, so the header closes even if the body is malformed.
				if(loadType==0) {
		            listView.stopRefresh();// 停止刷新
		        }
				try {
					JSONObject jsonObject=new JSONObject(result);
					Boolean success = jsonObject.getBoolean("success");
					// Checked before success, so amount 0 switches the empty view even when
					// success is false; a missing amount throws and ends in the parse-failure
					// toast.
					if ( jsonObject.getInt("amount")==0 ) {
						listView.setEmptyView(emptyText3);
					}
					if (success) {
						JSONArray jsonArray=jsonObject.getJSONArray("objects");
						List<Notification> commentList=new ArrayList<Notification>();
						for(int i=0;i<jsonArray.length();i++){
							JSONObject itemObj=jsonArray.getJSONObject(i);
							//填充评论对象
							Notification comment=new Notification();
							// id, body, contentId, contentTitle, createDate and user are read with
							// throwing getters, so one item lacking any of them stops the whole
							// page.
							if(itemObj.getString("id")==null||itemObj.getString("id").isEmpty())
								comment.setId("");
							else
								comment.setId(itemObj.getString("id"));
							if(itemObj.getString("body")==null||itemObj.getString("body").isEmpty())
								comment.setBody("");
							else
								comment.setBody(itemObj.getString("body"));

                            //填充图片URl列表
                            if(!itemObj.isNull("photoList")) {
                                // photoList is optional; when it is absent or null the comment's
                                // images stay unset.
                                List<String> photoList = new ArrayList<String>();
                                JSONArray photoArray = itemObj.getJSONArray("photoList");
                                for(int j=0;j<photoArray.length();j++) {
                                    photoList.add(photoArray.getString(j));
                                }
                                comment.setImages(photoList);
                            }
							// For type 7 the body stored above is overwritten with the marker
							// bigthumb.
							if(itemObj.getString("type")!=null&&itemObj.getInt("type")==7)
							{
								Log.d("smss-big", "isbig--isbig");
								comment.setBody("bigthumb");
							}
							if(itemObj.getString("contentId")==null||itemObj.getString("contentId").isEmpty())
								comment.setContentId("");
							else
								comment.setContentId(itemObj.getString("contentId"));
							if(itemObj.getString("contentTitle")==null||itemObj.getString("contentTitle").isEmpty())
								comment.setContentTitle("");
							else
								comment.setContentTitle(itemObj.getString("contentTitle"));
							comment.setCreateDate(itemObj.getLong("createDate"));
							//填充评论人对象
							JSONObject userJsonObject=itemObj.getJSONObject("user");
							User sender=new User();
							if(userJsonObject.getString("image")==null||userJsonObject.getString("image").isEmpty())
								sender.setImage( "");
							else
								sender.setImage(userJsonObject.getString("image"));
							comment.setUser(sender);
							commentList.add(comment);
						}
						//取得评论列表数据
						if(loadType==0){
							comments.addAll(commentList);
							page++;
						}
						if(commentList.size()>=pageSize){
							listView.setPullLoadEnable(true);
						}else{
							listView.setPullLoadEnable(false);
						}
						adapter.updateData(activity, comments);
						listView.setLastFlushTime(System.currentTimeMillis());//设置上次加载时间
					}else{
						// success false shows the same message as a connection failure and leaves
						// the list unchanged.
						ToastUtil.show("服务器无法连接");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show("数据解析失败");
				}
			}
		});
	}

}
