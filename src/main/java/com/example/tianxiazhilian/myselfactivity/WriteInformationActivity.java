/*
 * Collects a name and an optional head photo for the signed-up user and sends them to the server.
 * A picked path (request 7) or the camera output path (request 6) is handed to
 * PictureUtils.cropImage. When request 8 returns OK, the image at imageUri is loaded, saved as a
 * fixed PNG under external storage and shown, and headChanged is set. On submit, a changed head is
 * first uploaded through UploadPathBuilder, whose onPathReady callback adds the returned path to
 * the shared params before updateUserInfo posts; otherwise updateUserInfo posts at once. A
 * successful reply refreshes the stored user keys, writes the user's own Contact row and opens
 * SMainActivity.
 */
package com.example.tianxiazhilian.myselfactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Application;
import com.example.tianxiazhilian.SMainActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.choicepicture.FileUtils;
import com.example.tianxiazhilian.choicepicture.LoadingDialog;
import com.example.tianxiazhilian.choicepicture.PickerPopup;
import com.example.tianxiazhilian.choicepicture.PictureUtils;
import com.example.tianxiazhilian.database.DatabaseHelper;
import com.example.tianxiazhilian.entity.Contact;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.helper.UploadPathBuilder;
import com.example.tianxiazhilian.model.Result;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.view.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class WriteInformationActivity extends BaseActivity implements View.OnClickListener , UploadPathBuilder.UploadCallback {
	private ImageView headImageView;
	private EditText nameEdit;
	private Button submitButton;
	private Context context;
	/**
	 * Relative to the external storage root: saveBitmap creates this directory, and the request-8
	 * branch points imagePath at cutHeadFileName inside it.
	 */
	private String appDirName = "/sampleapp";
	private String cutHeadFileName = "cut_head.png";
	/**
	 * Set by the pick and camera branches and read when request 8 returns; while it is null no
	 * bitmap is loaded.
	 */
	private Uri imageUri = null;
	/**
	 * After request 8 this holds the saved PNG path, which is the path submitInfo hands to
	 * UploadPathBuilder.
	 */
	private String imagePath = "";
	private static final int SPARE_NUMBER = 3;
	private PickerPopup picker;
	private static final String IMAGE_MIME_TYPE = "image/*";
	private String uploadedPath;
	String imageFileName = "";
	private String headUploadUrl = "http://fileserver.example/ufs/upload/image/head";
	AsyncHttpClient httpClient = new AsyncHttpClient();
	private RuntimeExceptionDao<Contact, String> contactDao;

	Bitmap headBitmap;
	/**
	 * Created once in initViews and shared: onPathReady puts "image" into it before updateUserInfo
	 * adds name and token, so both must use this same object.
	 */
	RequestParams params;


	public LoadingDialog loadingDialog;


	File photoDir;
	File cutHeadFile;
	/**
	 * Set only after a bitmap has been saved and shown; submitInfo uses it to decide whether an
	 * upload comes before the update.
	 */
	boolean headChanged = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.writeinformation);


		context = this;
		// The DAO is keyed by a String id and is used after a successful update to insert or
		// refresh the user's own contact row.
		contactDao = DatabaseHelper.getInstance(context).getRuntimeDao();
		initViews();
		//初始化标题bar
		setupTopBar();

	}

	private void setupTopBar() {
		TopBarHelper helper = TopBarHelper.getInstance();
		helper.setTitle(this, "填写资料", 0);
		helper.setLeftButton("返回", getResources().getDrawable(R.drawable.ic_back), 0).setOnClickListener(this);
	}

	private void initViews(){
		submitButton = (Button)findViewById(R.id.person_login_btn_login);
		submitButton.setOnClickListener(this);
		headImageView = (ImageView)findViewById(R.id.ziliaotouxiang);
		headImageView.setOnClickListener(this);
		nameEdit = (EditText)findViewById(R.id.edit_xingming);
		picker = new PickerPopup(this,true);
		params = new RequestParams();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 	R.id.btn_top_left:
			finish();
			break;
		case R.id.person_login_btn_login:
			// An empty name stops submission here, before any dialog is shown or request is sent.
			if(nameEdit.getText().toString().equals("")){
				ToastUtil.show("请填写姓名");
				return;
			}
			submitInfo();
			break;
		case R.id.ziliaotouxiang:
			picker.show(R.id.ziliaotouxiang);
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onPause() {
		super.onPause();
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
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Requests 5 to 8 are handled here; branches that return skip the super call at the end,
		// while those that break reach it.
		switch (requestCode) {
		case 5:
			return;
		case 7:
			if (data != null) {
				Application.retryCount = 0;
				ArrayList<String> purePathList = data.getStringArrayListExtra("result");
				if (purePathList == null || purePathList.size()==0)
					return;

				// Only a single pick starts a crop. With several picks only the toast appears, and
				// imagePath below still takes the first path.
				if (purePathList.size() == 1) {

					PictureUtils.cropImage(this, FileUtils.getUriIfExists(purePathList.get(0)));
					imageUri = FileUtils.getUriIfExists(purePathList.get(0));

				} else {
					ToastUtil.show("只能选择一张图片！！！");

				}

				imagePath = purePathList.get(0);
				String path = imagePath;
				// The substring keeps the leading slash: "/sdcard/DCIM/a.jpg" gives "/a.jpg".
				imageFileName = path.substring(path.lastIndexOf("/"), path.length());

				break;
			}
			return;

		case 6:
			// PictureUtils gives back the path the camera was told to write to; null means there
			// is no capture to crop.
			String cameraOutputPath = PictureUtils.getCameraOutputPath();

			if (cameraOutputPath != null) {
				imageUri = FileUtils.getUriIfExists(cameraOutputPath);
				PictureUtils.cropImage(this, imageUri);

				imagePath = cameraOutputPath;
				String path = imagePath;
				imageFileName = path.substring(path.lastIndexOf("/"), path.length());
				break;
			}
			return;
		case 8:
			// Only an OK result loads the picture; any other result leaves the shown head,
			// headChanged and imagePath as they were.
			if (resultCode == RESULT_OK) {
				Bitmap bm = null;
				if (imageUri != null) {
					//这个方法是根据Uri获取Bitmap图片的静态方法
					try {
						bm = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// A missing or unreadable image skips both saving and showing.
				if (bm == null) break;

				saveBitmap(bm, Environment.getExternalStorageDirectory()+ appDirName);
				// imagePath moves from the original picture to the saved PNG, so the later upload
				// sends the processed bitmap.
				imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + appDirName +"/"+ cutHeadFileName;
				headImageView.setImageBitmap(bm);
				headChanged=true;



			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Writes b as a PNG named cutHeadFileName inside strFileName, which mkdir creates as a single
	 * level without parent directories. Each call overwrites the same file, and photoDir and
	 * cutHeadFile keep the last targets.
	 */
	public void saveBitmap(Bitmap b, String strFileName)
	{
		System.out.println("=======保存图片====");
		photoDir=new File(strFileName);
		if (!photoDir.exists()){
			photoDir.mkdir();
		}

		cutHeadFile=new File(strFileName, cutHeadFileName);

		try {
			// createNewFile returns false when the file already exists, and a failure here is only
			// logged; opening the stream is still tried.
			cutHeadFile.createNewFile();
		} catch (IOException e) {
			System.out.println("====创建文件失败！====");
			e.printStackTrace();
		}
		FileOutputStream fout = null;
		try {
			// If the target is a directory no stream is opened, fout stays null and the method
			// returns before writing.
			if(cutHeadFile.isDirectory()) {
			} else {
				fout = new FileOutputStream(cutHeadFile);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (fout == null) return;
		// PNG is lossless, so the quality 100 has no effect; the result is only printed. Flush and
		// close each have their own try, so close still runs after a failed flush.
		boolean result=b.compress(Bitmap.CompressFormat.PNG, 100, fout);
		System.out.println("======保存成功？？="+result);
		try {
			fout.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fout.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Deletes a file, or a directory after all its children depth-first. When listFiles returns
	 * null, only the directory itself is deleted, and that delete fails if it still has contents.
	 * A path that is neither a file nor a directory is left alone.
	 */
	public static void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isFile()){
			fileOrDirectory.delete();
		}
		else if (fileOrDirectory.isDirectory()) {
			File[] childFile = fileOrDirectory.listFiles();
			if (childFile == null || childFile.length == 0) {
				fileOrDirectory.delete();
			} else {
				for (int i = 0; i < childFile.length; i++) {
					deleteRecursive(childFile[i]);
				}
				fileOrDirectory.delete();
			}
		}
	}

	private void submitInfo()
	{
		// Both branches show the same dialog. It is dismissed only on a failed request or reply;
		// on success the activity finishes instead.
		if(headChanged){
			loadingDialog = new LoadingDialog(this, "上传中...");
			loadingDialog.show();
			UploadPathBuilder builder = new UploadPathBuilder(this);
			// UploadPathBuilder reports back through onPathReady on this activity, which then
			// calls updateUserInfo, so the update waits for the upload.
			builder.buildUploadName(imagePath,this, 0, 0);
		}else{
			loadingDialog = new LoadingDialog(this, "上传中...");
			loadingDialog.show();
			updateUserInfo();
		}

	}
	//更新用户信息请求
	private void updateUserInfo(){
		// name and token are added to the shared params, so an "image" entry put there by
		// onPathReady goes out in the same post; token and phoneNo come from the keys
		// RegisterActivity saved.
		params.put("name",nameEdit.getText().toString());
		params.put("token",SharedPrefsHelper.getString(this, "AUTH"));
		httpClient.post("https://appserver.example/us/api/client/user/update/"+SharedPrefsHelper.getString(this, "phoneNo"), params,new AsyncHttpResponseHandler() {
			@Override
			@Deprecated
			public void onFailure(Throwable e) {
				super.onFailure(e);
				loadingDialog.dismiss();
				ToastUtil.show("服务器无法连接");
			}
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				Log.d("SAMPLEAPP", "更新个人请求response received");
				Gson gson = new Gson();
				Type type = new TypeToken<Result<User>>() {}.getType();
				Result<User> result = gson.fromJson(s, type);
				// On success the server's values replace the stored profile keys, including
				// "photo" taken from getImage, and the contact row below is built from these
				// stored keys.
				if (result.isSuccess()) {
					ToastUtil.show("更新成功");
				SharedPrefsHelper.putValue(WriteInformationActivity.this,"userId",result.getValue().getId());
					SharedPrefsHelper.putValue(WriteInformationActivity.this,"phoneNo",result.getValue().getPhone());
					SharedPrefsHelper.putValue(WriteInformationActivity.this,"name",result.getValue().getName());
				SharedPrefsHelper.putValue(WriteInformationActivity.this,"photo",result.getValue().getImage());
				SharedPrefsHelper.putValue(WriteInformationActivity.this,"userSEX",result.getValue().getSex());
				SharedPrefsHelper.putValue(WriteInformationActivity.this,"userDescription",result.getValue().getDescription());
				SharedPrefsHelper.putValue(WriteInformationActivity.this,"userLocation",result.getValue().getCity());

				SharedPrefsHelper.putValue(WriteInformationActivity.this,"userTpye",result.getValue().getUserType()+"");
					SharedPrefsHelper.putValue(WriteInformationActivity.this,"rongToken",result.getValue().getRongcloudToken());

					// The id was stored just above, so this finds a row written by an earlier save
					// of this profile, if there is one.
					Contact c1 = contactDao.queryForId(SharedPrefsHelper.getString(WriteInformationActivity.this, "userId"));  //查询数据库中是否有自己
					//若是无自己的信息-------->
					if (c1==null){
						Contact c=new Contact();
						c.setName(SharedPrefsHelper.getString(WriteInformationActivity.this, "photo"));   //头像信息
						c.setPhone(SharedPrefsHelper.getString(WriteInformationActivity.this, "name"));  //真实名称
						c.setEmail(SharedPrefsHelper.getString(WriteInformationActivity.this, "userId"));  //唯一标识
						contactDao.create(c);    //将自己的信息插入数据库
					}
					//若是有自己的信息，则做更新
					else {
						// An existing row keeps its id field; only the photo and name are
						// refreshed.
						c1.setName(SharedPrefsHelper.getString(WriteInformationActivity.this, "photo"));   //头像信息
						c1.setPhone(SharedPrefsHelper.getString(WriteInformationActivity.this, "name"));  //真实名称
					contactDao.update(c1);    //将自己的信息更新
					}

					//跳转到首页
					Intent intent = new Intent(WriteInformationActivity.this, SMainActivity.class);
					startActivity(intent);
					finish();
				}else
				{
					loadingDialog.dismiss();
					ToastUtil.show("更新失败");
				}
			}
		});
	}
	@Override
	public void onPathReady(String path) {
		System.out.println("=============上传成功！！！");
			uploadedPath=path;
		params.put("image",uploadedPath);
		updateUserInfo();
	}
}
