/*
 * Shows a pageable list of advisors filtered by country, city, organization and sort order, and
 * opens a person page when a row is tapped. Choosing a filter value updates a shared filter field
 * and runs one of five search methods, all of which post the same filter set plus page and size to
 * one advisor search endpoint and turn the reply into User objects with a Profile. The shared
 * loadMode flag decides whether a reply replaces or is appended to the advisors list, and
 * pageIndex moves on as pages arrive. Country and organization options come from a local
 * serialized cache and are fetched again when a server sequence number is newer than the stored
 * one. The popup must be shown before its options load, because showPopup repoints listView to the
 * popup's list.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.NetBaseActivity;
import com.example.tianxiazhilian.adapter.AdvisorSearchAdapter;
import com.example.tianxiazhilian.adapter.FindAdvisorAdapter;
import com.example.tianxiazhilian.adapter.FindAdvisorOptionAdapter;
import com.example.tianxiazhilian.adapter.SortOptionAdapter;
import com.example.tianxiazhilian.helper.AppConstants;
import com.example.tianxiazhilian.helper.SerializableFileStore;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.listviewrefresh.XListView;
import com.example.tianxiazhilian.model.Advisor;
import com.example.tianxiazhilian.model.Batch;
import com.example.tianxiazhilian.model.Category;
import com.example.tianxiazhilian.model.Profile;
import com.example.tianxiazhilian.model.User;
import com.example.tianxiazhilian.view.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, row-click and pull-gesture listener, so every callback works on the same
 * filter, paging and list fields, and a later search reply overwrites what an earlier one left.
 */
public class ChaZhaoGuWenActivity extends NetBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.OnXListViewListener {
	private RadioGroup operateGroup;
	private RadioButton cityButton;
	private RadioButton countryButton;
	private RadioButton sortButton;
	private RadioButton organizationButton;
	Button backButton;
	ImageView searchIcon;
	/**
	 * Replaced on each showPopup call; selectCountry, selectOrganization and selectSort dismiss
	 * whichever popup is current.
	 */
	PopupWindow popupWindow;
	/**
	 * Starts as the layout's list but is repointed by showPopup to the popup's list, so option
	 * adapters set afterwards land in the popup.
	 */
	private ListView listView;
	private XListView advisorList;					//主列表视图
	AdvisorSearchAdapter advisorAdapter;	//主列表视图适配器
	
	/**
	 * Option label for no filter: the searches leave a filter equal to it out of the request, and
	 * it is put first in each built country and organization list.
	 */
	private final String unlimitedLabel = "不限";
	private final String countryLabel = "国别";
	private final int typeAll = 0;
	private final int typeSpecific = 1;
	private int loadMode = 0;								//刷新模式，1为刷新，0为加载
	private List<String> tags = new ArrayList<String>();
	private boolean pendingFlag = false;
	private boolean loadingFlag = false;
	private boolean refreshingFlag = false;

	/**
	 * Check flags keyed by option index and shared by the sort, organization and country adapters;
	 * each country or organization load sets indices 0 to size-1 to false.
	 */
	private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

	/**
	 * Shared by the five advisor searches and fetchCountries; the sync calls and
	 * fetchOrganizations each create their own client.
	 */
	AsyncHttpClient requestClient = new AsyncHttpClient();
	/**
	 * pageIndex is 1-based and names the next page to request; pageSize is both the size sent and
	 * the threshold for turning pull-to-load on.
	 */
	private int pageIndex = 1, pageSize = 20;
	/**
	 * An empty filter counts as unset; each filter is sent only when it is neither empty nor the
	 * unlimited label.
	 */
	String countryFilter = "", cityFilter = "", organizationFilter = "";
	/**
	 * Sent as sort only when positive, except in searchAdvisorsBySort, which always sends it.
	 */
	int sortType = 0;
	/**
	 * Rows of the main list. The select methods put a new empty list here so the next appended
	 * page starts fresh, while the adapter keeps showing the old rows until updateData hands it
	 * the new one.
	 */
	List<User> advisors = new ArrayList<User>();

	List<Batch> organizations = new ArrayList<Batch>();
	List<Advisor> countries = new ArrayList<Advisor>();
	/**
	 * Server sequence waiting for a successful fetch; it stays null until a sync finds a newer
	 * one, and fetches made while it is null save no sequence.
	 */
	private Long organizationSequence;
	private Long countrySequence;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chazhaoguwen);
		
		// Views must exist before the listener is attached and before the first search, whose
		// reply writes to advisorList and advisorAdapter.
		initViews();
		initListViewListener();
		
		//初始化顾问查找主列表
		searchAdvisors();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 18 is the city picker started from onClick; only result code 10 is read,
		// with the chosen name in the myselfname extra.
		switch (requestCode) {
		case 18:
			if (resultCode==10) {
				String name = data.getStringExtra("myselfname");
				cityFilter=name;
				// The unlimited choice restores the default button label; cityFilter still holds
				// the label, which the search then leaves out of the request.
				if (name.equals(unlimitedLabel)) {
					cityButton.setText("城市");
					cityButton.setTextColor(Color.BLACK);
				}else{
					cityButton.setText(name);
				}
				// searchAdvisorsByCity resets pageIndex to 1, and the click set loadMode to 0, so
				// the reply fills the advisors list that the click emptied.
				searchAdvisorsByCity();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initListViewListener() {
		advisorList.setXListViewListener(this);
	}

	/**
	 * 初始化页面视图
	 */
	private void initViews() {
		backButton = (Button) findViewById(R.id.bback);
		backButton.setOnClickListener(this);
		searchIcon = (ImageView) findViewById(R.id.search);
		searchIcon.setOnClickListener(this);
		cityButton = (RadioButton) findViewById(R.id.rbtn_city);
		cityButton.setOnClickListener(this);
		countryButton = (RadioButton) findViewById(R.id.rbtn_guobie);
		countryButton.setOnClickListener(this);
		organizationButton = (RadioButton) findViewById(R.id.rbtn_jigou);
		organizationButton.setOnClickListener(this);
		sortButton = (RadioButton) findViewById(R.id.rbtn_paixu);
		sortButton.setOnClickListener(this);
		operateGroup = (RadioGroup) findViewById(R.id.rg_operate);
		listView = (ListView) findViewById(R.id.chazhao_listview);
		advisorList = (XListView) findViewById(R.id.chaozhao_list_rmark);
		// Pull-to-load stays off until a search reply returns a full page.
		advisorList.setPullLoadEnable(false);
		// The adapter is built on the initial advisors list; later replies pass the current list
		// through updateData.
		advisorAdapter = new AdvisorSearchAdapter(this, advisors);
		advisorList.setAdapter(advisorAdapter);
		advisorList.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call so Umeng analytics can time this page.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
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
	 * 列表刷新
	 */
	@Override
	public void onRefresh() {
		// Refresh restarts at page 1 in replace mode; in searchAdvisors the reply replaces
		// advisors and moves pageIndex to 2.
		if (isNetworkAvailable()) {
			loadMode = 1;
			pageIndex = 1;
			//刷新主列表
			searchAdvisors();
		} else {
			advisorList.onLoadMore();
			ToastUtil.show(this, getString(R.string.no_network));
		}
	}

	@Override
	public void onLoadMore() {
		// Load-more always goes through searchAdvisors with the current filters and pageIndex,
		// whichever search ran before, and append mode adds the reply to advisors.
		if (isNetworkAvailable()) {
			//加载更多
			loadMode = 0;
			searchAdvisors();
		} else {
			advisorList.onRefresh();
			ToastUtil.show(ChaZhaoGuWenActivity.this, "网络链接失败，请检查你的网络设置！");
		}
	}

	@Override
	public void onClick(View v) {
		// Each filter button sets append mode first, so the search run after a choice appends to
		// the emptied advisors list and advances pageIndex.
		switch (v.getId()) {
		case R.id.search:
			Intent search = new Intent(this, SearchGuWenActivity.class);
			startActivity(search);
			break;
		case R.id.bback:
			finish();
			break;
		case R.id.rbtn_guobie:
			//国别选择
			loadMode = 0;
			// showPopup must come before the option load: it points listView at the popup's list,
			// and the loaders set their adapters on listView.
			showPopup(findViewById(R.id.rbtn_guobie));//显示弹窗
			loadCountryFilter();//加载国别信息
			break;
		case R.id.rbtn_city:
			loadMode = 0;
			// The three lists are emptied before the city picker opens; country and organization
			// options are filled again when their popups load.
			advisors=new ArrayList<User>();
			organizations=new ArrayList<Batch>();
			countries=new ArrayList<Advisor>();
			Intent myself = new Intent(this, SelectCityActivity.class);
			// The chosen city comes back through onActivityResult under request code 18.
			startActivityForResult(myself, 18);
			break;
		case R.id.rbtn_jigou:
			//机构选择
			loadMode = 0;
			organizations=new ArrayList<Batch>();
			showPopup(findViewById(R.id.rbtn_jigou));
			loadOrganizationFilter();
			break;
		case R.id.rbtn_paixu:
			//排序选择
			loadMode = 0;
			showPopup(findViewById(R.id.rbtn_paixu));
			// Sort options are not loaded from cache or server; the adapter shares checkedStates
			// with the other option lists.
			SortOptionAdapter adapter1 = new SortOptionAdapter(this,checkedStates);
			listView.setAdapter(adapter1);
			break;
		}
	}

	private void loadOrganizationFilter() {
		// A cached list, if present, shows at once; the sync that follows may fetch and replace it
		// when its reply arrives.
		loadCachedOrganizations();//加载缓存信息
		syncOrganizations();//判断是否需要更新
	}

	private void loadCountryFilter() {
		// Same cache-then-sync order as the organization options, but a missing cache starts a
		// fetch straight away inside loadCachedCountries.
		loadCachedCountries();//加载缓存信息
		syncCountries();//判断是否需要更新
	}

	/**
	 * 选择国家
	 */
	public void selectCountry(String country) {
		// Takes the picked label, closes the popup and hides its option list before searching.
		popupWindow.dismiss();
		listView.setVisibility(View.GONE);
		this.countryFilter = country;

		// The unlimited label restores the button text; countryFilter keeps the label, which the
		// searches leave out of the request.
		if (unlimitedLabel.equals(countryFilter)) {
			countryButton.setText(countryLabel);
			countryButton.setTextColor(android.graphics.Color.BLACK);
		} else {
			countryButton.setText(countryFilter);
		}
		// Page 1 and a fresh list, with loadMode 0 from the click, make the reply the new first
		// page, after which pageIndex is 2.
		pageIndex = 1;
		advisors=new ArrayList<User>();
		searchAdvisorsByCountry();
	}

	/**
	 * 选择机构
	 */
	public void selectOrganization(String organization) {
		// Same steps as selectCountry, applied to the organization filter and its button.
		popupWindow.dismiss();
		listView.setVisibility(View.GONE);
		this.organizationFilter = organization;

		if (organizationFilter.equals(unlimitedLabel)) {
			organizationButton.setText("机构");
			organizationButton.setTextColor(android.graphics.Color.BLACK);
		} else {
			organizationButton.setText(organizationFilter);
		}
		// Starts the organization search from page 1 on an empty list, since
		// searchAdvisorsByOrganization sends the current pageIndex as is.
		pageIndex = 1;
		advisors=new ArrayList<User>();
		searchAdvisorsByOrganization();
	}

	/**
	 * 选择排序
	 */
	public void selectSort(int sort) {
		popupWindow.dismiss();
		listView.setVisibility(View.GONE);
		// Both branches store sort unchanged, so 0 stays the no-sort value.
		if (sort == 0) {
			this.sortType = 0;
		} else {
			this.sortType = sort;
		}
		// Example: sort 1 shows 默认排序 in black; sort 2 or 0 shows 经验排序.
		if (sortType == 1) {
			sortButton.setText("默认排序");
			sortButton.setTextColor(android.graphics.Color.BLACK);
		} else {
			sortButton.setText("经验排序");
		}
		pageIndex = 1;
		advisors=new ArrayList<User>();
		// searchAdvisorsBySort sends sortType even when it is 0.
		searchAdvisorsBySort();
	}

	/**
	 * 列表点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions run one ahead of adapter indices, so position 1 opens adapter item 0;
		// positions above the adapter count are ignored.
		if (position <= advisorAdapter.getCount()) {
			Intent intent = new Intent(this, LookPersonHomeActivity.class);
			User obj = (User) advisorAdapter.getItem(position - 1);
			Bundle bundle = new Bundle();
			// The User is passed as a Serializable under entity inside a Bundle stored as the data
			// extra.
			bundle.putSerializable("entity", obj);
			intent.putExtra("data", bundle);
			startActivity(intent);
		}
	}

	/**
	 * 选择城市
	 */
	public void selectCity(String city) {
		// Sets the label and filter directly, without the unlimited-label check the picker result
		// path applies, then searches from page 1.
		listView.setVisibility(View.GONE);
		cityButton.setText(city);
		this.cityFilter = city;
		searchAdvisorsByCity();
	}

	/**
	 * 初始化搜索顾问主列表视图
	 */
	private void searchAdvisors() {
		// Builds the shared filter set. Example: country A, city empty, organization 不限, sortType
		// 0 and pageIndex 3 send only country, page=3 and size=20.
		RequestParams params = new RequestParams();
		// 不限 and the empty string both mean no filter, so the parameter is left out.
		if (!countryFilter.equals("不限") && !countryFilter.isEmpty()) {
			params.put("country", countryFilter);
		}
		if (!organizationFilter.equals("不限") && !organizationFilter.isEmpty()) {
			params.put("organization", organizationFilter);
		}
		if (!cityFilter.equals("不限") && !cityFilter.isEmpty()) {
			params.put("city", cityFilter);
		}
		if (sortType > 0) {
			params.put("sort", "" + sortType);
		}
		params.put("page", "" + pageIndex);
		params.put("size", "" + pageSize);
		String url = "http://app-server.example/us/api/client/user/search/advisor";
		// The handler runs later and reads loadMode, pageIndex and advisors as they are then, not
		// as they were when the request was sent.
		requestClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				Log.d("ADVAPP-ChaZhaoGuwen", "筛选顾问response=" + response);
				
				// These advisorList calls run before parsing, so they happen even when the reply
				// fails to parse.
				if (loadMode == 1) {
					advisorList.onLoadMore();
				} else if (loadMode == 0) {
					advisorList.onRefresh();
				}
				
				try {
					JSONObject json = new JSONObject(response);
					// A reply whose success is false shows a toast and leaves the rows and
					// pageIndex unchanged.
					if (json.getBoolean("success")) {
						List<User> list = new ArrayList<User>();
						JSONArray array = json.getJSONArray("objects");
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObj = array.getJSONObject(i);

							// Reply keys go into User setters with other names: id into phone,
							// image into name, name into city, sex into nickname and city into
							// avatar.
							User user = new User();
							// getString throws when id is missing, which ends parsing and drops
							// the whole page; the other keys fall back to empty strings when
							// absent or null.
							if (jsonObj.getString("id") != null && !jsonObj.getString("id").isEmpty()) {
								user.setPhone(jsonObj.getString("id"));
							} else {
								user.setPhone("");
							}
							if (jsonObj.isNull("image")) {
								user.setName("");
							} else {
								user.setName(jsonObj.getString("image"));
							}
							if (jsonObj.isNull("name")) {
								user.setCity("");
							} else {
								user.setCity(jsonObj.getString("name"));
							}
							if (jsonObj.isNull("sex")) {
								user.setNickname("");
							} else {
								user.setNickname(jsonObj.getString("sex"));
							}
							if (jsonObj.isNull("city")) {
								user.setAvatar("");
							} else {
								user.setAvatar(jsonObj.getString("city"));
							}
							if (jsonObj.isNull("description")) {
								user.setDescription("");
							} else {
								user.setDescription(jsonObj.getString("description"));
							}

							// Only entries that carry an advisor object are added to list; the
							// others are built and then dropped.
							if (!jsonObj.isNull("advisor")) {
								JSONObject advisoersObj = 
										jsonObj.getJSONObject("advisor");
								Profile profile = new Profile();
								// optString gives an empty string for a missing key, so a missing
								// or empty company both lead to an empty profile name.
								if (advisoersObj.optString("company") != null
										&& !advisoersObj.optString("company").isEmpty()) {
									profile.setName(advisoersObj
											.getString("company"));
								} else {
									profile.setName("");
								}
								
								//处理国家地区
								if (!advisoersObj.isNull("countryList")) {
									// Each countryList entry is read as a string and stored as a
									// profile tag, in server order.
									List<String> ltags = new ArrayList<String>();
									JSONArray areas = advisoersObj
											.getJSONArray("countryList");
									for (int j = 0; j < areas.length(); j++) {
										ltags.add(areas.getString(j));
									}
									profile.setTags(ltags);
								}
								// seaYears goes to setAge through getInt; resume, cases and
								// businessType go to city, address and remark, and absent keys
								// leave those Profile fields unset.
								if (!advisoersObj.isNull("seaYears")) {
									profile.setAge(advisoersObj.getInt("seaYears"));
								}
								if (!advisoersObj.isNull("resume")) {
									profile.setCity(advisoersObj.getString("resume"));
								}
								if (!advisoersObj.isNull("cases")) {
									profile.setAddress(advisoersObj.getString("cases"));
								}
								if (!advisoersObj.isNull("businessType")) {
									profile.setRemark(advisoersObj.getString("businessType"));
								}
								user.setProfile(profile);
								list.add(user);
							}
						}
						
						//判断加载方式
						if (loadMode == 1) {
							// Mode 1 replaces the rows with this page and mode 0 appends it; both
							// advance pageIndex here, so after a refresh from page 1 the next
							// load-more asks for page 2.
							advisors = list;
							pageIndex++;
						} else if (loadMode == 0) {
							advisors.addAll(list);
							pageIndex++;
						}

						// Pull-to-load turns on only when the kept entries fill a page: with
						// pageSize 20, twenty kept entries turn it on and nineteen turn it off.
						if (list.size() >= pageSize) {
							advisorList.setPullLoadEnable(true);
						} else {
							advisorList.setPullLoadEnable(false);
						}
						// advisors is passed each time because the field may now be a different
						// list from the one the adapter was built with.
						advisorAdapter.updateData(ChaZhaoGuWenActivity.this, advisors);
						advisorList.setLastFlushTime(System.currentTimeMillis());
					} else {
						ToastUtil.showMessage("服务器无法连接");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				// On failure only a toast shows; the advisorList calls made in onSuccess do not
				// run, and pageIndex is unchanged.
				ToastUtil.showMessage("服务器无法连接");
			}
		});
	}

	/**
	 * 根据顾问排序进行搜索
	 */
	private void searchAdvisorsBySort() {
		// Same request and parsing as searchAdvisors, except that sort is always sent, even as 0.
		RequestParams params = new RequestParams();
		params.put("sort", "" + sortType);
		if (!countryFilter.equals("不限") && !countryFilter.isEmpty()) {
			params.put("country", countryFilter);
		}
		if (!organizationFilter.equals("不限") && !organizationFilter.isEmpty()) {
			params.put("organization", organizationFilter);
		}
		if (!cityFilter.equals("不限") && !cityFilter.isEmpty()) {
			params.put("city", cityFilter);
		}
		params.put("page", "" + pageIndex);
		params.put("size", "" + pageSize);
		String url = "http://app-server.example/us/api/client/user/search/advisor";
		requestClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				Log.d("ADVAPP", "排序筛选顾问response=" + response);
				if (loadMode == 1) {
					advisorList.onLoadMore();
				} else if (loadMode == 0) {
					advisorList.onRefresh();
				}
				try {
					JSONObject json = new JSONObject(response);
					// The per-entry parsing below matches searchAdvisors field for field.
					if (json.getBoolean("success")) {
						List<User> list = new ArrayList<User>();
						JSONArray array = json.getJSONArray("objects");
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObj = array.getJSONObject(i);

							User user = new User();
							if (jsonObj.getString("id") != null && !jsonObj.getString("id").isEmpty()) {
								user.setPhone(jsonObj.getString("id"));
							} else {
								user.setPhone("");
							}
							if (jsonObj.isNull("image")) {
								user.setName("");
							} else {
								user.setName(jsonObj.getString("image"));
							}
							if (jsonObj.isNull("name")) {
								user.setCity("");
							} else {
								user.setCity(jsonObj.getString("name"));
							}
							if (jsonObj.isNull("sex")) {
								user.setNickname("");
							} else {
								user.setNickname(jsonObj.getString("sex"));
							}
							if (jsonObj.isNull("city")) {
								user.setAvatar("");
							} else {
								user.setAvatar(jsonObj.getString("city"));
							}
							if (jsonObj.isNull("description")) {
								user.setDescription("");
							} else {
								user.setDescription(jsonObj.getString("description"));
							}

							if (!jsonObj.isNull("advisor")) {
								JSONObject advisoersObj = jsonObj
										.getJSONObject("advisor");
								Profile profile = new Profile();
								if (advisoersObj.optString("company") != null
										&& !advisoersObj.optString("company").isEmpty()) {
									profile.setName(advisoersObj
											.getString("company"));
								} else {
									profile.setName("");
								}
								if (!advisoersObj.isNull("countryList")) {
									List<String> ltags = new ArrayList<String>();
									JSONArray areas = advisoersObj
											.getJSONArray("countryList");
									for (int j = 0; j < areas.length(); j++) {
										ltags.add(areas.getString(j));
									}
									profile.setTags(ltags);
								}
								if (!advisoersObj.isNull("seaYears")) {
									profile.setAge(advisoersObj.getInt("seaYears"));
								}
								if (!advisoersObj.isNull("resume")) {
									profile.setCity(advisoersObj.getString("resume"));
								}
								if (!advisoersObj.isNull("cases")) {
									profile.setAddress(advisoersObj.getString("cases"));
								}
								if (!advisoersObj.isNull("businessType")) {
									profile.setRemark(advisoersObj.getString("businessType"));
								}
								user.setProfile(profile);
								list.add(user);
							}
						}
						
						//判断加载方式
						if (loadMode == 1) {
							// Here mode 1 replaces the rows without advancing pageIndex; only mode
							// 0 moves it on.
							advisors = list;
						} else if (loadMode == 0) {
							advisors.addAll(list);
							pageIndex++;
						}
						if (list.size() >= pageSize) {
							advisorList.setPullLoadEnable(true);
						} else {
							advisorList.setPullLoadEnable(false);
						}
						advisorAdapter.updateData(ChaZhaoGuWenActivity.this, advisors);
						advisorList.setLastFlushTime(System.currentTimeMillis());
					} else {
						ToastUtil.showMessage("服务器无法连接");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				ToastUtil.showMessage("服务器无法连接");
			}
		});
	}

	/**
	 * 根据顾问城市进行搜索
	 */
	private void searchAdvisorsByCity() {
		// Same filters as searchAdvisors, but page is reset to 1 before sending, whatever
		// pageIndex held.
		RequestParams params = new RequestParams();
		if (!cityFilter.equals("不限") && !cityFilter.isEmpty()) {
			params.put("city", cityFilter);
		}
		if (!countryFilter.equals("不限") && !countryFilter.isEmpty()) {
			params.put("country", countryFilter);
		}
		if (!organizationFilter.equals("不限") && !organizationFilter.isEmpty()) {
			params.put("organization", organizationFilter);
		}
		if (sortType > 0) {
			params.put("sort", "" + sortType);
		}
		pageIndex = 1;	//初始页码进行搜索，加载更多时再递增
		params.put("page", "" + pageIndex);
		params.put("size", "" + pageSize);
		String url = "http://app-server.example/us/api/client/user/search/advisor";
		requestClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				Log.d("ADVAPP", "城市筛选顾问response=" + response);
				if (loadMode == 1) {
					advisorList.onLoadMore();
				} else if (loadMode == 0) {
					advisorList.onRefresh();
				}
				try {
					JSONObject json = new JSONObject(response);
					// The per-entry parsing below matches searchAdvisors field for field.
					if (json.getBoolean("success")) {
						List<User> list = new ArrayList<User>();
						JSONArray array = json.getJSONArray("objects");
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObj = array.getJSONObject(i);

							User user = new User();
							if (jsonObj.getString("id") != null && !jsonObj.getString("id").isEmpty()) {
								user.setPhone(jsonObj.getString("id"));
							} else {
								user.setPhone("");
							}
							if (jsonObj.isNull("image")) {
								user.setName("");
							} else {
								user.setName(jsonObj.getString("image"));
							}
							if (jsonObj.isNull("name")) {
								user.setCity("");
							} else {
								user.setCity(jsonObj.getString("name"));
							}
							if (jsonObj.isNull("sex")) {
								user.setNickname("");
							} else {
								user.setNickname(jsonObj.getString("sex"));
							}
							if (jsonObj.isNull("city")) {
								user.setAvatar("");
							} else {
								user.setAvatar(jsonObj.getString("city"));
							}
							if (jsonObj.isNull("description")) {
								user.setDescription("");
							} else {
								user.setDescription(jsonObj.getString("description"));
							}

							if (!jsonObj.isNull("advisor")) {
								JSONObject advisoersObj = jsonObj
										.getJSONObject("advisor");
								Profile profile = new Profile();
								if (advisoersObj.optString("company") != null
										&& !advisoersObj.optString("company").isEmpty()) {
									profile.setName(advisoersObj
											.getString("company"));
								} else {
									profile.setName("");
								}
								if (!advisoersObj.isNull("countryList")) {
									List<String> ltags = new ArrayList<String>();
									JSONArray areas = advisoersObj
											.getJSONArray("countryList");
									for (int j = 0; j < areas.length(); j++) {
										ltags.add(areas.getString(j));
									}
									profile.setTags(ltags);
								}
								if (!advisoersObj.isNull("seaYears")) {
									profile.setAge(advisoersObj.getInt("seaYears"));
								}
								if (!advisoersObj.isNull("resume")) {
									profile.setCity(advisoersObj.getString("resume"));
								}
								if (!advisoersObj.isNull("cases")) {
									profile.setAddress(advisoersObj.getString("cases"));
								}
								if (!advisoersObj.isNull("businessType")) {
									profile.setRemark(advisoersObj.getString("businessType"));
								}
								user.setProfile(profile);
								list.add(user);
							}
						}
						
						//判断加载方式
						if (loadMode == 1) {
							// Mode 1 replaces the rows and keeps pageIndex; mode 0 appends and
							// moves it from 1 to 2.
							advisors = list;
						} else if (loadMode == 0) {
							advisors.addAll(list);
							pageIndex++;
						}
						if (list.size() >= pageSize) {
							advisorList.setPullLoadEnable(true);
						} else {
							advisorList.setPullLoadEnable(false);
						}
						advisorAdapter.updateData(ChaZhaoGuWenActivity.this, advisors);
						advisorList.setLastFlushTime(System.currentTimeMillis());
					} else {
						ToastUtil.showMessage("服务器无法连接");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				ToastUtil.showMessage("服务器无法连接");
			}
		});
	}

	/**
	 * 根据机构筛选顾问
	 */
	public void searchAdvisorsByOrganization() {
		// Sends the current pageIndex, which selectOrganization sets to 1 before calling.
		RequestParams params = new RequestParams();
		if (!organizationFilter.equals("不限") && !organizationFilter.isEmpty()) {
			params.put("organization", organizationFilter);
		}
		if (!cityFilter.equals("不限") && !cityFilter.isEmpty()) {
			params.put("city", cityFilter);
		}
		if (!countryFilter.equals("不限") && !countryFilter.isEmpty()) {
			params.put("country", countryFilter);
		}
		if (sortType > 0) {
			params.put("sort", "" + sortType);
		}
		params.put("page", "" + pageIndex);
		params.put("size", "" + pageSize);
		String url = "http://app-server.example/us/api/client/user/search/advisor";
		requestClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				Log.d("ADVAPP", "机构筛选顾问response=" + response);
				if (loadMode == 1) {
					advisorList.onLoadMore();
				} else if (loadMode == 0) {
					advisorList.onRefresh();
				}
				try {
					JSONObject json = new JSONObject(response);
					if (json.getBoolean("success")) {
						List<User> list = new ArrayList<User>();
						JSONArray array = json.getJSONArray("objects");
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObj = array.getJSONObject(i);

							User user = new User();
							if (jsonObj.getString("id") != null && !jsonObj.getString("id").isEmpty()) {
								user.setPhone(jsonObj.getString("id"));
							} else {
								user.setPhone("");
							}
							if (jsonObj.isNull("image")) {
								user.setName("");
							} else {
								user.setName(jsonObj.getString("image"));
							}
							if (jsonObj.isNull("name")) {
								user.setCity("");
							} else {
								user.setCity(jsonObj.getString("name"));
							}
							if (jsonObj.isNull("sex")) {
								user.setNickname("");
							} else {
								user.setNickname(jsonObj.getString("sex"));
							}
							if (jsonObj.isNull("city")) {
								user.setAvatar("");
							} else {
								user.setAvatar(jsonObj.getString("city"));
							}
							if (jsonObj.isNull("description")) {
								user.setDescription("");
							} else {
								user.setDescription(jsonObj.getString("description"));
							}

							if (!jsonObj.isNull("advisor")) {
								JSONObject advisoersObj = jsonObj
										.getJSONObject("advisor");
								Profile profile = new Profile();
								if (advisoersObj.optString("company") != null
										&& !advisoersObj.optString("company").isEmpty()) {
									profile.setName(advisoersObj
											.getString("company"));
								} else {
									profile.setName("");
								}
								if (!advisoersObj.isNull("countryList")) {
									List<String> ltags = new ArrayList<String>();
									JSONArray areas = advisoersObj
											.getJSONArray("countryList");
									for (int j = 0; j < areas.length(); j++) {
										ltags.add(areas.getString(j));
									}
									profile.setTags(ltags);
								}
								if (!advisoersObj.isNull("seaYears")) {
									profile.setAge(advisoersObj.getInt("seaYears"));
								}
								if (!advisoersObj.isNull("resume")) {
									profile.setCity(advisoersObj.getString("resume"));
								}
								if (!advisoersObj.isNull("cases")) {
									profile.setAddress(advisoersObj.getString("cases"));
								}
								if (!advisoersObj.isNull("businessType")) {
									profile.setRemark(advisoersObj.getString("businessType"));
								}
								user.setProfile(profile);
								list.add(user);
							}
						}
						
						//判断加载方式
						if (loadMode == 1) {
							// As in the other filter searches, only append mode advances
							// pageIndex.
							advisors = list;
						} else if (loadMode == 0) {
							advisors.addAll(list);
							pageIndex++;
						}
						if (list.size() >= pageSize) {
							advisorList.setPullLoadEnable(true);
						} else {
							advisorList.setPullLoadEnable(false);
						}
						advisorAdapter.updateData(ChaZhaoGuWenActivity.this, advisors);
						advisorList.setLastFlushTime(System.currentTimeMillis());
					} else {
						ToastUtil.showMessage("服务器无法连接");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				ToastUtil.showMessage("服务器无法连接");
			}
		});
	}

	/**
	 * 根据国家筛选顾问
	 */
	private void searchAdvisorsByCountry() {
		// Same filter set as the other searches, using the pageIndex that selectCountry set to 1.
		RequestParams params = new RequestParams();
		if (!countryFilter.equals("不限") && !countryFilter.isEmpty()) {
			params.put("country", countryFilter);
		}
		if (!cityFilter.equals("不限") && !cityFilter.isEmpty()) {
			params.put("city", cityFilter);
		}
		if (!organizationFilter.equals("不限") && !organizationFilter.isEmpty()) {
			params.put("organization", organizationFilter);
		}
		if (sortType > 0) {
			params.put("sort", "" + sortType);
		}
		params.put("page", "" + pageIndex);
		params.put("size", "" + pageSize);
		// Logs the filter values only; the request itself is built from params, not from this
		// string.
		Log.d("smss", "国家筛选URL==http://app-server.example/us/api/client/user/search/advisor?country=" + countryFilter
				+ "&city=" + cityFilter + "&jigou=" + organizationFilter);
		String url = "http://app-server.example/us/api/client/user/search/advisor";
		requestClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				Log.d("ADVAPP", "国家筛选顾问response=" + response);
				if (loadMode == 1) {
					advisorList.onLoadMore();
				} else if (loadMode == 0) {
					advisorList.onRefresh();
				}
				try {
					JSONObject json = new JSONObject(response);
					if (json.getBoolean("success")) {
						List<User> list = new ArrayList<User>();
						JSONArray array = json.getJSONArray("objects");
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObj = array.getJSONObject(i);

							User user = new User();
							if (jsonObj.getString("id") != null && !jsonObj.getString("id").isEmpty()) {
								user.setPhone(jsonObj.getString("id"));
							} else {
								user.setPhone("");
							}
							if (jsonObj.isNull("image")) {
								user.setName("");
							} else {
								user.setName(jsonObj.getString("image"));
							}
							if (jsonObj.isNull("name")) {
								user.setCity("");
							} else {
								user.setCity(jsonObj.getString("name"));
							}
							if (jsonObj.isNull("sex")) {
								user.setNickname("");
							} else {
								user.setNickname(jsonObj.getString("sex"));
							}
							if (jsonObj.isNull("city")) {
								user.setAvatar("");
							} else {
								user.setAvatar(jsonObj.getString("city"));
							}
							if (jsonObj.isNull("description")) {
								user.setDescription("");
							} else {
								user.setDescription(jsonObj.getString("description"));
							}

							if (!jsonObj.isNull("advisor")) {
								JSONObject advisoersObj = jsonObj
										.getJSONObject("advisor");
								Profile profile = new Profile();
								if (advisoersObj.optString("company") != null
										&& !advisoersObj.optString("company").isEmpty()) {
									profile.setName(advisoersObj
											.getString("company"));
								} else {
									profile.setName("");
								}
								if (!advisoersObj.isNull("countryList")) {
									List<String> ltags = new ArrayList<String>();
									JSONArray areas = advisoersObj
											.getJSONArray("countryList");
									for (int j = 0; j < areas.length(); j++) {
										ltags.add(areas.getString(j));
									}
									profile.setTags(ltags);
								}
								if (!advisoersObj.isNull("seaYears")) {
									profile.setAge(advisoersObj.getInt("seaYears"));
								}
								if (!advisoersObj.isNull("resume")) {
									profile.setCity(advisoersObj.getString("resume"));
								}
								if (!advisoersObj.isNull("cases")) {
									profile.setAddress(advisoersObj
											.getString("cases"));
								}
								if (!advisoersObj.isNull("businessType")) {
									profile.setRemark(advisoersObj
											.getString("businessType"));
								}
								user.setProfile(profile);
								list.add(user);
							}
						}
						
						//判断加载方式
						if (loadMode == 1) {
							// Replace mode keeps pageIndex; append mode moves it on after adding
							// the page.
							advisors = list;
						} else if (loadMode == 0) {
							advisors.addAll(list);
							pageIndex++;
						}
						if (list.size() >= pageSize) {
							advisorList.setPullLoadEnable(true);
						} else {
							advisorList.setPullLoadEnable(false);
						}
						advisorAdapter.updateData(ChaZhaoGuWenActivity.this, advisors);
						advisorList.setLastFlushTime(System.currentTimeMillis());
					} else {
						ToastUtil.showMessage("服务器无法连接");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				ToastUtil.showMessage("服务器无法连接");
			}
		});
	}

	/**
	 * 弹出弹窗
	 * 
	 * @param parent
	 */
	private void showPopup(View parent) {
		// Inflates a new popup on each call, and the new PopupWindow replaces the previous one in
		// the field.
		View layout = getLayoutInflater().inflate(R.layout.chazhaoguwen_pop,
				null, false);
		// Full width, as tall as its content, and focusable through the true flag.
		popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// From here on listView is the popup's list, so the select methods' setVisibility and the
		// option adapters act on it.
		listView = (ListView) layout
				.findViewById(R.id.popupWindow_chazhao_listview);
		popupWindow.showAsDropDown(parent);
		// Any touch that reaches the popup's root dismisses it; returning false leaves the event
		// unconsumed.
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * 同步机构
	 */
	private void syncOrganizations() {
		// Asks the server for the organization list's current sequence number; the list itself is
		// fetched only when that number is newer than the stored jigoucheckupdate.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		httpClient.post("http://app-server.example/us/api/client/sync/org", params, new AsyncHttpResponseHandler() {
			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				ToastUtil.showMessage("服务器无法连接");
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				Log.d("ADVAPP", "检查机构是否同步=" + response);

				try {
					JSONObject json = new JSONObject(response);
					if (json.getBoolean("success")) {
						JSONObject object = json.getJSONObject("object");
						Long update = object.getLong("sequence");
						Long checkupdate = SharedPrefsHelper.getLong2(ChaZhaoGuWenActivity.this,
								"jigoucheckupdate");
						// Example: stored 5 and server 7 start a fetch that later stores 7; server
						// 5 leaves the cached list in place.
						if (update > checkupdate) {
							// The new sequence is stored only after the fetch succeeds, so a
							// failed fetch is retried on the next sync.
							organizationSequence = update;
							fetchOrganizations();
						}
					} else {
						ToastUtil.showMessage("服务器无法连接");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * 同步地区
	 */
	private void syncCountries() {
		// Same check as syncOrganizations, for the area list and the stored countrycheckupdate.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		httpClient.post("http://app-server.example/us/api/client/sync/area", params, new AsyncHttpResponseHandler() {
			@Override
			@Deprecated
			public void onFailure(Throwable t) {
				super.onFailure(t);
				ToastUtil.showMessage("服务器无法连接");
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				Log.d("ADVAPP", "检查地区是否同步=" + response);

				try {
					JSONObject json = new JSONObject(response);
					if (json.getBoolean("success")) {
						JSONObject object = json.getJSONObject("object");
						Long update = object.getLong("sequence");
						Long checkupdate = SharedPrefsHelper.getLong2(ChaZhaoGuWenActivity.this,
								"countrycheckupdate");
						// A sequence equal to or below the stored one keeps the cached countries.
						if (update > checkupdate) {
							// The new sequence is stored only after the fetch succeeds, so a
							// failed fetch is retried on the next sync.
							countrySequence = update;
							fetchCountries();
						}
					} else {
						ToastUtil.showMessage("服务器无法连接");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}
	
	/**
	 * 加载本地缓存机构数据
	 */
	private void loadCachedOrganizations() {
		// Reads the serialized list under wycgjigou with AppConstants.appKeyTertiary; when it is
		// null, no adapter is set here and the popup stays empty unless the sync fetches.
		List<Batch> list = (List<Batch>) SerializableFileStore.getInstance().readFile(
				"wycgjigou", AppConstants.appKeyTertiary);
		if (list != null) {
			Log.d("smss", "本地数据");
			organizations = list;
			// Every index is reset so no option starts checked.
			for (int i = 0; i < organizations.size(); i++) {
				checkedStates.put(i, false);
			}
			FindAdvisorOptionAdapter jigouAdapter = new FindAdvisorOptionAdapter(
					this,
					organizations, checkedStates);
			listView.setAdapter(jigouAdapter);
		}
	}
	
	/**
	 * 加载本地缓存国家地区数据
	 */
	private void loadCachedCountries() {
		// Tries three sources in order: the wycgcountry cache, then wycgcountrynobuxian with an
		// unlimited entry put first, then the server.
		List<Advisor> list = (List<Advisor>) SerializableFileStore.getInstance()
				.readFile("wycgcountry", AppConstants.appKeyPrimary);
		if (list != null) {
			Log.d("smss-MatchSchool", "本地数据");
			countries = list;
			for (int i = 0; i < countries.size(); i++) {
				checkedStates.put(i, false);
			}
		} else {
			List<Advisor> nolist = (List<Advisor>) SerializableFileStore
					.getInstance().readFile("wycgcountrynobuxian",
							AppConstants.appKeyQuinary);
			if (nolist != null) {
				Log.d("smss-MatchSchool", "本地数据");
				// The unlimited entry holds the label in setPhone and an empty category list, the
				// same form fetchCountries builds.
				Advisor unlimited = new Advisor();
				unlimited.setPhone(unlimitedLabel);
				List<Category> cat = new ArrayList<Category>();
				unlimited.setCategories(cat);
				countries = new ArrayList<Advisor>();
				countries.add(0, unlimited);
				countries.addAll(nolist);
				for (int i = 0; i < countries.size(); i++) {
					checkedStates.put(i, false);
				}
			} else {
				// fetchCountries runs asynchronously, so the adapter below is first built on
				// whatever countries holds now, and the reply later sets its own adapter.
				fetchCountries();
			}
		}
		FindAdvisorAdapter countryAdapter = new FindAdvisorAdapter(this,
				countries, checkedStates);
		listView.setAdapter(countryAdapter);
	}
	
	/**
	 * 服务器获取国家地区数据
	 */
	private void fetchCountries() {
		// Rebuilds countries from the area list: the unlimited entry first, then one Advisor per
		// area with its name in setPhone and each stateList name as a Category father.
		RequestParams params = new RequestParams();
		Log.d("smss", "获取匹配国家地区请求接口=http://app-server.example/us/api/client/university/area/list");
		requestClient.post("http://app-server.example/us/api/client/university/area/list",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						Log.d("ADVAPP", "获取匹配国家地区个人请求response=" + response);
						try {
							JSONObject object = new JSONObject(response);
							if (object.getBoolean("success")) {
								JSONArray array = object
										.getJSONArray("objects");
								countries = new ArrayList<Advisor>();
								Advisor unlimited = new Advisor();
								unlimited.setPhone(unlimitedLabel);
								List<Category> cat = new ArrayList<Category>();
								unlimited.setCategories(cat);
								countries.add(0, unlimited);
								for (int i = 0; i < array.length(); i++) {
									JSONObject areaObj = array
											.getJSONObject(i);
									// getJSONArray throws for an area without stateList, which
									// ends parsing and leaves the list partly built and uncached.
									JSONArray catArray = areaObj
											.getJSONArray("stateList");

									Advisor countryObj = new Advisor();
									List<Category> catList = new ArrayList<Category>();
									for (int j = 0; j < catArray.length(); j++) {
										JSONObject catObj = catArray
												.getJSONObject(j);
										Category catObj1 = new Category();
										if (catObj.getString("name") != null
												&& !catObj
														.getString("name")
														.isEmpty()) {
											catObj1.setFather(catObj
													.getString("name"));
										} else {
											catObj1.setFather("");
										}
										catList.add(catObj1);
									}
									countryObj.setCategories(catList);
									if (areaObj.getString("name") != null
											&& !areaObj
													.getString("name")
													.isEmpty()) {
										countryObj.setPhone(areaObj
												.getString("name"));
									} else {
										countryObj.setPhone("");
									}
									countries.add(countryObj);
								}
								// 缓存国家地区标签列表
								SerializableFileStore.getInstance().writeFile(
										(Serializable) countries, "wycgcountry",
										AppConstants.appKeyPrimary);
								// Saved only after the cache write call, and only when a sync has
								// set countrySequence.
								if (countrySequence != null) {
									SharedPrefsHelper.putLong2(ChaZhaoGuWenActivity.this,
											"countrycheckupdate",
											countrySequence);
								}
								for (int i = 0; i < countries.size(); i++) {
									checkedStates.put(i, false);
								}
								FindAdvisorAdapter countryAdapter = new FindAdvisorAdapter(
										ChaZhaoGuWenActivity.this,
										countries, checkedStates);
								// Sets the adapter on whatever listView points to when the reply
								// arrives, normally the latest popup's list.
								listView.setAdapter(countryAdapter);
							} else {
								ToastUtil.showMessage("服务器无法连接");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					@Deprecated
					public void onFailure(Throwable t) {
						super.onFailure(t);
						ToastUtil.showMessage("服务器无法连接");
					}
				});
	}
	
	/**
	 * 服务器获取机构数据
	 */
	private void fetchOrganizations() {
		// Rebuilds organizations with the unlimited entry first, then one Batch per reply object
		// labelled with its name.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		Log.d("ADVAPP", "机构请求接口=http://app-server.example/us/api/client/user/organization/list");
		httpClient.post("http://app-server.example/us/api/client/user/organization/list",
				params, new AsyncHttpResponseHandler() {
					@Override
					@Deprecated
					public void onFailure(Throwable t) {
						super.onFailure(t);
						ToastUtil.showMessage("服务器无法连接");
					}

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						Log.d("ADVAPP", "机构请求response=" + response);

						try {
							JSONObject json = new JSONObject(response);
							// A false success leaves the list, the cache and the stored sequence
							// as they were, with no toast.
							if (json.getBoolean("success")) {
								organizations = new ArrayList<Batch>();
								Batch unlimited = new Batch();
								unlimited.setLabel(unlimitedLabel);
								organizations.add(0, unlimited);
								JSONArray array = json.getJSONArray("objects");
								for (int i = 0; i < array.length(); i++) {
									JSONObject jObj = array.getJSONObject(i);
									Batch bth = new Batch();
									// getString throws for an organization without a name, which
									// ends parsing before anything is cached.
									bth.setLabel(jObj.getString("name"));
									organizations.add(bth);
								}
								for (int i = 0; i < organizations.size(); i++) {
									checkedStates.put(i, false);
								}
								// Cached under wycgjigou with appKeyTertiary, the key and store
								// that loadCachedOrganizations reads.
								SerializableFileStore.getInstance().writeFile(
										(Serializable) organizations, "wycgjigou",
										AppConstants.appKeyTertiary);
								// The sequence is stored after the cache write, so a later sync
								// skips the fetch only once a list has been written.
								if (organizationSequence != null) {
									SharedPrefsHelper.putLong2(ChaZhaoGuWenActivity.this,
											"jigoucheckupdate",
											organizationSequence);
								}
								FindAdvisorOptionAdapter jigouAdapter = new FindAdvisorOptionAdapter(
										ChaZhaoGuWenActivity.this,
										organizations, checkedStates);
								listView.setAdapter(jigouAdapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
