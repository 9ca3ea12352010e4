/*
 * Shows every comment posted for one university in a list and lets the user open the screen for
 * writing a new one. The university id arrives as an intent extra and is used both in the list
 * request and when launching the writing screen. loadComments posts to the server, turns each
 * element of the response's objects array into a Notification with a nested User and Profile,
 * refills the shared comments list and hands it to the adapter. loadMode decides which list
 * indicator the response handler stops, and onCreate, onResume and onRefresh all go through the
 * same load.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.NetBaseActivity;
import com.example.tianxiazhilian.adapter.CommentListAdapter;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.listviewrefresh.XListView;
import com.example.tianxiazhilian.model.Notification;
import com.example.tianxiazhilian.model.Profile;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolAllCommentActivity extends NetBaseActivity implements View.OnClickListener, XListView.OnXListViewListener {

	
	private XListView listView;
	private CommentListAdapter adapter;
	/**
	 * Shared with the adapter from construction on; the response handler clears and refills this
	 * same instance rather than replacing it.
	 */
	private List<Notification> comments;
	/**
	 * Incremented after each successful load but not sent with the request.
	 */
	private int pageNumber = 1;
	/**
	 * When a load yields at least this many comments, pull-to-load-more is enabled; fewer disables
	 * it.
	 */
	private int pageSize = 20;
	private String universityId;
	
	/**
	 * Starting value that matches neither mode, so a response to the first load stops neither the
	 * refresh nor the load-more indicator.
	 */
	private final int initialState = 0x142;
	private final int modeRefresh = 0;
	private final int modeLoadMore = 1;
	private int loadMode = initialState;//标记refresh or loaderMore
	
	public SchoolAllCommentActivity() {
        // Created in the constructor so the list already exists when onCreate passes it to the
        // adapter.
        comments = new ArrayList<Notification>();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_allcomments);
		TopBarHelper helper = TopBarHelper.getInstance();
		helper.setTitle(this, "全部评论", 0);
		helper.setLeftButton("返回", getResources().getDrawable(R.drawable.ic_back), 0).setOnClickListener(this);
		helper.setRightTextButton("写评论").setOnClickListener(this);
		if (getIntent() != null) {
			universityId = getIntent().getStringExtra("university_id");
		}
		listView = (XListView) findViewById(R.id.school_allcomments_list);
		// Pull-down refresh starts disabled; pull-to-load is switched on later only when a load
		// returns a full page.
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		adapter = new CommentListAdapter(this, comments);
		listView.setAdapter(adapter);

		// First load runs with loadMode still at initialState.
		loadComments();
	}

	@Override
	public void onRefresh() {
		// When offline, the refresh indicator is stopped here and a toast is shown, because no
		// response will arrive to stop it.
		if (isNetworkAvailable()) {
			loadMode = modeRefresh;
			loadComments();
		} else {
			listView.stopRefresh();
			ToastUtil.show(SchoolAllCommentActivity.this,
					"网络链接失败，请检查你的网络设置！");
		}

	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.btn_top_left:
			finish();
			break;
		//去发表评论界面
		case R.id.btn_top_right:
			// Passes the same university id on so the new comment targets this school.
			Intent intent = new Intent(SchoolAllCommentActivity.this, AddCommentToSchoolActivity.class);
			intent.putExtra("university_id", universityId);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Empties the list before reloading, so returning from the writing screen rebuilds it from
		// the server; the success handler clears it again before parsing.
		comments.clear();
		loadComments();
	}
	
	/**
	 * 加载所有评论的数据
	 */
	private void loadComments() {
		AsyncHttpClient http = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The university id is sent both as a form parameter and at the end of the request path.
		params.put("university_id", universityId);
		http.post("http://service.example/us/api/client/comment/list/university/"
				+ universityId, params, new AsyncHttpResponseHandler() {
			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				// Only the modes set by onRefresh or a load-more stop an indicator; initialState
				// stops nothing.
				if (loadMode == modeLoadMore) {
				listView.stopLoadMore();
				} else if (loadMode == modeRefresh) {
				listView.stopRefresh();
				}
				ToastUtil.show("服务器无法连接");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if (loadMode == modeLoadMore) {
					listView.stopLoadMore();
				} else if (loadMode == modeRefresh) {
					listView.stopRefresh();
				}
				Log.d("Client", "学校评论详细信息==" + t);
				try {
					// A null body, or a response whose success flag is false, leaves the list and
					// adapter untouched.
					if (t != null) {
						JSONObject json = new JSONObject(t);
						Boolean isSuccess = json.getBoolean("success");
						if (isSuccess) {
							JSONArray array = json.getJSONArray("objects");
							// Cleared right before parsing, so each successful response replaces
							// the whole list instead of appending to it.
							comments.clear();
							for (int i = 0; i < array.length(); i++) {

								Notification comment = new Notification();
								JSONObject commet = array.getJSONObject(i);
								// 评论的id
								if (!commet.isNull("id")) {
									// The comment's id is kept in the title field; a null id
									// leaves the title unset.
									comment.setTitle(commet.getString("id"));
								}
								// A missing or null body becomes an empty description.
								if (commet.isNull("body")) {
									comment.setDescription("");
								} else {
									comment.setDescription(commet.getString("body"));
								}
								// 获取user详细信息
								if (!commet.isNull("user")) {
									JSONObject commentUser = commet.getJSONObject("user");
									// 将user放入到项目
									User user = new User();
									// The user's id goes into phone, image into name and the
									// display name into city; absent image and name become empty
									// strings.
									if (!commentUser.isNull("id")) {
										user.setPhone(commentUser.getString("id"));
									}
									if (commentUser.isNull("image")) {
										user.setName("");
									} else {
										user.setName(commentUser.getString("image"));
									}
									if (!commentUser.isNull("name")) {
										user.setCity(commentUser.getString("name"));
									} else {
										user.setCity("");
									}
									// 获取advisor，放入项目
									if (!commentUser.isNull("advisor")) {
										JSONObject advisor = commentUser.getJSONObject("advisor");
										Profile profile = new Profile();
										// Company counts only when present and non-empty;
										// otherwise the profile name is an empty string.
										if (!advisor.isNull("company") && !advisor.getString("company").isEmpty()) {
											profile.setName(advisor.getString("company"));
										} else {
											profile.setName("");
										}
										// businessType is copied into the remark only when
										// present.
										if (!advisor.isNull("businessType")) {
											profile.setRemark(advisor.getString("businessType"));
										}
										user.setProfile(profile);
									}
									comment.setSender(user);
								}
								if (!commet.isNull("createDate")) {
									// The creation time is read as a long and stored in targetId.
									long createDate = commet.getLong("createDate");
									comment.setTargetId(createDate);
								}
								comments.add(comment);
							}
							pageNumber++;
							// For example, 20 parsed comments turn pull-to-load on, while 12 turn
							// it off.
							if (comments.size() >= pageSize) {
								listView.setPullLoadEnable(true);
							} else {
								listView.setPullLoadEnable(false);
							}
							// The adapter is refreshed only after the list is fully rebuilt.
							adapter.updateData(
									SchoolAllCommentActivity.this,
									comments);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	

}
