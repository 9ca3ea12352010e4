/*
 * Shows a paged, pull-to-refresh list of one user's topic posts, fetched as JSON from a URL passed
 * in the launching intent. onCreate reads the intent and the stored user id, builds the list and
 * adapter, and starts the first load. After that, XListView callbacks set the page counter and
 * load mode and call loadTopics. Its response handler turns each post, with its like list, author
 * and comment list, into a Circle. It then either replaces or extends the shared topics list,
 * advances the page counter and passes the list to the adapter. The static hasData flag records
 * whether the last response held any posts and is shared by every instance of this activity in the
 * process.
 */
package com.example.tianxiazhilian.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.NetBaseActivity;
import com.example.tianxiazhilian.adapter.DongTaiAdapter;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.listviewrefresh.XListView;
import com.example.tianxiazhilian.model.Circle;
import com.example.tianxiazhilian.model.Notification;
import com.example.tianxiazhilian.model.Profile;
import com.example.tianxiazhilian.model.Subject;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the top-bar back button and OnXListViewListener for the list's
 * pull-down refresh and pull-up load gestures.
 */
public class MyselfTopicActivity extends NetBaseActivity implements
		View.OnClickListener, XListView.OnXListViewListener {

	/**
	 * userId is sent as user_id. It defaults to the stored phoneNo and is overridden by the
	 * intent's user_id extra. path is the request URL and comes only from the intent's path extra.
	 */
	private String userId, path;
	/**
	 * page is the 1-based number of the next page to request and goes up by one after each
	 * successful parse. pageSize is sent as the size parameter.
	 */
	private int page = 1, pageSize = 20;

	private XListView listView;
	private DongTaiAdapter adapter;
	/**
	 * The adapter is built on this list, but a refresh replaces it with a new list, so changes
	 * reach the adapter through refreshAdapter rather than through the original reference.
	 */
	private List<Circle> topics = new ArrayList<Circle>();
	// Load mode of the current request: append the next page or replace with the first page
	private final int modeLoadMore = 0;
	private final int modeRefresh = 1;
	/**
	 * Starts in load-more mode, so the first load started from initViews ends by stopping the
	 * load-more indicator.
	 */
	private int loadMode = modeLoadMore;
	/**
	 * Static, so it keeps its value between instances. Each successful response sets it, and only
	 * initViews reads it, to decide whether to add the inflated placeholder.
	 */
	private static boolean hasData = true;

	/**
	 * TextView from the activity layout. It is swapped in as the list's empty view whenever a
	 * response holds no posts.
	 */
	private TextView emptyView;
	/**
	 * Used as the top-bar title when the intent carries no title extra. initViews also compares it
	 * to pick the empty-view text.
	 */
	private String title = "我的提问";

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver belongs to the adapter created in initViews, which onCreate always runs, so
		// adapter is non-null by the time this runs.
		unregisterReceiver(adapter.refreshReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myself_topic_activity);
		// Order matters: readArgs sets path, userId and title, which initViews reads and which the
		// first request started there sends.
		readArgs();
		initViews();
		bindListener();
	}

	private void initViews() {

		emptyView = (TextView) findViewById(R.id.myhuati_no_content);
		listView = (XListView) findViewById(R.id.mytopic_list);
		// Stays off until a page comes back full; onSuccess turns it on.
		listView.setPullLoadEnable(false);
		// hasData is true on first launch. It is false only if an earlier response in this process
		// held no posts, in which case the inflated placeholder is not added.
		if (hasData) {
			addEmptyView();
			// Exact string match against the title supplied by the intent; any other title keeps
			// the layout's default text.
			if (title.equals("TA的话题")) {
				emptyView.setText("TA还没有发过话题！");
			}
		}

		adapter = new DongTaiAdapter(this, topics);
		listView.setAdapter(adapter);
		// First request goes out with page 1 and the default load-more mode.
		loadTopics();
	}

	/**
	 * Inflates a placeholder sized to fill its parent and hides it at first. The list then shows
	 * it by itself while the adapter is empty.
	 */
	private void addEmptyView() {
		LinearLayout emptyLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.listview_empty, null);
		emptyLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyLayout.setVisibility(View.GONE);
		emptyLayout.setGravity(Gravity.CENTER);
		((ViewGroup) listView.getParent()).addView(emptyLayout);
		listView.setEmptyView(emptyLayout);

	}

	private void bindListener() {
		listView.setXListViewListener(this);
	}

	private void readArgs() {
		// The stored value is read first so that a user_id extra, when present, replaces it.
		userId = SharedPrefsHelper.getString(this, "phoneNo");
		if (getIntent() != null) {
			// There is no fallback: without a path extra, path stays null for every request.
			path = getIntent().getStringExtra("path");
			if (getIntent().getStringExtra("title") != null) {
				title = getIntent().getStringExtra("title");
			}
			if (getIntent().getStringExtra("user_id") != null) {
				userId = getIntent().getStringExtra("user_id");
			}

		}
		TopBarHelper topBarHelper = TopBarHelper.getInstance();
		topBarHelper.setTitle(this, title, 0);
		// The back button's clicks go to onClick in this activity.
		topBarHelper
				.setLeftButton("返回", getResources().getDrawable(R.drawable.ic_back),
						0).setOnClickListener(this);
	}

	/**
	 * onResume through onRestart only call the superclass. Nothing is reloaded when the activity
	 * comes back, so the list keeps the pages already loaded.
	 */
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
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onRefresh() {
		if (isNetworkAvailable()) {
			loadMode = modeRefresh;
			page = 1;
			loadTopics();
		} else {
			// Without network no request is sent, so the refresh indicator must be stopped here or
			// it keeps spinning.
			listView.stopRefresh();
			ToastUtil.show(this, getString(R.string.no_network));
		}

	}

	@Override
	public void onLoadMore() {
		if (isNetworkAvailable()) {
			loadMode = modeLoadMore;
			loadTopics();
		} else {
			listView.stopLoadMore();
			ToastUtil.show(this, "网络链接失败，请检查你的网络设置！");
		}
	}

	private void loadTopics() {
		// A new client is made for each call, and the response arrives later on the handler. The
		// handler reads loadMode, page and topics when the response arrives, not when the request
		// is sent.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Values are sent as strings, for example page=2, size=20 and the chosen user_id.
		params.put("page", page + "");
		params.put("size", pageSize + "");
		params.put("user_id", userId);

		client.get(path, params, new AsyncHttpResponseHandler() {
			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				// Stops whichever indicator matches the current mode. A failure changes neither
				// the list nor page, so a retry asks for the same page.
				if (loadMode == modeRefresh) {
				listView.stopRefresh();
				} else if (loadMode == modeLoadMore) {
				listView.stopLoadMore();
				}
				ToastUtil.showMessage("服务器无法连接");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// The indicators are stopped before parsing so they stop even when parsing throws.
				if (loadMode == modeRefresh) {
					listView.stopRefresh();
				} else if (loadMode == modeLoadMore) {
					listView.stopLoadMore();
				}
				try {
					System.out.println("===huati===" + t);
					JSONObject json = new JSONObject(t);
					// getBoolean and the getInt and getJSONArray calls below throw JSONException
					// when their key is missing. The catch at the end then leaves the list and
					// page as they were.
					Boolean result = json.getBoolean("success");

					// This branch sets hasData from amount, but the objects check just below sets
					// it again. The final value therefore follows only the objects array.
					if (json.getInt("amount") == 0) {
						hasData = false;
						listView.setEmptyView(emptyView);
					} else {
						hasData = true;
					}
					// An empty objects array switches the list's empty view to the layout's
					// TextView.
					if (json.getJSONArray("objects") == null
							|| json.getJSONArray("objects").length() == 0) {
						hasData = false;
						listView.setEmptyView(emptyView);
					} else {
						hasData = true;
					}
					// When success is false nothing is parsed, the list is untouched and page is
					// not advanced.
					if (result) {
						List<Circle> datas = new ArrayList<Circle>();
						JSONArray dataArray = json.getJSONArray("objects");
						// Each array element becomes one Circle. A JSONException on any element
						// exits through the catch before the list is touched, so the whole page is
						// dropped.
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject jo = dataArray.getJSONObject(i);
							Circle post = new Circle();
							// Entries from "likeList" are parsed into the like list when
							// "likeList" is present and non-empty. Otherwise the like list is
							// set to an empty list.
							if (!jo.isNull("likeList")
									&& jo.getJSONArray("likeList").length() > 0) {
								JSONArray ja = jo.getJSONArray("likeList");
								List<Notification> comments = new ArrayList<Notification>();
								for (int j = 0; j < ja.length(); j++) {
									JSONObject commentJo = ja.getJSONObject(j);
									// Each like becomes a Notification. id goes to title, body to
									// description (empty when absent), toUserId to toUserId and
									// createDate to targetId.
									Notification comment = new Notification();
									if (!commentJo.isNull("id")) {
										comment.setTitle(commentJo.getString("id"));
									}
									if (commentJo.isNull("body")) {
										comment.setDescription("");
									} else {
										comment.setDescription(commentJo.getString("body"));
									}
									if (!commentJo.isNull("toUserId")) {
										comment.setToUserId(commentJo
												.getString("toUserId"));
									}
									if (!commentJo.isNull("user")) {
										JSONObject userJo = commentJo
												.getJSONObject("user");
										// The user's fields are stored under different setters: id
										// to phone, phone to password, image to name, name to
										// city, sex to nickname, city to avatar, description to
										// description. Every absent text field except id becomes
										// an empty string.
										User mCommentAuthor = new User();
										if (!userJo.isNull("id")) {
											mCommentAuthor.setPhone(userJo
													.getString("id"));
										}
										if (userJo.isNull("phone")) {
											mCommentAuthor.setPassword("");
										} else {
											mCommentAuthor.setPassword(userJo
													.getString("phone"));
										}
										if (userJo.isNull("image")) {
											mCommentAuthor.setName("");
										} else {
											mCommentAuthor.setName(userJo
													.getString("image"));
										}
										if (!userJo.isNull("name")) {
											mCommentAuthor.setCity(userJo
													.getString("name"));
										} else {
											mCommentAuthor.setCity("");
										}
										if (userJo.isNull("sex")) {
											mCommentAuthor.setNickname("");
										} else {
											mCommentAuthor.setNickname(userJo
													.getString("sex"));
										}
										if (userJo.isNull("city")) {
											mCommentAuthor.setAvatar("");
										} else {
											mCommentAuthor.setAvatar(userJo
													.getString("city"));
										}
										if (userJo.isNull("description")) {
											mCommentAuthor.setDescription("");
										} else {
											mCommentAuthor.setDescription(userJo
													.getString("description"));
										}
										if (!userJo.isNull("advisor")) {
											JSONObject profileJo = userJo
													.getJSONObject("advisor");
											Profile profile = new Profile();
											// optString returns an empty string for a missing key,
											// so a missing or empty company gives the profile an
											// empty name.
											if (profileJo.optString("company") != null
													&& !profileJo.optString(
															"company")
															.isEmpty()) {
												profile.setName(profileJo
														.getString("company"));
											} else {
												profile.setName("");
											}
											if (!profileJo
													.isNull("countryList")) {
												// countryList goes to tags, seaYears (as an int) to
												// age, resume to city, cases to address and
												// businessType to remark. Absent keys leave those
												// profile fields unset.
												List<String> countryList = new ArrayList<String>();
												JSONArray countries = profileJo
														.getJSONArray("countryList");
												for (int k = 0; k < countries
														.length(); k++) {
													countryList
															.add(countries
																	.getString(k));
												}
												profile.setTags(countryList);
											}
											if (!profileJo.isNull("seaYears")) {
												profile.setAge(profileJo
														.getInt("seaYears"));
											}
											if (!profileJo.isNull("resume")) {
												profile.setCity(profileJo
														.getString("resume"));
											}
											if (!profileJo.isNull("cases")) {
												profile.setAddress(profileJo
														.getString("cases"));
											}
											if (!profileJo
													.isNull("businessType")) {
												profile.setRemark(profileJo
														.getString("businessType"));
											}
											mCommentAuthor.setProfile(profile);
										}
										comment.setSender(mCommentAuthor);
									}
									if (!commentJo.isNull("createDate")) {
										comment.setTargetId(commentJo.getLong("createDate"));
									}
									if (!commentJo.isNull("toComment")) {
										JSONObject toCommentJo = commentJo
												.getJSONObject("toComment");
										// getString throws if the quoted comment has no body,
										// which drops the whole page.
										String replyContent = toCommentJo
												.getString("body");
										Notification notification = new Notification();
										notification.setDescription(replyContent);
										comment.setOriginal(notification);
									}
									if (!commentJo.isNull("toUser")) {
										JSONObject userJo = commentJo
												.getJSONObject("toUser");
										// The receiver gets only id, phone, image and name, mapped
										// to the same setters as for the sender.
										User mCommentAuthor = new User();
										if (!userJo.isNull("id")) {
											mCommentAuthor.setPhone(userJo
													.getString("id"));
										}
										if (userJo.isNull("phone")) {
											mCommentAuthor.setPassword("");
										} else {
											mCommentAuthor.setPassword(userJo
													.getString("phone"));
										}
										if (userJo.isNull("image")) {
											mCommentAuthor.setName("");
										} else {
											mCommentAuthor.setName(userJo
													.getString("image"));
										}
										if (!userJo.isNull("name")) {
											mCommentAuthor.setCity(userJo
													.getString("name"));
										} else {
											mCommentAuthor.setCity("");
										}
										comment.setReceiver(mCommentAuthor);
									}

									comments.add(comment);
								}
								post.setNotifications(comments);
							} else {
								post.setNotifications(new ArrayList<Notification>());
							}
							// The post's id is stored through setName.
							if (jo.isNull("id")) {
								post.setName("");
							} else {
								post.setName(jo.getString("id"));
							}
							if (jo.isNull("body")) {
								post.setBody("");
							} else {
								post.setBody(jo.getString("body"));
							}
							// Only the category's name is copied into the Subject.
							if (!jo.isNull("category")) {
								Subject subject = new Subject();
								JSONObject category = jo
										.getJSONObject("category");
								if (!category.isNull("name")) {
									subject.setName(category.getString("name"));
								}
								post.setCategory(subject);
							}
							// Photo entries are stored as tags, in array order.
							if (!jo.isNull("photoList")) {
								List<String> images = new ArrayList<String>();
								JSONArray imageArray = jo
										.getJSONArray("photoList");
								for (int k = 0; k < imageArray.length(); k++) {
									images.add(imageArray.getString(k));
								}
								post.setTags(images);
							}
							// Required: a missing or null createDate makes getLong throw, and the
							// whole page is dropped.
							post.setCreateDate(jo.getLong("createDate"));

							User author = new User();
							// Also required: getJSONObject throws when user is missing or null.
							JSONObject authorInfo = jo.getJSONObject("user");
							if (!authorInfo.isNull("id")) {
								author.setPhone(authorInfo.getString("id"));
							}
							if (authorInfo.isNull("phone")) {
								author.setPassword("");
							} else {
								author.setPassword(authorInfo.getString("phone"));
							}
							if (!authorInfo.isNull("name")) {
								author.setCity(authorInfo.getString("name"));
							} else {
								author.setCity("");
							}
							if (authorInfo.isNull("image")) {
								author.setName("");
							} else {
								author.setName(authorInfo.getString("image"));
							}
							if (authorInfo.isNull("sex")) {
								author.setNickname("");
							} else {
								author.setNickname(authorInfo.getString("sex"));
							}
							if (authorInfo.isNull("city")) {
								author.setAvatar("");
							} else {
								author.setAvatar(authorInfo.getString("city"));
							}
							if (authorInfo.isNull("description")) {
								author.setDescription("");
							} else {
								author.setDescription(authorInfo.getString("description"));
							}
							// The author's advisor is mapped to the same Profile fields as a like
							// author's.
							if (!authorInfo.isNull("advisor")) {
								JSONObject profileJo = authorInfo
										.getJSONObject("advisor");
								Profile profile = new Profile();
								if (profileJo.optString("company") != null
										&& !profileJo.optString("company")
												.isEmpty()) {
									profile.setName(profileJo.getString("company"));
								} else {
									profile.setName("");
								}
								if (!profileJo.isNull("countryList")) {
									List<String> countryList = new ArrayList<String>();
									JSONArray countries = profileJo
											.getJSONArray("countryList");
									for (int k = 0; k < countries.length(); k++) {
										countryList
												.add(countries.getString(k));
									}
									profile.setTags(countryList);
								}
								if (!profileJo.isNull("seaYears")) {
									profile.setAge(profileJo.getInt("seaYears"));
								}
								if (!profileJo.isNull("resume")) {
									profile.setCity(profileJo.getString("resume"));
								}
								if (!profileJo.isNull("cases")) {
									profile.setAddress(profileJo.getString("cases"));
								}
								if (!profileJo.isNull("businessType")) {
									profile.setRemark(profileJo
											.getString("businessType"));
								}
								author.setProfile(profile);
							}

							post.setOwner(author);

							// commentList is parsed exactly like likeList, but the result is
							// stored as the latest notifications.
							if (!jo.isNull("commentList")
									&& jo.getJSONArray("commentList").length() > 0) {
								JSONArray ja = jo.getJSONArray("commentList");
								List<Notification> comments = new ArrayList<Notification>();
								for (int j = 0; j < ja.length(); j++) {
									JSONObject commentJo = ja.getJSONObject(j);
									Notification comment = new Notification();
									if (!commentJo.isNull("id")) {
										comment.setTitle(commentJo.getString("id"));
									}
									if (commentJo.isNull("body")) {
										comment.setDescription("");
									} else {
										comment.setDescription(commentJo.getString("body"));
									}
									if (!commentJo.isNull("toUserId")) {
										comment.setToUserId(commentJo
												.getString("toUserId"));
									}
									if (!commentJo.isNull("user")) {
										JSONObject userJo = commentJo
												.getJSONObject("user");
										User mCommentAuthor = new User();
										if (!userJo.isNull("id")) {
											mCommentAuthor.setPhone(userJo
													.getString("id"));
										}
										if (userJo.isNull("phone")) {
											mCommentAuthor.setPassword("");
										} else {
											mCommentAuthor.setPassword(userJo
													.getString("phone"));
										}
										if (userJo.isNull("image")) {
											mCommentAuthor.setName("");
										} else {
											mCommentAuthor.setName(userJo
													.getString("image"));
										}
										if (!userJo.isNull("name")) {
											mCommentAuthor.setCity(userJo
													.getString("name"));
										} else {
											mCommentAuthor.setCity("");
										}
										if (userJo.isNull("sex")) {
											mCommentAuthor.setNickname("");
										} else {
											mCommentAuthor.setNickname(userJo
													.getString("sex"));
										}
										if (userJo.isNull("city")) {
											mCommentAuthor.setAvatar("");
										} else {
											mCommentAuthor.setAvatar(userJo
													.getString("city"));
										}
										if (userJo.isNull("description")) {
											mCommentAuthor.setDescription("");
										} else {
											mCommentAuthor.setDescription(userJo
													.getString("description"));
										}
										if (!userJo.isNull("advisor")) {
											JSONObject profileJo = userJo
													.getJSONObject("advisor");
											Profile profile = new Profile();
											if (profileJo.optString("company") != null
													&& !profileJo.optString(
															"company")
															.isEmpty()) {
												profile.setName(profileJo
														.getString("company"));
											} else {
												profile.setName("");
											}
											if (!profileJo
													.isNull("countryList")) {
												List<String> countryList = new ArrayList<String>();
												JSONArray countries = profileJo
														.getJSONArray("countryList");
												for (int k = 0; k < countries
														.length(); k++) {
													countryList
															.add(countries
																	.getString(k));
												}
												profile.setTags(countryList);
											}
											if (!profileJo.isNull("seaYears")) {
												profile.setAge(profileJo
														.getInt("seaYears"));
											}
											if (!profileJo.isNull("resume")) {
												profile.setCity(profileJo
														.getString("resume"));
											}
											if (!profileJo.isNull("cases")) {
												profile.setAddress(profileJo
														.getString("cases"));
											}
											if (!profileJo
													.isNull("businessType")) {
												profile.setRemark(profileJo
														.getString("businessType"));
											}
											mCommentAuthor.setProfile(profile);
										}
										comment.setSender(mCommentAuthor);
									}
									if (!commentJo.isNull("createDate")) {
										comment.setTargetId(commentJo.getLong("createDate"));
									}
									if (!commentJo.isNull("toComment")) {
										JSONObject toCommentJo = commentJo
												.getJSONObject("toComment");
										String replyContent = toCommentJo
												.getString("body");
										Notification notification = new Notification();
										notification.setDescription(replyContent);
										comment.setOriginal(notification);
									}
									if (!commentJo.isNull("toUser")) {
										JSONObject userJo = commentJo
												.getJSONObject("toUser");
										User mCommentAuthor = new User();
										if (!userJo.isNull("id")) {
											mCommentAuthor.setPhone(userJo
													.getString("id"));
										}
										if (userJo.isNull("phone")) {
											mCommentAuthor.setPassword("");
										} else {
											mCommentAuthor.setPassword(userJo
													.getString("phone"));
										}
										if (userJo.isNull("image")) {
											mCommentAuthor.setName("");
										} else {
											mCommentAuthor.setName(userJo
													.getString("image"));
										}
										if (!userJo.isNull("name")) {
											mCommentAuthor.setCity(userJo
													.getString("name"));
										} else {
											mCommentAuthor.setCity("");
										}
										comment.setReceiver(mCommentAuthor);
									}
									comments.add(comment);
								}
								post.setLatestNotifications(comments);
							} else {
								post.setLatestNotifications(new ArrayList<Notification>());
							}
							datas.add(post);
						}

						// Example: a refresh reset page to 1, so afterwards topics is the new list
						// and page is 2. A following load more requests page 2, appends its posts
						// and leaves page at 3.
						if (loadMode == modeRefresh) {
							topics = datas;
							page++;
						} else if (loadMode == modeLoadMore) {
							topics.addAll(datas);
							page++;
						}

						// The literal 20 matches pageSize: a full page means more may follow. For
						// example, 20 posts enable pull-up loading, while 7 disable it so the
						// footer cannot send another request.
						if (datas.size() >= 20) {
							listView.setPullLoadEnable(true);
						} else {
							listView.setPullLoadEnable(false);
						}
						// The adapter gets the current topics reference, which matters after a
						// refresh has replaced the list.
						refreshAdapter();
						// Gives the list the current time in milliseconds as the time of its last
						// successful load.
						listView.setLastFlushTime(System.currentTimeMillis());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void refreshAdapter() {
		// Passes this activity and the current list; the adapter's updatePosts decides how it
		// redraws.
		adapter.updatePosts(this, topics);
	}

	@Override
	public void onClick(View v) {
		// Only the top-bar left button registered in readArgs is handled, and it closes the
		// activity.
		switch (v.getId()) {
		case R.id.btn_top_left:
			finish();
			break;
		default:
			break;
		}
	}

}
