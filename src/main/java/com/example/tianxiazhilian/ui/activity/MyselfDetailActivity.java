/*
 * Shows the user's profile details and edits them. Values are read from SharedPrefsHelper and
 * changes are sent to the server through AsyncHttpClient posts. onCreate binds the views and fills
 * them from preferences through loadUserInfo. Each onResume calls syncUser, which compares the
 * server's sequence number with the stored "checkupdate" value and calls refreshUserInfo when the
 * server is ahead. Row clicks open editor screens whose request codes onActivityResult switches
 * on; a new avatar goes from camera or gallery through cropping and UploadPathBuilder to
 * onPathReady and uploadAvatar. Logout posts the token, sends reset broadcasts, blanks the stored
 * token and photo, and opens LoginActivity.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Application;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.callback.DialogClickListener;
import com.example.tianxiazhilian.choicepicture.FileUtils;
import com.example.tianxiazhilian.choicepicture.LoadingDialog;
import com.example.tianxiazhilian.choicepicture.PickerPopup;
import com.example.tianxiazhilian.choicepicture.PictureUtils;
import com.example.tianxiazhilian.database.DatabaseHelper;
import com.example.tianxiazhilian.dialog.SexPicker;
import com.example.tianxiazhilian.entity.Contact;
import com.example.tianxiazhilian.helper.LoadSuccessDialog;
import com.example.tianxiazhilian.helper.MediaFileHelper;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.helper.UploadPathBuilder;
import com.example.tianxiazhilian.model.AdvisorHolder;
import com.example.tianxiazhilian.model.ExtraData;
import com.example.tianxiazhilian.model.Profile;
import com.example.tianxiazhilian.myselfactivity.LoginActivity;
import com.example.tianxiazhilian.view.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UploadPathBuilder.UploadCallback so that onPathReady receives the uploaded avatar
 * URL. Its own DialogClickListener methods are empty, because the logout dialog is given a
 * separate anonymous listener.
 */
public class MyselfDetailActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, DialogClickListener, UploadPathBuilder.UploadCallback {

	private TextView nameText;
	private TextView locationText;
	private TextView sexText;
	private Button logoutButton;
	private TextView introText;
	private ImageView avatarView;
	/**
	 * Built on the first showLogoutDialog call and reused afterwards, so its title, content and
	 * listener are set only once.
	 */
	private LoadSuccessDialog logoutDialog;
	
	private RelativeLayout selfIntroLayout;
	private RelativeLayout nameLayout;
	private RelativeLayout locationLayout;
	private RelativeLayout sexLayout;
	private RelativeLayout applyLayout;
	private RelativeLayout companyLayout;
	private RelativeLayout countryLayout;
	private RelativeLayout experienceLayout;
	private RelativeLayout resumeLayout;//履历
	private RelativeLayout anliLayout;//案例
	private LinearLayout advisorLayout;
	private LinearLayout certifyLayout;
	
	
	private TextView companyText;
	private TextView countryText;
	private TextView experienceText;
	private TextView resumeText;
	private TextView casesText;
	/**
	 * Shows the advisor application state. updateApplyStatus writes it from the "applystatus"
	 * preference, and it is set straight to the under-review text when the certification screen
	 * returns result code 11.
	 */
	private TextView statusText;

	private SexPicker sexPicker;
	private PickerPopup photoPicker;	
	File tempFile;
	File cropFile;
	PopupWindow popupWindow;
	/**
	 * Replaced by a new LoadingDialog before each logout or avatar upload; the network callbacks
	 * dismiss whichever instance the field holds at the moment they run.
	 */
	public LoadingDialog loadingDialog;
	String fileName="";
	Intent launchIntent=null;
	
	/**
	 * Set by onPathReady and read by uploadAvatar, which posts it to the server and, on success,
	 * stores it as the "photo" preference.
	 */
	String imageUrl = "";
	String photoLabel = "照片";
	/**
	 * Local path of the picked or captured image; after a crop returns it is overwritten with the
	 * path of the saved crop that goes to UploadPathBuilder.
	 */
	private String imagePath="";
	/**
	 * Set by the camera and gallery branches when they start a crop, and read by the crop-result
	 * branch (request 8) to load the bitmap; if it is still null there, saveCutHead receives a
	 * null bitmap.
	 */
	private Uri photoUri = null;
	
	/**
	 * Local contact table with String ids; uploadAvatar creates or updates the row keyed by the
	 * stored "userId".
	 */
	private RuntimeExceptionDao<Contact, String> userDao;
	/**
	 * Set to true by updateUserTypeView for any user type other than "1"; no code in this class
	 * sets it back to false.
	 */
	private boolean isAdvisor = false;

	final Handler handler = new Handler(this);

	/**
	 * bindViews must run after setContentView, since it looks up every view by id and ends by
	 * calling loadUserInfo to fill them from preferences.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myself_introduce);

		// 初始化数据库
		userDao = DatabaseHelper.getInstance(this).getRuntimeDao();

		// 初始化bar
		initTitleBar();

		// view设置
		bindViews();
	}

	/**
	 * Looks up the views and registers this activity as click listener on each editable row, the
	 * avatar and the logout button. It then creates the photo and sex pickers and fills the views
	 * from preferences. onClick switches on these same ids, so a new row needs both a listener
	 * here and a case there.
	 */
	private void bindViews() {
		nameText = (TextView) findViewById(R.id.edit_xingming);
		locationText = (TextView) findViewById(R.id.edit_suozaidi);
		sexText = (TextView) findViewById(R.id.edit_xingbie);
		logoutButton = (Button) findViewById(R.id.btn_tuichu);
		introText = (TextView) findViewById(R.id.edit_ziwo);
		avatarView = (ImageView) findViewById(R.id.ziliaotouxiang);
		
		sexLayout = (RelativeLayout) findViewById(R.id.myself_sex);
		selfIntroLayout = (RelativeLayout) findViewById(R.id.relative_ziwo);
		nameLayout = (RelativeLayout) findViewById(R.id.myself_xingming);
		locationLayout = (RelativeLayout) findViewById(R.id.myself_location);
		applyLayout = (RelativeLayout) findViewById(R.id.myself_shenqing);
		
		companyLayout = (RelativeLayout) findViewById(R.id.myself_jigou);
		countryLayout = (RelativeLayout) findViewById(R.id.myself_guobie);
		experienceLayout = (RelativeLayout) findViewById(R.id.myself_jingyan);
		resumeLayout = (RelativeLayout) findViewById(R.id.myself_lvli);
		anliLayout = (RelativeLayout) findViewById(R.id.myself_anli);
		
		companyText = (TextView) findViewById(R.id.edit_jigou);
		countryText = (TextView) findViewById(R.id.edit_guobie);
		experienceText = (TextView) findViewById(R.id.edit_jingyan);
		resumeText = (TextView) findViewById(R.id.edit_lvli);
		casesText = (TextView) findViewById(R.id.edit_anli);
		statusText = (TextView) findViewById(R.id.person_status);
		
		advisorLayout = (LinearLayout) findViewById(R.id.guwencaiyou);
		certifyLayout = (LinearLayout) findViewById(R.id.renzheng_lie);
		

		logoutButton.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		anliLayout.setOnClickListener(this);
		resumeLayout.setOnClickListener(this);
		companyLayout.setOnClickListener(this);
		selfIntroLayout.setOnClickListener(this);
		countryLayout.setOnClickListener(this);
		experienceLayout.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		applyLayout.setOnClickListener(this);

		photoPicker = new PickerPopup(this, true);
		sexPicker = new SexPicker(this);
		loadingDialog = new LoadingDialog(MyselfDetailActivity.this, "注销中...");

		// 初始化数据
		loadUserInfo();
	}

	/**
	 * Uses the shared TopBarHelper singleton to set the title and a back button, registering this
	 * activity as the button's listener; onClick finishes the screen for id btn_top_left.
	 */
	private void initTitleBar() {
		TopBarHelper topBarHelper = TopBarHelper.getInstance();
		topBarHelper.setTitle(this, "详细资料",0);
		topBarHelper.setLeftButton("返回", getResources().getDrawable(R.drawable.ic_back),0).setOnClickListener(this);

	}

	/**
	 * Dispatches by view id, and most rows start an editor with startActivityForResult. The
	 * request code chosen here is what onActivityResult switches on: 0 name, 18 city, 1 intro,
	 * 1000 country, 1001 company, 1002 experience, 1003 cases, 1005 certification. The résumé row
	 * uses plain startActivity, so nothing returns to onActivityResult; resumeText is refreshed by
	 * syncUser on the next onResume.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_top_left:
				finish();
				break;
			case R.id.myself_xingming:
				Intent intent = new Intent(MyselfDetailActivity.this,ChangeNameActivity.class);
				startActivityForResult(intent, 0);
				break;
			case R.id.ziliaotouxiang:
				photoPicker.showAt(R.id.ziliaotouxiang);
				break;
			case R.id.myself_location:
				Intent select_address = new Intent(MyselfDetailActivity.this, SelectCityActivity.class);
				startActivityForResult(select_address, 18);
				break;
			case R.id.myself_sex:
				sexPicker.show(R.id.myself_sex);
				break;
			case R.id.relative_ziwo:
				Intent intro_self = new Intent(this, IntroduceSelf.class);
				startActivityForResult(intro_self, 1);
				break;
			case R.id.myself_lvli:
				startActivity(new Intent(MyselfDetailActivity.this, SelfExperience.class));
				break;
			case R.id.myself_jigou:
				startActivityForResult(new Intent(MyselfDetailActivity.this, JiGouActivity.class), 1001);
				break;
			case R.id.myself_guobie:
				startActivityForResult(new Intent(MyselfDetailActivity.this, ServiceCountry.class), 1000);
				break;
			case R.id.myself_jingyan:
				startActivityForResult(new Intent(MyselfDetailActivity.this, ChuGuoJingyan.class), 1002);
				break;
			case R.id.myself_anli:
				startActivityForResult(new Intent(MyselfDetailActivity.this, MySelfAnLi.class), 1003);
				break;
			case R.id.myself_shenqing:
				Intent certified = new Intent(MyselfDetailActivity.this, GuWenRenZhengActivity.class);
				startActivityForResult(certified, 1005);
				break;
			case R.id.btn_tuichu:
				showLogoutDialog();
				break;
			default:
				break;
		}
	}

	/**
	 * Android delivers onActivityResult before onResume. syncUser therefore runs after an editor's
	 * result has been shown and may overwrite the advisor fields with stored or server values.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		syncUser();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the MobclickAgent.onResume call so analytics sees each visit to this screen
		// as a session.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Handles the avatar chain (6 camera or 7 gallery, then 8 after cropping) as well as results
	 * from the editor screens. Several paths return before super.onActivityResult is reached:
	 * request 5, request 7 with no data or no images, and request 6 with no camera path. All other
	 * cases end with the super call.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ArrayList<String> imgList = new ArrayList<String>();

		switch (requestCode) {
		// Request 5 is ignored and returns before the super call.
		case 5:
			return;
		case 8:// 头像裁剪后返回
			if (resultCode == RESULT_OK) {
				// Loads the cropped image from photoUri, which case 6 or 7 stored when it started
				// the crop; read failures are only logged and leave avatar null.
				Bitmap avatar=null;
				if(photoUri!=null){
					try {
						avatar = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				MediaFileHelper.saveCutHead(avatar,MediaFileHelper.imageDir);
				// imagePath is rebuilt from the same directory and fixed cutHeadFileName that
				// saveCutHead was given, so the upload reads the file just saved.
				imagePath = MediaFileHelper.imageDir + File.separator
						+ MediaFileHelper.cutHeadFileName;
				// A fresh loading dialog stays up through the upload. buildUploadName receives
				// this activity as callback, so the chain continues in onPathReady and
				// uploadAvatar's callbacks dismiss the dialog.
				loadingDialog = new LoadingDialog(MyselfDetailActivity.this, "上传中...");
				loadingDialog.show();
				UploadPathBuilder uploadPathBuilder = new UploadPathBuilder(this);
				uploadPathBuilder.buildUploadName(imagePath,this,  0,0);
			}
			break;
		case 7:// 在相册选择头像后返回
			// A cancelled gallery pick arrives with no data, and handling ends here.
			if(data==null){
				return;
			}
			Application.retryCount = 0;
			imgList = data.getStringArrayListExtra("result");
			// Only the first selected path is used. The crop is started on its URI, and the same
			// URI is kept in photoUri for case 8.
			if (imgList != null && imgList.size() != 0) {
				if (imgList.size() != 0) {
					System.out.println("===========???===裁剪！！");
					PictureUtils.cropImage(this,FileUtils.getUriIfExists(imgList.get(0)));
					photoUri = FileUtils.getUriIfExists(imgList.get(0));
				} else {
					ToastUtil.show("只能选择一张图片！！！");
				}
			} else {
				return;
			}
			if (imgList.size() != 0) {
				imagePath = imgList.get(0);
				Log.d("smss", "aaasrcPath==" + imagePath);
				// fileName keeps the leading slash: for "/sdcard/DCIM/a.jpg", lastIndexOf finds
				// the last "/", so fileName becomes "/a.jpg".
				fileName = imagePath.substring(imagePath.lastIndexOf("/"),imagePath.length());
			}
			break;
		case 6:// 在相机选择头像后返回
			// The camera output path comes from PictureUtils, not from the result Intent; when it
			// is null the method returns without cropping.
			String filePath = PictureUtils.getCameraOutputPath();
			if(filePath==null){
				return;
			}
			Uri resulturi = FileUtils.getUriIfExists(filePath);
			PictureUtils.cropImage(this,resulturi);
			photoUri = resulturi;
			imagePath = filePath;
			Log.d("smss", "srcPath==" + imagePath + "///filePath==" + filePath);
			fileName = imagePath.substring(imagePath.lastIndexOf("/"),imagePath.length());
			break;
		case 18:
			// Result code 10 from the city screen calls updateLocation, which changes locationText
			// and the "userLocation" preference only after the server reports success.
			if (resultCode == 10) {
				String location = data.getStringExtra("myselfname");
				updateLocation(location);
			}
			break;
		case 0:
			// The name and introduction branches only set the text view; they make no server call
			// and write no preference.
			if (resultCode == ChangeNameActivity.RESULT_CODE) {
				Log.d("sms", "222==" + resultCode + "333==" + ChangeNameActivity.RESULT_CODE);
				String resultName = data.getStringExtra("myselfname");
				nameText.setText(resultName);
			}
			break;
		case 1:
			if (resultCode == IntroduceSelf.resultCode) {
				String selfIntro = data.getStringExtra("myselfname");
				introText.setText(selfIntro);
			}
			break;
			case 1000:
				// Code 12 prepends each advisor name with no separator, so names [A, B] end up
				// shown as "BA".
				if (resultCode == 12) {
					List<AdvisorHolder> list = (List<AdvisorHolder>) data.getSerializableExtra("list");
					Log.d("sms", "aaaamlist==" + list.size());
					String countries = "";
					for (int i = 0; i < list.size();i++) {
						countries = list.get(i).getAdvisor().getName() + countries;
					}
					countryText.setText(countries);
					
				} else if (resultCode == 11) {
					String countries_f = data.getStringExtra("myselfname");
					countryText.setText(countries_f);

				}else if(resultCode==13){
					List<ExtraData> list = (List<ExtraData>) data.getSerializableExtra("list");
					String country = "";
					for (int i = 0; i < list.size(); i++) {
						country = list.get(i).payload + country;
					}
					String countries_f = data.getStringExtra("myselfname");
					
					countryText.setText(country + " " +countries_f );
				}
				break;
				
			case 1001:
				// Uses the same prepending as the country list: payloads [X, Y] are shown as "YX";
				// code 11 shows the single "jigou" string instead.
				if (resultCode == 12) {
					List<ExtraData> list = (List<ExtraData>) data.getSerializableExtra("list");
					Log.d("sms", "aaaamlist==" + list.size());
					String companies = "";
					for (int i = 0; i < list.size();i++) {
						companies = list.get(i).payload + companies;
					}
					companyText.setText(companies);
					
				} else if (resultCode == 11) {
					String company = data.getStringExtra("jigou");
					companyText.setText(company);

				}
				break;
		case 1002:
			if (resultCode == 11) {
				String years = data.getStringExtra("myselfname");
				// The returned number of years gets the 年 suffix, so "3" is shown as "3年".
				experienceText.setText(years+"年");
			}
			break;
		case 1003:
			if (resultCode == 11) {
				String text = data.getStringExtra("myselfname");
				casesText.setText(text);
			}
			break;
			case 1005:
				if (resultCode == 11) {
					// Only the label changes to the under-review text. The "applystatus"
					// preference is left as it was, so updateApplyStatus recomputes the label from
					// the old value the next time it runs.
					statusText.setText("审核中");
					
				}
				break;
				
		default:
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Public entry points that forward to the private update methods; the text views change only
	 * when the server replies with success true.
	 */
	public void setSex(String sex) {
		updateSex(sex);
	}

	public void setLocation(String location) {
		updateLocation(location);
	}

	/**
	 * These DialogClickListener callbacks of the activity are empty; the logout dialog gets its
	 * own anonymous listener in showLogoutDialog.
	 */
	@Override
	public void onPositiveButtonClicked(View view) {
	}

	@Override
	public void onNegativeButtonClicked(View view) {
	}

	@Override
	public void onButtonClicked(View view) {
	}

	/**
	 * Creates the confirmation dialog once and shows it on every call. Confirming posts the stored
	 * phone number and token to the logout endpoint. The confirmation dialog closes right away,
	 * while a loading dialog stays up until the reply arrives.
	 */
	public void showLogoutDialog() {
		if (logoutDialog == null) {
			logoutDialog = new LoadSuccessDialog(MyselfDetailActivity.this,
					new DialogClickListener() {
						@Override
						public void onPositiveButtonClicked(View view) {
							loadingDialog = new LoadingDialog(MyselfDetailActivity.this, "注销中...");
							loadingDialog.show();
							
							AsyncHttpClient httpClient = new AsyncHttpClient();
							RequestParams requestParams = new RequestParams();
							requestParams.put("phone", SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "phoneNo"));
							requestParams.put("token", SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "AUTH"));
							httpClient.post("https://api.server.example/us/api/client/user/logout", requestParams, new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(String t) {
									super.onSuccess(t);
									
									if (loadingDialog != null) {
										loadingDialog.dismiss();
									}
									Log.d("WYCG", "response==" + t);
			
									JSONObject jsonObject = null;
									try {
										jsonObject = new JSONObject(t);
										// On success true the client state is reset: broadcasts go
										// out, the Application counters are set to 0 and 1, the
										// stored token and photo are blanked, and LoginActivity
										// replaces this screen. Any other reply only shows a
										// toast, and a body that is not JSON or lacks "success" is
										// only logged.
										Boolean success = jsonObject.getBoolean("success");
										if (success) {
											ToastUtil.show("注销成功");
											sendLogoutBroadcasts();
											Application.getInstance().sessionCount = 0;
											Application.getInstance().restartCount = 1;
											SharedPrefsHelper.putValue(MyselfDetailActivity.this, "AUTH", "");
											SharedPrefsHelper.putValue(MyselfDetailActivity.this, "photo", "");
											Intent intent = new Intent(MyselfDetailActivity.this, LoginActivity.class);
											startActivity(intent);
											finish();
										} else {
											ToastUtil.show("注销失败");
										}
			
									} catch (JSONException e) {
										e.printStackTrace();
									}
			
								}
			
								@Override
								@Deprecated
								public void onFailure(Throwable t) {
									super.onFailure(t);
									if (loadingDialog != null) {
										loadingDialog.dismiss();
									}
									ToastUtil.show("服务器无法连接");
			
								}
			
								// Reuses one Intent for three broadcasts. setAction replaces the
								// action each time, but putExtra adds to the same extras, so the
								// second broadcast also carries "is_show" and the third carries
								// all three extras.
								private void sendLogoutBroadcasts() {
									Intent mIntent = new Intent();
									mIntent.setAction("action.showredpoint");
									mIntent.putExtra("is_show", "cancle");
									MyselfDetailActivity.this.sendBroadcast(mIntent);
									
									mIntent.setAction("action.homeredpoint");
									mIntent.putExtra("count", "0");
									MyselfDetailActivity.this.sendBroadcast(mIntent);
									
									mIntent.setAction("checkfollow_action.temp");
									mIntent.putExtra("user", "exit");
									MyselfDetailActivity.this.sendBroadcast(mIntent);
								}
			
							});
			
							// Runs as soon as the request is queued, since post returns without
							// waiting for the reply.
							logoutDialog.dismiss();
						}
			
						@Override
						public void onNegativeButtonClicked(View view) {
							logoutDialog.dismiss();
						}
			
						@Override
						public void onButtonClicked(View view) {
							
						}
			
					});
			logoutDialog.setTitle("退出我要出国");
			logoutDialog.setContent("确认退出?");
		}
		logoutDialog.show();
	}

	/**
	 * Posts the new city and token to the update endpoint whose path ends with the stored phone
	 * number. locationText and "userLocation" change only on success true, and a false reply shows
	 * the same toast as a connection failure.
	 */
	private void updateLocation(final String location) {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams();
		requestParams.put("city", location);
		requestParams.put("token", SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "AUTH"));
		Log.d("WYCG",
				"更新个人请求接口=https://api.server.example/us/api/client/moment/list"
						+ SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "phoneNo"));
		httpClient.post("https://api.server.example/us/api/client/user/update/" + SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "phoneNo"), requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Log.d("WYCG", "更新个人请求response=" + t);

						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(t);
							Boolean success = jsonObject.getBoolean("success");
							if (success) {
								ToastUtil.show("更改地址成功");
								locationText.setText(location);
								SharedPrefsHelper.putValue(MyselfDetailActivity.this, "userLocation", location);
							} else {
								ToastUtil.show("服务器无法连接");

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					@Deprecated
					public void onFailure(Throwable t) {
						super.onFailure(t);
						ToastUtil.show("服务器无法连接");

					}

				});
	}
	
	/**
	 * Maps the shown label to the server value: exactly "男" becomes "male", and any other string,
	 * including an empty one, becomes "female". The same mapping is repeated when saving
	 * "userSEX", which loadUserInfo turns back into the label.
	 */
	private void updateSex(final String sex) {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams();
		if (sex.equals("男")) {
			requestParams.put("sex", "male");
		} else {
			requestParams.put("sex", "female");
		}
		requestParams.put("token", SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "AUTH"));
		Log.d("WYCG",
				"更新个人请求接口=https://api.server.example/us/api/client/moment/list"
						+ SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "phoneNo"));
		httpClient.post("https://api.server.example/us/api/client/user/update/" + SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "phoneNo"), requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Log.d("WYCG", "更新个人请求response=" + t);

						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(t);
							Boolean success = jsonObject.getBoolean("success");
							if (success) {
								ToastUtil.show("更改性别成功");
								sexText.setText(sex);
								SharedPrefsHelper.putValue(MyselfDetailActivity.this, "userSEX", sex.equals("男") ? "male" : "female");
							} else {
								ToastUtil.show("服务器无法连接");

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					@Deprecated
					public void onFailure(Throwable t) {
						super.onFailure(t);
						ToastUtil.show("服务器无法连接");

					}

				});
	}
	
	/**
	 * Asks the server for the user's sequence number and compares it with the stored "checkupdate"
	 * value. With local 5 and server 7, 7 is kept in pendingSequence and refreshUserInfo reloads
	 * everything. With local 7 and server 7, the advisor fields are filled from preferences and 7
	 * is written back. A false success or a parse error leaves the views unchanged.
	 */
	private void syncUser() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams();
		requestParams.put("user_id", SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "phoneNo"));
		requestParams.put("token", SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "AUTH"));
		
		httpClient.post("https://api.server.example/us/api/client/sync/user", requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.d("WYCG", "查看是否有更新response==" + t);

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(t);
					Boolean success = jsonObject.getBoolean("success");
					if (success) {
						JSONObject objectJSON = jsonObject.getJSONObject("object");
						Long sequence = objectJSON.getLong("sequence");
						
						// 服务器数据序号比本地新时重新拉取用户信息
						if (Long.valueOf(SharedPrefsHelper.getPrefLong(MyselfDetailActivity.this, "checkupdate")) < sequence) {
							pendingSequence = sequence;
							refreshUserInfo();
						} else {
							companyText.setText(SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "company"));
							countryText.setText(SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "serviceCountry"));
							experienceText.setText(SharedPrefsHelper.getPrefInt(MyselfDetailActivity.this, "service")+"");
							resumeText.setText(SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "lvli"));
							casesText.setText(SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "anli"));
							
							SharedPrefsHelper.putPrefLong(MyselfDetailActivity.this, "checkupdate", sequence);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				ToastUtil.show("服务器无法连接");

			}

		});
	}
	
	// Server sequence to store once refreshUserInfo has succeeded.
	private Long pendingSequence;

	/**
	 * Fetches the full user record, rewrites the stored profile preferences with JSON nulls mapped
	 * to empty strings, then updates the type and status views and, for advisors, the advisor
	 * section. It does not touch the name, location, sex or introduction views, which are set only
	 * by loadUserInfo and the editor results.
	 */
	private void refreshUserInfo() {
		Log.d("smss", "11111");
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams();
		requestParams.put("user_id", SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "phoneNo"));
		requestParams.put("token", SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "AUTH"));
		httpClient.post("https://api.server.example/us/api/client/user/refresh", requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.d("WYCG", "111112ssssdsd");

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(t);
					Boolean success = jsonObject.getBoolean("success");
					if (success) {
						// The sequence parked by syncUser is saved only after a reply with success
						// true, so a failed refresh leaves "checkupdate" behind and the next
						// onResume tries again. It is written before the fields are parsed, so a
						// JSONException further down still counts the refresh as done.
						if (pendingSequence != null) {
							SharedPrefsHelper.putPrefLong(MyselfDetailActivity.this, "checkupdate", pendingSequence);
							pendingSequence = null;
						}
						JSONObject objectJSON = jsonObject.getJSONObject("object");
						SharedPrefsHelper.putValue(MyselfDetailActivity.this, "userId", objectJSON.get("id"));
						SharedPrefsHelper.putValue(MyselfDetailActivity.this, "phoneNo", objectJSON.getString("phone"));
						if (objectJSON.isNull("name")) {
							SharedPrefsHelper.putValue(MyselfDetailActivity.this, "name", "");

						} else {
							SharedPrefsHelper.putValue(MyselfDetailActivity.this, "name", objectJSON.getString("name"));
						}
						if (objectJSON.isNull("image")) {
							SharedPrefsHelper.putValue(MyselfDetailActivity.this, "photo", "");
						} else {
							SharedPrefsHelper.putValue(MyselfDetailActivity.this, "photo", objectJSON.getString("image"));
						}
						if (objectJSON.isNull("sex")) {
							SharedPrefsHelper.putValue(MyselfDetailActivity.this, "userSEX", "");
						} else {
							SharedPrefsHelper.putValue(MyselfDetailActivity.this, "userSEX", objectJSON.getString("sex"));
						}

						if (objectJSON.isNull("description")) {
							SharedPrefsHelper.putValue(MyselfDetailActivity.this, "userDescription", "");
						} else {
							SharedPrefsHelper.putValue(MyselfDetailActivity.this, "userDescription", objectJSON.getString("description"));
						}
						if (objectJSON.isNull("city")) {
							SharedPrefsHelper.putValue(MyselfDetailActivity.this, "userLocation", "");
						} else {
							SharedPrefsHelper.putValue(MyselfDetailActivity.this, "userLocation", objectJSON.getString("city"));
						}
						// A user without an advisor object gets an empty "company"; in that case
						// "serviceCountry", "service", "lvli" and "anli" keep their previous
						// values.
						if (objectJSON.isNull("advisor")) {
								SharedPrefsHelper.putValue(MyselfDetailActivity.this, "company", "");
						} else {
							JSONObject advisorJSONObject = objectJSON.getJSONObject("advisor");
							String company = advisorJSONObject.getString("company");
							SharedPrefsHelper.putValue(MyselfDetailActivity.this, "company", company);
							
							List<String> list = new ArrayList<String>();
							if (!advisorJSONObject.isNull("countryList")) {
								JSONArray array = advisorJSONObject.getJSONArray("countryList");
								for (int i = 0; i < array.length(); i++) {
									list.add(array.getString(i));
								}
								// Each country is followed by a space: ["A", "B"] is stored as "A
								// B ".
								String countries = "";
								for (int i = 0; i < list.size(); i++) {
									countries = countries + list.get(i).toString() + " ";
								}
								SharedPrefsHelper.putValue(MyselfDetailActivity.this, "serviceCountry", countries);
							} else {
								SharedPrefsHelper.putValue(MyselfDetailActivity.this, "serviceCountry", "");
							}
							
							// Without "seaYears" the "service" preference is not written, so the
							// last stored number remains.
							if (!advisorJSONObject.isNull("seaYears")) {
								SharedPrefsHelper.putValue(MyselfDetailActivity.this, "service", Integer.valueOf(advisorJSONObject.getInt("seaYears")));
							}
							
							if (!advisorJSONObject.isNull("resume")) {
								SharedPrefsHelper.putValue(MyselfDetailActivity.this, "lvli", advisorJSONObject.getString("resume"));
							} else {
								SharedPrefsHelper.putValue(MyselfDetailActivity.this, "lvli", "");
							}
							
							if (!advisorJSONObject.isNull("cases")) {
								SharedPrefsHelper.putValue(MyselfDetailActivity.this, "anli", advisorJSONObject.getString("cases"));
							} else {
								SharedPrefsHelper.putValue(MyselfDetailActivity.this, "anli", "");
							}
						}
						// getInt throws JSONException if "userType" or "applyStatus" is missing.
						// That skips the view updates below, although the preferences above were
						// already written.
						SharedPrefsHelper.putValue(MyselfDetailActivity.this, "userTpye", objectJSON.getInt("userType") + "");
						SharedPrefsHelper.putValue(MyselfDetailActivity.this, "applystatus", objectJSON.getInt("applyStatus") + "");
						
						updateUserTypeView();
						updateApplyStatus();
						
						// Parses the advisor object a second time into a Profile. Its setters
						// receive company as name, countryList as tags, seaYears as age, resume as
						// city and cases as address; the getters below read those back for
						// display.
						if (!objectJSON.isNull("advisor")) {
							JSONObject advisorJSONObject = objectJSON.getJSONObject("advisor");
							Profile profile = new Profile();
							if (advisorJSONObject.optString("company") != null && !advisorJSONObject.optString("company").isEmpty()) {
								profile.setName(advisorJSONObject.getString("company"));
							} else {
								profile.setName("");
							}
							
							if (!advisorJSONObject.isNull("countryList")) {
								List<String> list = new ArrayList<String>();
								JSONArray array = advisorJSONObject.getJSONArray("countryList");
								for (int i = 0; i < array.length(); i++) {
									list.add(array.getString(i));
								}
								profile.setTags(list);
							}
							
							if (!advisorJSONObject.isNull("seaYears")) {
								profile.setAge(advisorJSONObject.getInt("seaYears"));
							}
							
							if (!advisorJSONObject.isNull("resume")) {
								profile.setCity(advisorJSONObject.getString("resume"));
							}
							
							if (!advisorJSONObject.isNull("cases")) {
								profile.setAddress(advisorJSONObject.getString("cases"));
							}
							
							// The advisor views are filled only when the company is non-empty;
							// otherwise only companyText is cleared and the other advisor views
							// keep their current text.
							if (profile.getName() != null && !profile.getName().isEmpty()) {
								companyText.setText(profile.getName());

								// The country text is updated only for a non-empty list and uses
								// the same space-joined format as the stored preference.
								if (profile.getTags() != null && profile.getTags().size() > 0) {
									String countries = "";
									for (int i = 0; i < profile.getTags().size(); i++) {
										countries = countries + profile.getTags().get(i).toString() + " ";
									}
									countryText.setText(countries);
								}
								experienceText.setText(profile.getAge()+"");
								if (profile.getCity() != null && !profile.getCity().isEmpty()) {
									resumeText.setText(profile.getCity());
								} else {
									resumeText.setText("");
								}
								
								if (profile.getAddress() != null && !profile.getAddress().isEmpty()) {
									casesText.setText(profile.getAddress());
								} else {
									casesText.setText("");
								}
							} else {
								companyText.setText("");
							}
						}

					} else {
						ToastUtil.show("服务器无法连接");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				ToastUtil.show("服务器无法连接");

			}

		});
	}
	
	/**
	 * Sends imageUrl, set by onPathReady, as the new image. On success true it shows the image
	 * with the same suffix loadUserInfo appends, saves it as "photo", and creates or updates the
	 * local Contact row. A false reply or an unparsable body only shows or logs the failure, and
	 * the old avatar stays.
	 */
	private void uploadAvatar() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams();
		requestParams.put("token", SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "AUTH"));
		requestParams.put("image", imageUrl);
		httpClient.post("https://api.server.example/us/api/client/user/update/" + SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "phoneNo"), requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						Log.d("WYCG", "更改头像response==" + t);
						try {
							if (!new JSONObject(t).getBoolean("success")) {
								ToastUtil.show("服务器无法连接");
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						
						// 加载中、空地址、失败时都显示默认图
						DisplayImageOptions options = new DisplayImageOptions.Builder()
								.showImageOnLoading(R.drawable.defaultss)
								.showImageForEmptyUri(R.drawable.defaultss)
								.showImageOnFail(R.drawable.defaultss)
								.bitmapConfig(Bitmap.Config.RGB_565).build();
						ImageLoader.getInstance().displayImage(imageUrl + "@!sq-sm",
								avatarView, options);

						// "photo" must be stored before the contact lookup, because the contact
						// fields below read it back from preferences.
						SharedPrefsHelper.putValue(MyselfDetailActivity.this, "photo", imageUrl);
						
						Contact contact = (Contact) userDao.queryForId(SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "userId"));
						// A missing row is created, including the user id field; an existing row
						// keeps its id and only the other two fields are refreshed from
						// preferences.
						if(contact==null){
							contact = new Contact();
							contact.setName(SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "photo"));
							contact.setPhone(SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "name"));
							contact.setEmail(SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "userId"));
							userDao.create(contact);
						}else{
							contact.setName(SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "photo"));
							contact.setPhone(SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "name"));
							userDao.update(contact);
						}

					}

					@Override
					@Deprecated
					public void onFailure(Throwable t) {
						super.onFailure(t);
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						ToastUtil.show("服务器无法连接");

					}

				});
	}

	/**
	 * Fills the views from preferences only, with no network call; each text falls back to empty
	 * when its preference is null or empty.
	 */
	private void loadUserInfo() {
		if (SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "photo") != null
				&& !SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "photo").equals("")) {
			// 加载中、空地址、失败时都显示默认头像
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.app_icon_user)
					.showImageForEmptyUri(R.drawable.app_icon_user)
					.showImageOnFail(R.drawable.app_icon_user)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			// The same suffix is appended as in uploadAvatar. Loading, an empty URI and a failure
			// all show app_icon_user, while a missing photo sets that drawable as the background
			// instead.
			ImageLoader.getInstance().displayImage(SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "photo") + "@!sq-sm",
					avatarView, options);
		} else {
			avatarView.setBackgroundResource(R.drawable.app_icon_user);
		}

		if (SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "name") != null
				&& !SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "name").equals("")) {
			nameText.setText(SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "name"));
		} else {
			nameText.setText("");
		}

		if (SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "userLocation") != null
				&& !SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "userLocation").equals("")) {
			locationText.setText(SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "userLocation"));
		} else {
			locationText.setText("");
		}

		if (SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "userSEX") != null
				&& !SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "userSEX").equals("")) {
			// Only "male" shows 男; any other non-empty value, such as "female", shows 女.
			if (SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "userSEX").equals("male")) {
				sexText.setText("男");
			} else {
				sexText.setText("女");
			}
		} else {
			sexText.setText("");
		}

		if (SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "userDescription") != null
				&& !SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "userDescription").equals("")) {
			System.out.println("=====再次进入数据==="
					+ SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "userDescription"));
			introText.setText(SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "userDescription"));

		} else {
			introText.setText("");
		}

		// The type and status views are set last, from the "userTpye" and "applystatus"
		// preferences that refreshUserInfo writes.
		updateUserTypeView();
		updateApplyStatus();
		
	}
	
	/**
	 * "2" shows the under-review text and "3" the rejected text; every other value clears the
	 * label.
	 */
	private void updateApplyStatus() {
		if (SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "applystatus").equals("2")) {
			statusText.setText("审核中");
		} else if (SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "applystatus").equals("3")) {
			statusText.setText("被拒绝");
		} else {
			statusText.setText("");
		}
	}
	
	/**
	 * Type "1" hides the advisor block and shows the application row and certification block; any
	 * other value does the reverse and sets isAdvisor.
	 */
	private void updateUserTypeView() {
		if (SharedPrefsHelper.getPrefString(MyselfDetailActivity.this, "userTpye").equals("1")) {
			advisorLayout.setVisibility(View.GONE);
			applyLayout.setVisibility(View.VISIBLE);
			certifyLayout.setVisibility(View.VISIBLE);
			
		} else {
			advisorLayout.setVisibility(View.VISIBLE);
			applyLayout.setVisibility(View.GONE);
			certifyLayout.setVisibility(View.GONE);
			isAdvisor = true;
		}
	}

	/**
	 * UploadCallback result from UploadPathBuilder: stores the returned URL and immediately posts
	 * it through uploadAvatar, whose callbacks close the loading dialog opened in the crop branch.
	 */
	@Override
	public void onPathReady(String url) {
		imageUrl = url;
		uploadAvatar();

	}
}
