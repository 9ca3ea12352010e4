/*
 * Shows a short home page for one user and routes to that user's details, posts, answers, topics
 * or a chat. onCreate loads the layout and tries to get the contact DAO. initViews then finds the
 * views and registers this activity as click listener on six of them, before bindData fills the
 * header from the User in the intent. bindData also creates or updates the user's row in the local
 * contact table when the DAO exists. onClick maps each view id to a target screen, passing the
 * user's phone value as the identifier in most cases and forwarding the whole User to the detail
 * screen.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.database.DatabaseHelper;
import com.example.tianxiazhilian.entity.Contact;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.myselfactivity.LoginActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import io.rong.imkit.RongIM;

public class LookPersonHomeActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout topicLayout;
	private RelativeLayout dynamicLayout;
	private RelativeLayout answerLayout;
	private ImageView headImage;
	private TextView nameView;
	private TextView identityView;
	private ImageView identityImage;
	private RelativeLayout detailLayout;
	private Button chatButton;
	/**
	 * Set in bindData and read by onClick, which either forwards it or reads its phone and city
	 * values.
	 */
	private User person;
	private RuntimeExceptionDao<Contact, String> dao;
	private ImageView backButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_person_home);
		try {
			this.dao =
					DatabaseHelper.getInstance(LookPersonHomeActivity.this).getRuntimeDao();
		} catch (Exception e) {
			// without a database the contact cache is skipped
		}
		initViews();
		bindData();
	}
	private void initViews() {
		chatButton = (Button) findViewById(R.id.btn_duihua);
		backButton = (ImageView) findViewById(R.id.person_back);
		nameView = (TextView) findViewById(R.id.person_name);
		headImage = (ImageView) findViewById(R.id.person_headimg);
		identityView = (TextView) findViewById(R.id.person_shenfen);
		topicLayout = (RelativeLayout) findViewById(R.id.person_huati);
		topicLayout = (RelativeLayout) findViewById(R.id.person_huati);
		dynamicLayout = (RelativeLayout) findViewById(R.id.person_dongtai);
		answerLayout = (RelativeLayout) findViewById(R.id.person_answear);
		dynamicLayout = (RelativeLayout) findViewById(R.id.person_dongtai);
		answerLayout = (RelativeLayout) findViewById(R.id.person_answear);
		identityImage = (ImageView) findViewById(R.id.person_shenfenimg);
		detailLayout = (RelativeLayout) findViewById(R.id.person_deatilmessage);
		
		backButton.setOnClickListener(this);
		chatButton.setOnClickListener(this);
		dynamicLayout.setOnClickListener(this);
		answerLayout.setOnClickListener(this);
		topicLayout.setOnClickListener(this);
		detailLayout.setOnClickListener(this);
	}
	private void bindData() {
		// Same contract as the detail screen: the intent must carry a bundle "data" with a User
		// under "entity".
		person = (User)this.getIntent().getBundleExtra("data").get("entity");
		if (person != null) {

			if (person.getName() != null && !person.getName().isEmpty()) {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.app_icon_user).showImageForEmptyUri(R.drawable.app_icon_user)
						.showImageOnFail(R.drawable.app_icon_user)
						.bitmapConfig(Bitmap.Config.RGB_565).build();

				// The name value, with "@!sq-sm" appended, serves as the avatar address; the
				// default icon covers loading, failure and empty names.
				ImageLoader.getInstance().displayImage(person.getName() + "@!sq-sm",
						headImage, options);

			}else{
				headImage.setImageResource(R.drawable.app_icon_user);
			}
			if (person.getCity() != null && !person.getCity().isEmpty()) {
				nameView.setText(person.getCity());
			}else{
				nameView.setText(person.getPhone());
			}

			// The identity badge shows only when the profile exists and has a non-empty name.
			// Otherwise the text is cleared and the icon set to GONE, so it takes no room in the
			// row.
			if (person.getProfile()!= null ) {
				if (person.getProfile().getName()!= null && !person.getProfile().getName().isEmpty()) {
					identityView.setText(person.getProfile().getName());
					identityImage.setVisibility(View.VISIBLE);
					identityImage.setImageResource(R.drawable.guwen_icon);
				}else{
					identityView.setText("");
					identityImage.setVisibility(View.GONE);
				}
			}else{
				identityView.setText("");
				identityImage.setVisibility(View.GONE);
			}

			// Same caching as the detail screen: lookup is by the phone value. A new row stores
			// the name, the city as phone and the phone as email; an existing row has its name and
			// phone field rewritten.
			if(dao != null ){
				Contact contact = dao.queryForId(person.getPhone());
				if(contact== null){
					Contact contacts = new Contact();
					contacts.setName(person.getName());
					contacts.setPhone(person.getCity());
					contacts.setEmail(person.getPhone());
					dao.create(contacts);

				}else{
					contact.setName(person.getName());
					contact.setPhone(person.getCity());
					dao.update(contact);
				}
			}
		}

	}
	@Override
	public void onClick(View v) {
		// One Intent is shared by the branches; each sets its own target class and extras before
		// starting it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.person_back:
			LookPersonHomeActivity.this.finish();
			break;
		case R.id.person_deatilmessage:

			intent.setClass(this, LookPersonActivity.class);
			Bundle bundle = new Bundle();
			// The User goes under "entity" inside a bundle stored as "data", the exact keys
			// LookPersonActivity reads.
			bundle.putSerializable("entity", person);
			intent.putExtra("data", bundle);
			this.startActivity(intent);
			break;
		case R.id.person_dongtai:
			//跳转
			intent.setClass(LookPersonHomeActivity.this, MySelfDongTaiActivity.class);
			// The user's phone value is appended to the path, so phone "u7" yields a path ending
			// in "/user/u7".
			intent.putExtra("path", "http://api.backend.example/us/api/client/moment/user/"+person.getPhone());
			intent.putExtra("title", "TA的提问");
			startActivity(intent);
			break;
		case R.id.person_answear:
			//跳转
			intent.setClass(LookPersonHomeActivity.this, MyHuifuandHuidaActivity.class);
			// The answers screen gets a fixed type "wenda_ta" and the phone value as userId.
			intent.putExtra("type", "wenda_ta");
			intent.putExtra("userId", person.getPhone());
			startActivity(intent);
			break;
		case R.id.person_huati:
			//跳转
			intent.setClass(LookPersonHomeActivity.this, MyselfTopicActivity.class);
			// Unlike the posts path, the topics path is fixed and the user is passed separately as
			// "user_id".
			intent.putExtra("path", "http://api.backend.example/us/api/client/circle/list");
			intent.putExtra("title", "TA的话题");
			intent.putExtra("user_id", person.getPhone());
			startActivity(intent);
			break;
		// An empty AUTH opens login; with a token the conversation with this user opens.
		case R.id.btn_duihua:
			
			String token = SharedPrefsHelper.getString3(this, "AUTH");
			if (token.equals("")) {
				startActivity(new Intent(LookPersonHomeActivity.this,
						LoginActivity.class));
			} else {
				// The phone value is the chat target id and the city value the conversation title,
				// matching what the heading shows.
				RongIM.getInstance().startPrivateChat(this, person.getPhone(), person.getCity());
			}
			break;

		default:
			break;
		}



	}

}
