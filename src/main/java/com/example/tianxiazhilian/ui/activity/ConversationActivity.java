/*
 * Shows a one-to-one conversation with a partner whose id comes from the "targetId" query
 * parameter of the intent's data URI. The partner is looked up in a local ORMLite Contact table.
 * If no row exists or its phone field is empty, the title shows the raw id, and fetchUserInfo
 * requests the partner's profile, puts the display name in the title and stores a new Contact row.
 * Contact fields are reused: phone holds the display name, name holds the image URL and email
 * holds the user id.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.database.DatabaseHelper;
import com.example.tianxiazhilian.entity.Contact;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:会话页面
 */
public class ConversationActivity extends FragmentActivity implements View.OnClickListener {
	private String targetId;
	/**
	 * DAO over Contact rows keyed by a String id; RuntimeExceptionDao rethrows SQL errors as
	 * unchecked exceptions.
	 */
	RuntimeExceptionDao<Contact, String> conversationDao;
	private Contact targetInfo;
	private String targetIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation);
		// 获取数据库句柄
		conversationDao = DatabaseHelper.getInstance(this).getRuntimeDao();
		// 解析intent中的参数
		parseIntent(getIntent());
		initTitle();
	}

	private void initTitle() {
		TopBarHelper topHelper = TopBarHelper.getInstance();
		// The phone field holds the display name written by fetchUserInfo, so an empty value is
		// treated as "no cached name" and triggers a fetch.
		if (targetInfo == null || targetInfo.getPhone().isEmpty()) {
			topHelper.setTitle(this, targetId, 0);
			fetchUserInfo(targetId);
		} else {
			topHelper.setTitle(this, targetInfo.getPhone(), 0);
		}
		topHelper.setLeftButton("返回", this.getResources().getDrawable(R.drawable.ic_back),
				0).setOnClickListener(this);
	}

	private void parseIntent(Intent intent) {
		// The intent must carry a data URI; with none, getData() returns null and this line
		// throws.
		targetId = intent.getData().getQueryParameter("targetId");
		targetInfo = conversationDao.queryForId(targetId);
		targetIds = intent.getData().getQueryParameter("targetIds");
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_left:
			finish();
			break;

		default:
			break;
		}
	}
	private void fetchUserInfo(final String userId) {
		Log.d("smss", "jinmeijin");
		AsyncHttpClient httpClient= new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefsHelper.getString3(this, "userId"));
		params.put("token", SharedPrefsHelper.getString3(this, "AUTH"));
		httpClient.post("https://api.example/us/api/client/user/rongcloud/info/"+userId, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(java.lang.Throwable t) {
				super.onFailure(t);
				Log.d("smss", "获取用户信息失败！");
			}
			
			@Override
			public void onSuccess(String strResult) {
				super.onSuccess(strResult);
				Log.d("smss", "获取用户信息response="+strResult);
				try {
					JSONObject json = new JSONObject(strResult);
					Boolean success = json.getBoolean("success");
					if (success) {
						// org.json's getJSONObject throws instead of returning null when "object"
						// is missing, so a reply without it reaches the catch block.
						if(json.getJSONObject("object")!=null){
							String id = json.getJSONObject("object").getString("id");

							String name=null;
							// isNull is true for both a missing key and a JSON null, and either
							// case falls back to the id, so the title is never left blank.
							if(!json.getJSONObject("object").isNull("name")){
								name = json.getJSONObject("object").getString("name");
							}else{
								name=id;
							}
							// A fixed suffix is appended to the image URL before it is stored.
							String image = json.getJSONObject("object").getString("image")+"@!sq-sm";
							Uri.parse(image);
							Contact contact = new Contact();
							contact.setName(image);
							contact.setEmail(userId);
							contact.setPhone(name);
							targetInfo=contact;
							TopBarHelper.getInstance().setTitle(ConversationActivity.this, name, 0);
							Log.v("macro", "create User");	
							// Inserts the fetched contact into the same table that parseIntent
							// queries on later opens.
							conversationDao.create(contact);
						}
					} else {
						Log.d("smss", "无响应！");
						// Fully qualified because ToastUtil is not imported in this file.
						com.example.tianxiazhilian.view.ToastUtil.show("服务器无法连接");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
