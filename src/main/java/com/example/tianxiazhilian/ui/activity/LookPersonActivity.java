/*
 * Shows the full profile of one user handed over by the launching screen, and records that user in
 * the local contact table. onCreate loads the layout, tries to get the contact DAO, sets up the
 * title bar, looks up the views and then calls bindData to fill them. The views must be found
 * before bindData writes to them. bindData reads the User from the intent, copies its fields into
 * the views and hides the detail block when there is no profile. If the DAO was obtained, it then
 * creates or updates the matching Contact row. The back click is the only click handled.
 */
package com.example.tianxiazhilian.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.database.DatabaseHelper;
import com.example.tianxiazhilian.entity.Contact;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.model.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public class LookPersonActivity extends BaseActivity implements View.OnClickListener {

	private ImageView headImage;
	private TextView nameView;
	private TextView regionView;
	private TextView genderView;
	private TextView selfIntroView;
	private TextView institutionView;
	private TextView categoryView;
	private TextView experienceView;
	private TextView levelView;
	private TextView caseView;
	private TextView businessView;
	private LinearLayout detailLayout;
	private Button chatButton;
	User person;
	/**
	 * Stays null when the database lookup in onCreate throws, and bindData checks for that before
	 * touching the contact table.
	 */
	private RuntimeExceptionDao<Contact, String> dao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lookperson);
		try {
			this.dao =
					DatabaseHelper.getInstance(LookPersonActivity.this).getRuntimeDao();
		} catch (Exception e) {
			// without a database the contact cache is skipped
		}
		initTitleBar();
		findViews();
		bindData();
	}

	private void bindData() {
		// Precondition: the intent carries a bundle under "data" holding a serializable User under
		// "entity", as LookPersonHomeActivity sends it; without that bundle this call throws.
		person = (User)this.getIntent().getBundleExtra("data").get("entity");
		if (person != null) {

			// The name value is used as the image address with "@!sq-sm" appended. The default
			// user icon shows while loading, on failure, and when the name is null or empty.
			if (person.getName() != null && !person.getName().isEmpty()) {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.app_icon_user).showImageForEmptyUri(R.drawable.app_icon_user)
						.showImageOnFail(R.drawable.app_icon_user)
						.bitmapConfig(Bitmap.Config.RGB_565).build();

				ImageLoader.getInstance().displayImage(person.getName() + "@!sq-sm",
						headImage, options);

			}else{
				headImage.setImageResource(R.drawable.app_icon_user);
			}
			// The heading shows the city value and falls back to the phone value when the city is
			// null or empty.
			if (person.getCity() != null && !person.getCity().isEmpty()) {
				nameView.setText(person.getCity());
			}else{
				nameView.setText(person.getPhone());
			}
			if (person.getAvatar()!= null && !person.getAvatar().isEmpty()) {
				regionView.setText(person.getAvatar());
			}else{
				regionView.setText("");
			}
			// Any non-empty value other than "male" shows 女, so "male" gives 男, "female" or "x"
			// gives 女, and null or empty leaves the field blank.
			if (person.getNickname()!= null && !person.getNickname().isEmpty()) {
				if(person.getNickname().equals("male")){
					genderView.setText("男");
				}else{
					genderView.setText("女");
				}
			}else{
				genderView.setText("");
			}
			if (person.getDescription()!= null && !person.getDescription().isEmpty()) {
				selfIntroView.setText(person.getDescription());
			}else{
				selfIntroView.setText("");
			}

			// With no profile the whole detail block is hidden, so its text views keep whatever
			// the layout gave them.
			if (person.getProfile()!= null ) {
				detailLayout.setVisibility(View.VISIBLE);
				if (person.getProfile().getName()!= null && !person.getProfile().getName().isEmpty()) {
					institutionView.setText(person.getProfile().getName());
				}else{
					institutionView.setText("");
				}
				// Each tag's toString is followed by one space, so tags ["a","b"] show as "a b "
				// with a trailing space.
				if (person.getProfile().getTags()!= null && person.getProfile().getTags().size()!=0) {
					String str="";	
					for(int i=0;i<person.getProfile().getTags().size();i++){	
						str+=person.getProfile().getTags().get(i).toString()+" ";	
					}
					categoryView.setText(str);
					
				}else{
					categoryView.setText("");
				}
				
				// Concatenating with "" makes the argument a String, whatever type getAge
				// returns.
				experienceView.setText(person.getProfile().getAge()+"");
				
				if (person.getProfile().getCity()!= null && !person.getProfile().getCity().isEmpty()) {
					levelView.setText(person.getProfile().getCity());
				}else{
					levelView.setText("");
				}
				if (person.getProfile().getRemark()!= null && !person.getProfile().getRemark().isEmpty()) {
					businessView.setText(person.getProfile().getRemark());
				}else{
					businessView.setText("");
				}
				if (person.getProfile().getAddress()!= null && !person.getProfile().getAddress().isEmpty()) {
					caseView.setText(person.getProfile().getAddress());
				}else{
					caseView.setText("");
				}


			}else{
				detailLayout.setVisibility(View.GONE);
			}

			// The row is looked up by the phone value. A new row stores the name, the city in the
			// phone field and the phone in the email field. An existing row gets only its name and
			// phone field rewritten and keeps its email. For example, a user with phone "p1" and
			// city "c1" first creates a Contact whose phone is "c1" and whose email is "p1".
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


	private void findViews(){
		detailLayout = (LinearLayout) findViewById(R.id.guwencaiyou);
		caseView = (TextView) findViewById(R.id.edit_anli);
		levelView = (TextView) findViewById(R.id.edit_lvli);
		selfIntroView = (TextView) findViewById(R.id.edit_ziwo);
		institutionView = (TextView) findViewById(R.id.edit_jigou);
		categoryView = (TextView) findViewById(R.id.edit_guobie);
		genderView = (TextView) findViewById(R.id.edit_xingbie);
		experienceView = (TextView) findViewById(R.id.edit_jingyan);
		regionView = (TextView) findViewById(R.id.edit_suozaidi);
		nameView = (TextView) findViewById(R.id.edit_xingming);
		headImage = (ImageView) findViewById(R.id.ziliaotouxiang);
		businessView = (TextView) findViewById(R.id.edit_businesstype);
	}



	private void initTitleBar() {
		TopBarHelper helper = TopBarHelper.getInstance();
		helper.setTitle(this, "详细资料", 0);
		// The returned view gets this activity as its listener, so its click arrives in onClick
		// below.
		helper.setLeftButton("返回",
				getResources().getDrawable(R.drawable.ic_back), 0).setOnClickListener(this);
	}



	@Override
	public void onClick(View v) {
		// Only a click from btn_top_left is handled, and it closes the screen; any other id does
		// nothing.
		switch(v.getId()){
		case R.id.btn_top_left:
			LookPersonActivity.this.finish();
			break;
		}

	}

}
