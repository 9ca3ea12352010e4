/*
 * Lists the signed-in user's comments about universities, using the same layout, adapter and
 * parsing as the general comment list but a university comment endpoint. onCreateView builds the
 * list and empty views and starts the first loadComments; onRefresh repeats it when the network is
 * up. Each successful response is parsed into Notification objects and appended to comments, and
 * page is advanced. Load-more is switched by whether a full page of 20 came back, and onLoadMore
 * itself sends nothing.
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

//我的评论(关于学校的)
public class MyUniversityCommentsFragment extends LoadingFragment implements
        XListView.OnXListViewListener {

    private XListView listView;

    /**
     * Read from preferences in onCreateView and sent only as user_id; this endpoint has no user
     * path segment.
     */
    private String phoneNo;
    
    /**
     * 1-based and advanced only after a successful parse, so a failed request asks for the same
     * page again.
     */
    private int page = 1;   //页号
    private int pageSize = 20;   //每页大小
    private final int offset = 0;
    /**
     * Only ever 0 in this class, so each success stops the refresh header and appends.
     */
    private int loadType = 0;
    
    private CommentAdapter adapter;
    
    /**
     * Shared with the adapter and grows with each successful load.
     */
    private List<Notification> comments = new ArrayList<Notification>();

    private Activity activity;

    private View rootView;
    private TextView emptyText4;

    public MyUniversityCommentsFragment() {
    }

    public MyUniversityCommentsFragment(Activity activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (activity == null) {
            activity = getActivity();
        }
        rootView = inflater.inflate(R.layout.wodepinglun, container, false);
        emptyText4= (TextView) rootView.findViewById(R.id.mypinglun_no_content);

        phoneNo= SharedPrefsHelper.getString3(activity,"phoneNo");
        //我的评论
        listView = (XListView) rootView.findViewById(R.id.pinglun_list_rmark);
        listView.setPullRefreshEnable(false);
        // Uses the same zixun adapter mode as the general comment list.
        adapter = new CommentAdapter(activity, comments,"zixun");
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        LinearLayout llT = (LinearLayout) rootView.findViewById(R.id.ll_title);
        llT.setVisibility(View.GONE);

        // Generic placeholder added beside the list so setEmptyView can show it; emptyText4 takes
        // over when amount is 0.
        LinearLayout emptyView=(LinearLayout)LayoutInflater.from(activity).inflate(R.layout.listview_empty,null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setVisibility(View.GONE);
        emptyView.setGravity(Gravity.CENTER);
        ((ViewGroup)listView.getParent()).addView(emptyView);
//        ListView类提供了setEmptyView()方法给某个视图设为当数据集合为空时所显示的视图。
        listView.setEmptyView(emptyView);
        // Text shown once the server reports no comments.
        emptyText4.setText("您还没有发过评论！");
        loadComments();
        return rootView;
    }

    /**
     * Sends no request on load-more; pages advance only through loadComments.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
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
		// The token is the stored AUTH value, and page and size pick which slice of comments comes
		// back.
		httpClient.post("https://api.example/us/api/client/comment/list/university/user", params, new com.loopj.android.http.AsyncHttpResponseHandler() {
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
				// Closed before parsing, so a malformed body cannot leave the header open.
				if(loadType==0) {
		            listView.stopRefresh();// 停止刷新
		        }
				try {
					JSONObject jsonObject=new JSONObject(result);
					Boolean success = jsonObject.getBoolean("success");
					// Runs before the success check, so amount 0 switches the empty view even on
					// an unsuccessful response.
					if ( jsonObject.getInt("amount")==0 ) {
						listView.setEmptyView(emptyText4);
					}
					if (success) {
						JSONArray jsonArray=jsonObject.getJSONArray("objects");
						List<Notification> commentList=new ArrayList<Notification>();
						for(int i=0;i<jsonArray.length();i++){
							JSONObject itemObj=jsonArray.getJSONObject(i);
							//填充评论对象
							Notification comment=new Notification();
							// Throwing getters mean one item missing id, body, contentId,
							// contentTitle, createDate or user drops the whole page.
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
                                // photoList is optional; when it is absent or null the images stay
                                // unset.
                                List<String> photoList = new ArrayList<String>();
                                JSONArray photoArray = itemObj.getJSONArray("photoList");
                                for(int j=0;j<photoArray.length();j++) {
                                    photoList.add(photoArray.getString(j));
                                }
                                comment.setImages(photoList);
                            }
							// Type 7 overwrites the stored body with the marker bigthumb.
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
						ToastUtil.show("服务器无法连接");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
