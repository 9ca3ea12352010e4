/*
 * Shows one circle post passed in as the serializable "entity" extra, with its owner, body,
 * images, likes and comments, and lets a signed-in user comment (optionally with photos), like it,
 * delete it when it is their own, or open the owner's home page. onCreate runs initViews, which
 * reads the post and binds views, before populateViews, which fills them. Comments and likes live
 * in lists held by the post, and the comments field either aliases the post's comment list or
 * replaces it, so additions reach what the adapter shows. Successful comment, like and delete
 * requests broadcast a refresh action, and the back button broadcasts once more when needRefresh
 * is set. Photo comments run in two phases: publishComment starts one upload per image,
 * onPathReady collects the returned addresses by index, and submitComment posts once every
 * expected address has arrived.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Application;
import com.torralia.tianxiazhilian.helper.data.MyGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.NetBaseActivity;
import com.example.tianxiazhilian.adapter.DongTaiDetailAdapter;
import com.example.tianxiazhilian.adapter.ImageGridAdapter;
import com.example.tianxiazhilian.adapter.LikeAdapter;
import com.example.tianxiazhilian.model.Circle;
import com.example.tianxiazhilian.model.Notification;
import com.example.tianxiazhilian.model.Profile;
import com.example.tianxiazhilian.model.Result;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.helper.UploadPathBuilder;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.listviewrefresh.PullToRefreshView;
import com.example.tianxiazhilian.mylist.MyListView;
import com.example.tianxiazhilian.mylist.MyScrollView;
import com.example.tianxiazhilian.myselfactivity.LoginActivity;
import com.example.tianxiazhilian.view.CommentInputPopup;
import com.example.tianxiazhilian.view.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这是一个动态的详情页面
 */
public class DongTaiDetail extends NetBaseActivity implements
		View.OnClickListener, UploadPathBuilder.UploadCallback, PullToRefreshView.OnFooterRefreshListener {
	private ImageView shareButton;  //分享按钮
	private ImageView commentButton;//评论按钮
	private ImageView likeButton;   //点赞按钮
	private Button deleteButton;
	private TextView fenzhuText;
	private TextView nameText;
	private TextView timeText;
	private ImageView userAvatar;
	private TextView contentText;
	private TextView editText;//add comment input box
	private MyGridView avatarGridView;
	MyListView commentListView;
	private DongTaiDetailAdapter commentAdapter;
	/**
	 * Placeholder only; initViews replaces it with the deserialized post, and every later step
	 * dereferences the post and its owner without a null check.
	 */
	private Circle moment = new Circle();
	private TextView companyText;
	private MyGridView likeGridView;
	private LikeAdapter likeAdapter;
	/**
	 * Becomes true when the current "phoneNo" preference matches a like sender or a like request
	 * succeeds; onClick uses it to refuse repeat likes locally.
	 */
	private boolean liked;
	private List<Notification> likeList;
	
	private ImageView identityIcon;
	private LinearLayout identityLayout;
	private Button backButton;
	private CommentInputPopup commentPopup;
	private DeletePopup deletePopup;
	private RelativeLayout noCommentLayout;//没有评论时显示
	private MyScrollView scrollView;
	//publish and upload
	private Map<Integer, String> uploadedUrls;
	/**
	 * Counts upload callbacks in the current batch; onPathReady compares it with the number of
	 * real image paths to decide when to submit.
	 */
	private int uploadedImageCount = 0;
	private String commentBody;
	private String photoListJoined;
	/**
	 * Taken from the "who" extra; only the value "singleGroup" switches the back-button broadcast
	 * to singleRefreshAction, and everything else, including the default "no", uses refreshAction.
	 */
	private String source="no";
	/**
	 * Set after a successful comment or through setNeedRefresh; read only by the back button.
	 */
	private boolean needRefresh=false;
	private PullToRefreshView pullRefreshView;
	/**
	 * Next page to request from the comment list; advanced only after a non-empty page.
	 */
	private int pageNo = 1;
	private int pageSize = 20;
	/**
	 * Starts false, so the footer reports no more data until loadComments has returned at least
	 * one non-empty page.
	 */
	private boolean hasMore = false;
	private final int stateIdle2 = 0;
	private final int stateBusy = 1;
	private int state12 = stateIdle2;
	/**
	 * Broadcast after commenting, liking, deleting and on back; singleRefreshAction is used
	 * instead only when source is "singleGroup".
	 */
	private String refreshAction="jason.broadcast.action";
	private String singleRefreshAction="single.broadcast.action";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dongtaixiangqing);

		// initViews must run first: it swaps the placeholder Circle for the post from the intent,
		// which populateViews then reads field by field.
		initViews();//初始化View，读取数据
		populateViews();//显示数据
	}

	/**
	 * 显示数据
	 */
	private void populateViews() {
		if(getIntent().getStringExtra("who")!=null){
			source=getIntent().getStringExtra("who");
		}
		if (moment.getCategory() != null) {
			fenzhuText.setText(moment.getCategory().getName());// category分类
		} else {
			fenzhuText.setVisibility(View.GONE);
		}

		// The owner's name field holds the avatar address here; "@!sq-md" is appended before
		// loading, and the default user icon covers the loading, empty and failed cases. A null or
		// empty value skips the loader and sets that icon as the background instead.
		if (moment.getOwner().getName() != null
				&& !moment.getOwner().getName().isEmpty()) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.app_icon_user)
					.showImageForEmptyUri(R.drawable.app_icon_user)
					.showImageOnFail(R.drawable.app_icon_user).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			ImageLoader.getInstance().displayImage(moment.getOwner().getName() + "@!sq-md",
					userAvatar, options);
		} else {
			userAvatar.setBackgroundResource(R.drawable.app_icon_user);
		}

		// The post's tags are shown as images in the grid, which is hidden when there are none.
		if (moment.getTags() != null && moment.getTags().size() > 0) {
			avatarGridView.setVisibility(View.VISIBLE);
			ImageGridAdapter imageAdapter = new ImageGridAdapter(this,
					moment.getTags());
			avatarGridView.setAdapter(imageAdapter);
		} else {
			avatarGridView.setVisibility(View.GONE);
		}

		// The adapter receives the whole post, so it reads comments from the post's own list.
		commentAdapter = new DongTaiDetailAdapter(this, moment);
		commentListView.setAdapter(commentAdapter);
		
		pullRefreshView.setOnFooterRefreshListener(this);//上拉加载监听
		// java.sql.Date.toString yields only the date part in yyyy-mm-dd form, with no time of
		// day.
		pullRefreshView.setLastUpdated(new Date(System.currentTimeMillis())
						.toString());	
		// When the passed-in comment list has 10 or more entries, the comments field is swapped
		// for a fresh list and page 1 of 20 is fetched; loadComments then installs that list on
		// the post. With fewer than 10, no request is made and hasMore stays false.
		if (moment.getLatestNotifications().size() >= 10) {
			comments = new ArrayList<Notification>();
			loadComments();
		}

        // Without a profile the company text is blanked and the identity row hidden.
        if(moment.getOwner().getProfile()==null){
            companyText.setText("");
            identityLayout.setVisibility(View.GONE);
        }else {
            identityLayout.setVisibility(View.VISIBLE);
            // Three adviser labels map to their own drawables and any other non-empty remark gets
            // the default user icon; a null or empty remark leaves the icon as laid out.
            if (moment.getOwner().getProfile().getRemark() != null && !moment.getOwner().getProfile().getRemark().isEmpty()) {
                if (moment.getOwner().getProfile().getRemark().equals("留学顾问")) {
                    identityIcon.setBackgroundResource(R.drawable.guwen_liuxue);
                } else if (moment.getOwner().getProfile().getRemark().equals("移民顾问")) {
                    identityIcon.setBackgroundResource(R.drawable.guwen_yimin);
                } else if (moment.getOwner().getProfile().getRemark().equals("游学顾问")) {
                    identityIcon.setBackgroundResource(R.drawable.guwen_youxue);
                } else {
                    identityIcon.setBackgroundResource(R.drawable.app_icon_user);
                }
            }
            // The profile name follows " | "; a null or empty one falls back to the
            // independent-adviser label.
            if (moment.getOwner().getProfile().getName() != null && !moment.getOwner().getProfile().getName().isEmpty()) {
                companyText.setText(" | " +moment.getOwner().getProfile().getName());
            } else {
                companyText.setText(" | " + "独立顾问");
            }
        }
		

		if (moment.getBody() == null) {
			contentText.setText("");
		} else {
			contentText.setText(moment.getBody());
		}

		// createDate is epoch milliseconds, rendered by formatTime.
		timeText.setText(formatTime(moment.getCreateDate()));

		// The display name comes from the owner's city field, falling back to the phone field when
		// it is empty.
		if (moment.getOwner().getCity().isEmpty()) {
			nameText.setText(moment.getOwner().getPhone());
		} else {
			nameText.setText(moment.getOwner().getCity());
		}
        // 判断是否是本人，是则显示删除按钮
		if (moment.getOwner().getPhone().equals(SharedPrefsHelper.getString(this, "userId"))) {
			deleteButton.setVisibility(View.VISIBLE);
		} else {
			deleteButton.setVisibility(View.GONE);
		}
		//显示点赞
		likeAdapter = new LikeAdapter(this,moment.getNotifications());
		likeGridView.setAdapter(likeAdapter);
		
		// When liked, the undianzan image is shown, otherwise yidianzan; likeMoment applies the
		// same pairing after a successful like.
		updateLikedState(moment.getNotifications());
		if (liked) {
			likeButton.setImageResource(R.drawable.undianzan);
		} else {
			likeButton.setImageResource(R.drawable.yidianzan);
		}
	}

	/**
	 * 初始化View，读取数据
	 */
	private void initViews() {
		moment = (Circle) getIntent().getSerializableExtra("entity");
	
		likeGridView = (MyGridView) findViewById(R.id.addgridview);
		// Both popups keep this activity as context; DeletePopup builds its window only when
		// shown.
		commentPopup = new CommentInputPopup(this);
		deletePopup=new DeletePopup(this);
		noCommentLayout=(RelativeLayout) findViewById(R.id.zuoshafa);
		scrollView = (MyScrollView) findViewById(R.id.sc);
		nameText = (TextView) findViewById(R.id.name);
		timeText = (TextView) findViewById(R.id.time);
		commentButton = (ImageView) findViewById(R.id.fayan);
		deleteButton = (Button) findViewById(R.id.shanchu);
		shareButton = (ImageView) findViewById(R.id.sd_share);
		contentText = (TextView) findViewById(R.id.content);
		editText = (TextView) findViewById(R.id.sd_edits);
		avatarGridView = (MyGridView) findViewById(R.id.gridview);
		likeButton = (ImageView) findViewById(R.id.sd_bigthumb);
		companyText = (TextView) findViewById(R.id.shenfen_company);
		commentListView = (MyListView) findViewById(R.id.dxqlistview);
		userAvatar = (ImageView) findViewById(R.id.dongtai_img);
		backButton = (Button) findViewById(R.id.abroadcircle_detail_back);
		fenzhuText= (TextView) findViewById(R.id.chuguoquan_second_fenzhu);
		identityLayout = (LinearLayout) findViewById(R.id.shenfen_relative);
		pullRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
 		identityIcon = (ImageView) findViewById(R.id.shenfen);
		// Keeps the nested list from taking focus, so it does not pull the scroll position toward
		// itself.
		commentListView.setFocusable(false);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		editText.setOnClickListener(this);
		likeButton.setOnClickListener(this);
		userAvatar.setOnClickListener(this);

		// Points the comments field at the post's own comment list (the same object) and sets the
		// empty placeholder, so later additions to comments also land in the post.
		refreshComments(moment.getLatestNotifications());
	}

	/**
	 * 图片压缩
	 * @param path 路径
	 * @param inSampleSize 缩放比例
	 * @return 图片
	 */
	private Bitmap decodeSampledBitmap(String path, int inSampleSize)
	{
		// inSampleSize shrinks each dimension by that factor: 4 gives a quarter of the width and
		// height, one sixteenth of the pixels; values of 1 or less decode at full size.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 时间戳 转换
	 * @param time 时间值
	 * @return 时间
	 */
	public String formatTime(long time) {
		// Formats in the device's default time zone with a new formatter per call; for example, 0
		// becomes "1970.01.01 00:00" when that zone is UTC.
		long l = Long.valueOf(time).longValue();
		String myDate = "";
		SimpleDateFormat sdf1 = new SimpleDateFormat(
				"yyyy.MM.dd HH:mm");
		Date date1 = new Date(l);
		myDate = sdf1.format(date1);
		return myDate;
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
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 相应点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.abroadcircle_detail_back:// 返回
			// Both branches finish the activity; the broadcast is sent first only when a comment
			// was posted or setNeedRefresh(true) was called.
			if(needRefresh){
				Intent mIntent=new Intent();
				if(source.equals("singleGroup")){
					mIntent.setAction(singleRefreshAction);
					sendBroadcast(mIntent);
				}else {
					mIntent.setAction(refreshAction);
					sendBroadcast(mIntent);
				}
				finish();
			}else {
				finish();
			}
			break;
		case R.id.sd_edits:  // 添加评论
			// An empty "AUTH" preference is treated as signed out, and the comment, like and share
			// taps send the user to LoginActivity instead.
			if (SharedPrefsHelper.getString(this,"AUTH").equals("")) {
				startActivity(new Intent(this,LoginActivity.class));
			}else {
				// The comment input popup is anchored to the comment button view.
				commentPopup.showAt(R.id.fayan);
			}
			break;
		case R.id.dongtai_img://点头像
			// The owner is passed inside a Bundle under "entity", and that Bundle travels under
			// the "data" extra.
			Intent intent2=new Intent(this,LookPersonHomeActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("entity", moment.getOwner());
			intent2.putExtra("data", bundle2);
			startActivity(intent2);
			
			break;
		case R.id.shanchu:
			showDeletePopup();// 删除
            break;
		case R.id.sd_bigthumb://点赞
			if (SharedPrefsHelper.getString(this,"AUTH").equals("")) {
				startActivity(new Intent(this,LoginActivity.class));
			}else {
				// Repeat likes are blocked locally by the liked flag; a server-side refusal
				// arrives as success false in likeMoment.
				if (!liked) {
					likeMoment(moment.getName());
				}else {
					ToastUtil.show("不能重复点赞，谢谢！");
				}
			}
			break;
		case R.id.sd_share://share 分享
			if (SharedPrefsHelper.getString(this,"AUTH").equals("")) {
				startActivity(new Intent(this,LoginActivity.class));
			}else {
				share();
			}
			break;
		default:
			break;
		}
	}

	private void share() {
	}

	@Override
	public void onPathReady(String url) {
		Log.d("smss-DongTaiDetail", "ReturnImageUrl==:" + url);
		// 上传后的地址中，扩展名前的最后一位是图片序号
		String[] str = url.split("\\.");
		// Example: an address ending in "/pic2.jpg" splits on dots so the element before the
		// extension ends in "2", giving index 2; only that single last character is read.
		String s = str[str.length - 2];
		String t = s.substring( s.length()-1,  s.length());
		int r =Integer.parseInt(t);
		// Keyed by image index so submitComment can join addresses in the original order whatever
		// order the uploads finish in.
		uploadedUrls.put(r, url);
		uploadedImageCount = uploadedImageCount + 1;
		// When the first path is the literal "a" it was never uploaded, so one fewer callback is
		// awaited: ["a", p1, p2] waits for 2 addresses indexed 0 and 1. The counter resets after
		// submitting so the next batch starts from zero.
		if (!imagePaths.get(0).equals("a")) {
			if (uploadedImageCount == imagePaths.size()) {
				submitComment();
				uploadedImageCount = 0;
			}
		} else {
			if (uploadedImageCount == imagePaths.size()-1) {
				submitComment();
				uploadedImageCount = 0;
			}
		}

	}


	/**
	 * Copy of the most recent paths given to publishComment; onPathReady reads its first element
	 * and size.
	 */
	private ArrayList<String> imagePaths = new ArrayList<String>();

	/**
	 * Trims the body and, when more than one path is given, uploads images before posting;
	 * otherwise it posts straight away only if the trimmed body is non-empty, so an empty
	 * text-only comment produces no request.
	 */
	public void publishComment(String body, ArrayList<String> paths) {
        Log.d("smss", "进入  DongTaiDetailActivity！！！");
		imagePaths.clear();
		imagePaths.addAll(paths);
		commentBody = body.trim();

		// Example: ["a", p1] has size 2, so p1 is uploaded as index 0; a single path of any kind
		// is not uploaded.
		if (paths.size() > 1) {
			ToastUtil.show("正在发布中...");

			new UploadPathBuilder(this);
			// A fresh map and counter per batch keep addresses from an earlier comment out of this
			// one.
			uploadedUrls = new TreeMap<Integer, String>();
			uploadedImageCount = 0;

			if (!imagePaths.get(0).equals("a")) {
				for (int i = 0; i < imagePaths.size(); i++) {
					Log.d("smss-DongTaiDetail","ImageUrlSend have a===:"+ imagePaths.get(i).toString());
					UploadPathBuilder.buildUploadName(imagePaths.get(i).toString(), this, 2, i);
				}
			} else {
				for (int i = 1; i < imagePaths.size(); i++) {
					Log.d("smss-DongTaiDetail","ImageUrlSend no a===:"+ imagePaths.get(i).toString());
					UploadPathBuilder.buildUploadName(imagePaths.get(i).toString(), this, 2, i - 1);
				}
			}
		} else if (!commentBody.equals("")) {
			submitComment();
		}
	}

	/**
	 * Aliases the post's comment list after refreshComments; populateViews replaces it with an
	 * empty list before paging in the server's comments.
	 */
	private List<Notification> comments = new ArrayList<Notification>();
	private String commentUrl = "https://api.example/us/api/client/comment/add/circle/";//对某条动态回复

	/**
	 * Sends the comment as form fields with the post name both in the URL and as posts_id; on
	 * success it builds a local Notification shaped like the ones loadComments creates and appends
	 * it to the list.
	 */
	private void submitComment() {

		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("user_id",
				SharedPrefsHelper.getString(this, "phoneNo"));
		params.put("token",
				SharedPrefsHelper.getString(this, "AUTH"));
		params.put("posts_id", moment.getName());
		params.put("body", commentBody);
		// Addresses are joined in index order with "::": three uploads give "u0::u1::u2" and one
		// gives just "u0". An empty map sends no photo_list.
		if (uploadedUrls != null) {
			photoListJoined = "";
			if (uploadedUrls.size() == 1) {
				photoListJoined = uploadedUrls.get(0).toString();
				params.put("photo_list", photoListJoined);
			}
			if (uploadedUrls.size() > 1) {
				for (int i = 0; i < uploadedUrls.size() - 1; i++) {
					photoListJoined = photoListJoined + uploadedUrls.get(i) + "::";
				}
				photoListJoined = photoListJoined + uploadedUrls.get(uploadedUrls.size() - 1);
				params.put("photo_list", photoListJoined);
				Log.d("smss-upload urls", photoListJoined);
			}
		}

		String url = commentUrl + moment.getName();
		httpClient.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				ToastUtil.show("服务器无法连接");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.d("WYCG", "对某条动态发表评论response==" + t);

				try {
                    JSONObject mJsonObject = new JSONObject(t);
					Boolean bResult = mJsonObject.getBoolean("success");
					if (bResult) {
						ToastUtil.show("评论成功");
						// Clearing leaves the map non-null but empty, so a following text-only
						// comment sends no photo_list.
						if(uploadedUrls!=null){
							uploadedUrls.clear();
						}
                        Application.retryCount = 0;
						Application.pageIndex=0;
						// Makes the back button broadcast before finishing.
						needRefresh = true;

						JSONObject mJsonObject1 = mJsonObject.getJSONObject("object");
						String commentId = mJsonObject1.getString("id");
						// Same field layout as loadComments: title holds the comment id, targetId
						// a time in milliseconds (the local clock here), the sender's name field
						// the "photo" preference and its profile name the "company" preference.
						Notification notification = new Notification();
						if(!mJsonObject1.isNull("photoList")){
							List<String>  tags = new ArrayList<String>();
							JSONArray mJsonArray_photos = mJsonObject1.getJSONArray("photoList");
						
	                        for (int k = 0; k <  mJsonArray_photos.length(); k++){
	                        	tags.add( mJsonArray_photos.getString(k));
	                        }
	                        notification.setTags(tags);
						}else {
							notification.setTags(new ArrayList<String>());
						}
						
						notification.setContent(SharedPrefsHelper.getString(DongTaiDetail.this, "phoneNo"));
						User mUser=new User();
						mUser.setPhone(SharedPrefsHelper.getString(DongTaiDetail.this, "phoneNo"));
						
						// The city set here is assigned again further down to the name preference
						// or "", so the phone fallback does not survive.
						if(!SharedPrefsHelper.getString(DongTaiDetail.this, "name").equals("") && SharedPrefsHelper.getString(DongTaiDetail.this, "name")!=null){
							mUser.setCity(SharedPrefsHelper.getString(DongTaiDetail.this, "name"));
						}else {
							mUser.setCity(SharedPrefsHelper.getString(DongTaiDetail.this, "phoneNo"));
						}
						mUser.setName(SharedPrefsHelper.getString(DongTaiDetail.this, "photo"));
						Profile mProfile=new Profile();
						mProfile.setName(SharedPrefsHelper.getString(DongTaiDetail.this, "company"));
						mUser.setProfile(mProfile);
						notification.setTitle(commentId);
						notification.setSender(mUser);
						notification.setTargetId(System.currentTimeMillis());
						if(!SharedPrefsHelper.getString(DongTaiDetail.this, "name").equals("") && SharedPrefsHelper.getString(DongTaiDetail.this, "name")!=null){
							notification.getSender().setCity(SharedPrefsHelper.getString(DongTaiDetail.this, "name"));
						}else {
							notification.getSender().setCity("");
						}
						                              
						notification.setDescription(commentBody);
						// While comments still aliases the post's list, this also adds to the
						// post; refreshComments then hides the empty placeholder.
						comments.add(notification);
						commentAdapter.updateData(DongTaiDetail.this, comments);
						refreshComments(comments);
						Intent mIntent5=new Intent(refreshAction);
						sendBroadcast(mIntent5);

					} else {
						ToastUtil.show("评论失败");// 提示评论失败
					}

				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show("评论失败");
				}
			}

		});

	}

	/**
	 * 显示删除弹窗
	 */
	private void showDeletePopup() {
		deletePopup.showAt(R.id.shanchu);
	}

	/**
	 * Bottom popup confirming deletion; it holds at most one PopupWindow, created on each showAt
	 * and dropped on dismiss.
	 */
	public class DeletePopup implements View.OnClickListener {
		//删除按钮 底部弹出
		private PopupWindow pop;
		private Context context;

		public DeletePopup(Context context) {
			this.context = context;
		}

		private void showPopup(View parent) {
			View rootView = LayoutInflater.from(context).inflate(R.layout.det_pop,
					null);
			rootView.findViewById(R.id.btn_del).setOnClickListener(this);
			rootView.findViewById(R.id.cancel_del).setOnClickListener(this);
			pop = new PopupWindow(rootView, WindowManager.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			pop.setFocusable(true);
			pop.setOutsideTouchable(true);
			pop.setAnimationStyle(R.style.showByDown);
			// The transparent background together with outside touchability lets a tap outside the
			// window close it.
			pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
			pop.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			pop.update();
		}

		public void showAt(int resId) {
			// Dismissing first stops repeated taps from stacking windows.
			dismiss();
			View parent = DongTaiDetail.this.findViewById(resId);
			showPopup(parent);

		}

		public boolean isShowing() {
			// False before the first show and after dismiss.
			return pop == null ? false : pop.isShowing();
		}

		public void dismiss() {
			if (pop != null) {
				pop.dismiss();
			}
			// Nulled so isShowing reports false and the next showAt builds a new window.
			pop = null;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_del:// 删除按钮
				dismiss();
				// The popup closes before the request starts; no further confirmation is asked.
				deleteMoment();// 删除该条动态
				break;
			case R.id.cancel_del:
				dismiss();
				break;

			default:
				break;
			}

		}

	}

	/**
	 * 删除该条动态
	 */
	private void deleteMoment() {
		// Posts user_id and token to the delete endpoint with the post name in the path; Gson
		// reads the reply as Result<Boolean>, and only a true value broadcasts refreshAction and
		// closes the screen.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id",
				SharedPrefsHelper.getString(this, "phoneNo"));
		params.put("token",
				SharedPrefsHelper.getString(this, "AUTH"));
		String url = "https://api.example/us/api/client/circle/del/";  
		httpClient.post(url + moment.getName(), params, new AsyncHttpResponseHandler() {
			
			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				ToastUtil.show("服务器无法连接");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.d("WYCG", "删除动态==" + t);

				Gson gson = new Gson();
				Type type = new TypeToken<Result<Boolean>>() {
				}.getType();
				Result<Boolean> result = (Result<Boolean>) gson.fromJson(t, type);
				Boolean ok = result.getValue();
				if (ok) {
					ToastUtil.show("删除成功");
					Intent mIntent4=new Intent(refreshAction);
					sendBroadcast(mIntent4);
					DongTaiDetail.this.finish();
				} else {
					ToastUtil.show("删除失败");
				}
			}
			
		});
	}


	/**
	 * 点赞
	 * @param name 动态id
	 */
	private void likeMoment(final String name) {
		// Posts the like with the post name both in the path and as posts_id; on success it flips
		// the local state and appends a Notification for the current user to the post's likes.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("posts_id", name);
		params.put("user_id",
				SharedPrefsHelper.getString(this, "phoneNo"));
		params.put("token",
				SharedPrefsHelper.getString(this, "AUTH"));

		String url = "https://api.example/us/api/client/circle/like/";

		httpClient.post(url + name, params, new AsyncHttpResponseHandler() {
			
			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				ToastUtil.show("服务器无法连接");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);

				try {
					JSONObject mJsonObject=new JSONObject(t);
					Boolean ok=mJsonObject.getBoolean("success");
					if (ok) {
						ToastUtil.show("点赞成功");
						liked = true;

						// Matches the populateViews pairing: undianzan is the liked image.
						likeButton.setImageResource(R.drawable.undianzan);
						Notification notification = new Notification();
						User mUser=new User();
						// The sender's city field gets the "name" preference when set, otherwise
						// the phone field gets "phoneNo"; the name field carries the "photo"
						// preference.
						if(!SharedPrefsHelper.getString(DongTaiDetail.this, "name").equals("")  && SharedPrefsHelper.getString(DongTaiDetail.this, "name")!=null){
							mUser.setCity(SharedPrefsHelper.getString(DongTaiDetail.this, "name"));
				
						}else {
							mUser.setPhone(SharedPrefsHelper.getString(DongTaiDetail.this, "phoneNo"));
						}
						mUser.setName(SharedPrefsHelper.getString(DongTaiDetail.this, "photo"));
						notification.setSender(mUser);
						
						// Appends into the post's own list, the same list LikeAdapter was built
						// with, then asks the adapter to update.
						likeList = moment.getNotifications();
						likeList.add(notification);
						
						
						Intent mIntent6=new Intent(refreshAction);
						sendBroadcast(mIntent6);

						likeAdapter.update(DongTaiDetail.this, likeList);

					} else {
						ToastUtil.show("已赞过，不能重复赞哦！");
					}
				}  catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {       // 上拉加载更多
		// Waits 2000 ms, closes the footer in both branches, and fetches another page only when
		// the last page was non-empty.
		pullRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (hasMore) {
					pullRefreshView.onFooterRefreshComplete();
					loadComments();
				}else {
					pullRefreshView.onFooterRefreshComplete();
					ToastUtil.show("没有更多数据");
				}
			}

		}, 2000);
		
	}


	/**
	 * 设置是否刷新
	 * @param setNeed true or false
	 */
	public void setNeedRefresh(boolean setNeed){
		needRefresh=setNeed;
	}

	/**
	 * 刷新评论列表
	 * @param comments
	 */
	public void refreshComments(List<Notification> comments) {
		// Stores the given list itself, not a copy; null or empty shows the no-comment layout and
		// hides the list.
		this.comments=comments;
		if (comments!=null && comments.size()!=0) {
			noCommentLayout.setVisibility(View.GONE);
			commentListView.setVisibility(View.VISIBLE);
		}else {
			noCommentLayout.setVisibility(View.VISIBLE);
			commentListView.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新点赞状态
	 * @param notifications
	 */
	private void updateLikedState(List<Notification> notifications) {
		String currentUserId = SharedPrefsHelper.getString(this, "phoneNo");
		// Stops at the first sender whose phone field matches "phoneNo"; an empty list or no match
		// leaves liked false.
		for (int i = 0; i < notifications.size(); i++) {
			String liker = notifications.get(i).getSender().getPhone();
			Log.d("smss-userid","用户id"+currentUserId+"===="+"点赞id"+liker);
			if (liker.equals(currentUserId)) {
				liked = true;
				return;
			}
		}
		liked = false;
	}
	
	/**
	 * Fetches one page of comments for this post, maps each JSON object into a Notification,
	 * appends the page to comments and installs that list on the post.
	 */
	private void loadComments() {
		AsyncHttpClient httpClient2 = new AsyncHttpClient();
		RequestParams params2 = new RequestParams();

		
		Log.d("smss", "pageTo=="+pageNo);
		
		// Page and size go as string query parameters, starting at page 1 with 20 items.
		params2.put("page", ""+pageNo);
		params2.put("size", ""+pageSize);
		Log.d("WYCG", "出国圈所有评论接口=http://api.example/us/api/client/moment/list?page="+pageNo+"&size="+pageSize);
		httpClient2.get("http://api.example/us/api/client/comment/list/circle/"+moment.getName(), params2,new AsyncHttpResponseHandler() {
						
			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				ToastUtil.show("服务器无法连接");
			}

			@Override
			public void onSuccess(String t2) {
				super.onSuccess(t2);
				Log.d("WYCG", "出国圈所有评论response="+t2);

				try {
                    JSONObject mJsonObject = new JSONObject(t2);
					Boolean success=mJsonObject.getBoolean("success");
					if (success) {
						JSONArray jsonArr5 = mJsonObject.getJSONArray("objects");
						List<Notification> comments7 = new ArrayList<Notification>();
						for (int i = 0; i < jsonArr5.length(); i++) {
					
							JSONObject jsonObject = jsonArr5.getJSONObject(i);
							
							
							Notification notification = new Notification();
							if(jsonObject.isNull("photoList")){
								notification.setTags(new ArrayList<String>());
							}else {
								List<String>	tags = new ArrayList<String>();
								JSONArray	jsonArray = jsonObject.getJSONArray("photoList");
							for (int j = 0; j < jsonArray.length(); j++) {
								tags.add(jsonArray.getString(j));
							}
							notification.setTags(tags);
							}
							// The comment id goes into title; body becomes description, or "" when
							// null.
							if(!jsonObject.isNull("id")) notification.setTitle(jsonObject.getString("id"));						
							if(jsonObject.isNull("body")){
								notification.setDescription("");
							}else{
								notification.setDescription(jsonObject.getString("body"));
							}
							if(!jsonObject.isNull("toUserId")) notification.setToUserId(jsonObject.getString("toUserId"));
								
							// Sender mapping: JSON "id" to phone, "phone" to password, "image" to
							// name, "name" to city, "sex" to nickname, "city" to avatar; absent
							// values become "", except id, which is left unset.
							if(!jsonObject.isNull("user")){
								JSONObject jsonObject2=jsonObject.getJSONObject("user");
								User mUser2=new User();
								if(!jsonObject2.isNull("id")){
									mUser2.setPhone(jsonObject2.getString("id"));
								}
								if(jsonObject2.isNull("phone")){
									mUser2.setPassword("");
								}else{
									mUser2.setPassword(jsonObject2.getString("phone"));
								}
								if(jsonObject2.isNull("image")){
									mUser2.setName("");
								}else{
									mUser2.setName(jsonObject2.getString("image"));
								}
								if(!jsonObject2.isNull("name")){
									mUser2.setCity(jsonObject2.getString("name"));
								}else{
									mUser2.setCity("");
								}
								if(jsonObject2.isNull("sex")){
									mUser2.setNickname("");
								}else{
									mUser2.setNickname(jsonObject2.getString("sex"));
								}
								if(jsonObject2.isNull("city")){
									mUser2.setAvatar("");
								}else{
									mUser2.setAvatar(jsonObject2.getString("city"));
								}
								if(jsonObject2.isNull("description")){
									mUser2.setDescription("");
								}else{
									mUser2.setDescription(jsonObject2.getString("description"));
								}
								//顾问信息
								if(!jsonObject2.isNull("advisor")){
									JSONObject jsonObject3=jsonObject2.getJSONObject("advisor");
									Profile mProfile=new Profile();
									if(jsonObject3.optString("company")!=null && !jsonObject3.optString("company").isEmpty()){
										mProfile.setName(jsonObject3.getString("company"));
									}else{
										mProfile.setName("");
									}
									if(!jsonObject3.isNull("countryList")){
										List<String>  tags2 = new ArrayList<String>();
										JSONArray mJsonArray_photos2=jsonObject3.getJSONArray("countryList");
										for (int k = 0; k < mJsonArray_photos2.length(); k++) {
											tags2.add(mJsonArray_photos2.getString(k));
										}
										mProfile.setTags(tags2);
									}
									if(!jsonObject3.isNull("seaYears")){
										mProfile.setAge(jsonObject3.getInt("seaYears"));
									}
									if(!jsonObject3.isNull("resume")){
										mProfile.setCity(jsonObject3.getString("resume"));
									}
									if(!jsonObject3.isNull("cases")){
										mProfile.setAddress(jsonObject3.getString("cases"));
									}
									if(!jsonObject3.isNull("businessType")){
										mProfile.setRemark(jsonObject3.getString("businessType"));
									}
									mUser2.setProfile(mProfile);
								}
								
								
								
								notification.setSender(mUser2);
							}
							

							
							// createDate in milliseconds is kept in targetId.
							if(!jsonObject.isNull("createDate")) notification.setTargetId(jsonObject.getLong("createDate"));
							   //原本评论的内容
							if(!jsonObject.isNull("toComment")){
								JSONObject jsonObjectOri=jsonObject.getJSONObject("toComment");
								String oriComment=jsonObjectOri.getString("body");
								Notification original5=new Notification();
								original5.setDescription(oriComment);
								notification.setOriginal(original5);
							}
							// The reply target is mapped like the sender's first four fields and
							// stored as receiver.
							if(!jsonObject.isNull("toUser")){
								JSONObject jsonObject6=jsonObject.getJSONObject("toUser");
								User mUser6=new User();
								if(!jsonObject6.isNull("id")){
									mUser6.setPhone(jsonObject6.getString("id"));
								}
								if(jsonObject6.isNull("phone")){
									mUser6.setPassword("");
								}else{
									mUser6.setPassword(jsonObject6.getString("phone"));
								}
								if(jsonObject6.isNull("image")){
									mUser6.setName("");
								}else{
									mUser6.setName(jsonObject6.getString("image"));
								}
								if(!jsonObject6.isNull("name")){
									mUser6.setCity(jsonObject6.getString("name"));
								}else{
									mUser6.setCity("");
								}
								notification.setReceiver(mUser6);
							}
							
							comments7.add(notification);

						    } 
						// Example: page 1 returns 20 items, so pageNo becomes 2 and hasMore true;
						// if page 2 is empty, hasMore turns false and pageNo stays 2.
						comments.addAll(comments7);
						if (comments7.size() <= 0) {
							hasMore = false;
						} else {
							hasMore = true;
							pageNo++;
						}
						// The post now holds the accumulated list; when success is false nothing
						// changes and no message is shown.
						moment.setLatestNotifications(comments);   //给动态设置新的评论
						notifyCommentAdapter();
					}

				} catch (JSONException e) {
					// Any JSONException drops the entire page and shows the load-failure toast.
					e.printStackTrace();
					ToastUtil.show("加载评论失败");
				}
			}
			
		});

	}
	
	/**
	 * 通知评论列表刷新
	 */
	private void notifyCommentAdapter() {
		// Hands the current comments list to the adapter; the empty placeholder is not
		// recalculated here.
		commentAdapter.updateData(DongTaiDetail.this, comments);
	}

}
