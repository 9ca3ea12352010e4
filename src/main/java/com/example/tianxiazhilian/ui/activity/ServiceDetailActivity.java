/*
 * Shows one service's detail screen: it reads the "urlId" extra, fetches that service's JSON,
 * parses it into an Article holding coupons, banner photos and a shop, and then binds it to the
 * views. The views are the title, price and shop name, an auto-scrolling image banner, a coupon
 * list and three tabs of HTML text. Every binding, including the tab listener and the tab
 * fragments, happens in bindServiceData, which runs only after a response whose "success" is true.
 * Until then, tab switching is not wired up. The call and buy buttons are greyed out and ignored
 * when the parsed phone or coupon list is empty. The shop row opens ServiceSupposterActivity and
 * the buy button opens PayforServiceActivity.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.file.DisplayUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.adapter.BannerImageAdapter;
import com.example.tianxiazhilian.adapter.ServiceAdapter;
import com.example.tianxiazhilian.adapter.CouponAdapter;
import com.example.tianxiazhilian.callback.DialogClickListener;
import com.example.tianxiazhilian.entity.DetailInfo;
import com.example.tianxiazhilian.entity.ServiceRecord;
import com.example.tianxiazhilian.entity.Settlement;
import com.example.tianxiazhilian.model.Article;
import com.example.tianxiazhilian.helper.LoadSuccessDialog;
import com.example.tianxiazhilian.mylist.MyListView;
import com.example.tianxiazhilian.mylist.MyScrollView;
import com.example.tianxiazhilian.ui.BaseFragmentActivity;
import com.example.tianxiazhilian.ui.fragment.SchoolIntroFragment;
import com.example.tianxiazhilian.ui.fragment.ApplyRelatedFragment;
import com.example.tianxiazhilian.ui.fragment.MajorIntroFragment;
import com.example.tianxiazhilian.ui.fragment2.BaseFragment;
import com.example.tianxiazhilian.view.ToastUtil;
import com.example.tianxiazhilian.viewflow.wiget.CircleFlowIndicator;
import com.example.tianxiazhilian.viewflow.wiget.ViewFlow;
import com.lzj.arch.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 服务详情界面
 * </pre>
 */
public class ServiceDetailActivity extends
		BaseFragmentActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, DialogClickListener {

	/**
	 * Filled from the "urlId" intent extra in initViews and appended to the detail and share
	 * request URLs.
	 */
	private String serviceId = "";
	private ServiceAdapter pagerAdapter;
	private BannerImageAdapter flowAdapter;
	private CouponAdapter couponAdapter;
	private List<String> imageUrls;
	/**
	 * Set in bindServiceData to the same list held as serviceInfo's attachments, and backs
	 * couponAdapter.
	 */
	private List<ServiceRecord> couponList;
	private ViewFlow viewFlow;

	private MyListView remarkList;
	private TextView titleView, priceView, jigouView;
	private WebView webView;
	private Button buyButton, telButton, backButton;
	private CircleFlowIndicator flowIndicator;
	private ImageView imageView;
	private RelativeLayout bottomLayout, jigouLayout;
	public static final String appKey = "YOUR_APP_KEY";
	private MyScrollView scrollView;
	private boolean loaded;

	private ImageView shareButton;
	private FragmentManager fragmentManager;
	private int index = 0;
	/**
	 * Static, so it is shared by every instance and keeps the last non-null name parsed; a
	 * response with a null name leaves the previous value in place.
	 */
	public static String serviceName;
	private String label = "";
	private String secondaryText = "";
	private String thirdText = "";
	/**
	 * Created on the first call to showCallDialog and reused afterwards, so its title and content
	 * are set only once.
	 */
	private LoadSuccessDialog dialog;

	// 选择类型
	public final String selectType = "select";
	// 各个Tab对应Fragment的标签
	public static final String[] fragmentTags = { "tag_jibenjieshao", "tag_xiangxishuoming", "tag_zhuyishixiang" };
	/**
	 * Starts as an empty Article and is replaced by a new one at the start of each successful
	 * parse.
	 */
	private Article serviceInfo = new Article();

	private int contentContainerId;
	/**
	 * The order in which buttons are added in bindServiceData defines the tab index used by
	 * onCheckedChanged, tabFragments and fragmentTags.
	 */
	private List<RadioButton> tabButtons = new ArrayList<RadioButton>();
	// 当前页面Fragment的下标
	private int currentTab = 0;

	/**
	 * Filled in bindServiceData; only index 0 is added to the container there, and the others are
	 * added on their first selection in switchTab.
	 */
	private BaseFragment[] tabFragments = new BaseFragment[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because initViews looks up every view by id.
		this.setContentView(R.layout.servicedetails);
		initViews();
	}

	private void initViews() {
		contentContainerId = R.id.tab_content;
		fragmentManager = getSupportFragmentManager();

		backButton = (Button) findViewById(R.id.xqback);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottom);
		telButton = (Button) findViewById(R.id.service_tel);
		buyButton = (Button) findViewById(R.id.service_buy);
		jigouView = (TextView) findViewById(R.id.service_jigou);
		priceView = (TextView) findViewById(R.id.service_price);
		titleView = (TextView) findViewById(R.id.service_title);

		shareButton = (ImageView) findViewById(R.id.service_fafenxiang);

		viewFlow = (ViewFlow) findViewById(R.id.serviceviewflow);
		remarkList = (MyListView) findViewById(R.id.sevice_list_rmark);
		jigouLayout = (RelativeLayout) findViewById(R.id.service_rel_jigou);

		scrollView = (MyScrollView) findViewById(R.id.xuexiao_scrollview);
		flowIndicator = (CircleFlowIndicator) findViewById(R.id.serviceviewflowindic);

		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		telButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		jigouLayout.setOnClickListener(this);
		scrollView.smoothScrollTo(0, 0);
		// Makes the banner's height 9/16 of the screen width.
		setAspectHeight(viewFlow,16, 9);
		serviceId = getIntent().getStringExtra("urlId");
		// The request is sent only after all click listeners are attached; the data views stay
		// empty until the response is bound.
		loadServiceDetail();
	}

	/**
	 * 加载服务详情
	 */
	private void loadServiceDetail() {
		// loopj delivers handler callbacks on the thread that created the handler, here the UI
		// thread, so onSuccess can update views directly.
		com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
		RequestParams params = new RequestParams();
		String url = "http://api.example/us/api/client/service/id/"
				+ serviceId;
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Deprecated
			@Override
			public void onFailure(Throwable t) {
				super.onFailure(t);
				// On a connection failure only a toast is shown, and the screen stays unbound.
				ToastUtil.show("服务器无法连接");
			}

			@Override
			public void onSuccess(String str) {
				super.onSuccess(str);
				Log.d("WYCG", "服务详情=" + str);
				try {
					if (str != null) {
						JSONObject object = new JSONObject(str);

						Log.d("WYCG", "服务列表==" + str);
						// getBoolean throws JSONException when "success" is missing, which skips
						// to the catch and binds nothing.
						Boolean isSuccess = object.getBoolean("success");
						// 若参数(success)为"true",则将返回的详情解析出来
						if (isSuccess) {
							JSONObject objectCont = object
									.getJSONObject("object");
							serviceInfo = new Article();
							/*
							 * 解析优惠券的JSON格式字符串
							 */
							if (objectCont.isNull("couponList")) {
								// A null coupon list becomes an empty list, which later greys out
								// and disables the buy button.
								serviceInfo.setAttachments(new ArrayList<ServiceRecord>());
							} else {
								JSONArray couponJsonList = objectCont
										.getJSONArray("couponList");

								List<ServiceRecord> couponList = new ArrayList<ServiceRecord>();
								for (int i = 0; i < couponJsonList.length(); i++) {
									JSONObject couponJson = couponJsonList
											.getJSONObject(i);
									ServiceRecord coupon = new ServiceRecord();
									// 优惠券id
									if (couponJson.isNull("id")) {
										coupon.setId("");
									} else {
										coupon.setId(couponJson.getString("id"));
									}
									// 优惠券面值
									coupon.setFaceValue(couponJson.getLong("faceValue"));
									// 购买价格
									coupon.setPrice(couponJson.getLong("price"));
									// 优惠券期限
									coupon.setDeadline(couponJson.getLong("deadline"));
									// 优惠券类型
									if (couponJson.isNull("type")) {
										coupon.setType("");
									} else {
										coupon.setType(couponJson.getString("type"));
									}
									// 优惠券状态
									if (couponJson.isNull("status")) {
										coupon.setStatus("");
									} else {
										coupon.setStatus(couponJson.getString("status"));
									}
									// 优惠券创建日期
									if (couponJson.isNull("createTime")) {
										// A null createTime is stored as a boxed null, not as 0.
										coupon.setCreateTime((Long) null);
									} else {
										coupon.setCreateTime(couponJson
												.getLong("createTime"));
									}
									// 所属服务id
									if (couponJson.isNull("serviceId")) {
										coupon.setServiceId("");
									} else {
										coupon.setServiceId(couponJson
												.getString("serviceId"));
									}
									// 优惠券详细描述
									if (couponJson.isNull("description")) {
										coupon.setDescription("");
									} else {
										coupon.setDescription(couponJson
												.getString("description"));
									}
									couponList.add(coupon);
								}
								serviceInfo.setAttachments(couponList);
							}
							/*
							 * 解析服务的JSON格式字符串
							 */
							// 服务的id
							if (objectCont.isNull("id")) {
								serviceInfo.setId("");
							} else {
								serviceInfo.setId(objectCont.getString("id"));
							}
							// 服务的名称
							if (objectCont.isNull("name")) {
								serviceInfo.setName("");
							} else {
								// serviceName is updated only in this non-null branch.
								serviceName = objectCont.getString("name");
								serviceInfo.setName(objectCont.getString("name"));
							}
							// 服务封面图
							if (objectCont.isNull("image")) {
								serviceInfo.setImage("");
							} else {
								serviceInfo.setImage(objectCont.getString("image"));
							}
							// 网页端地址
							if (objectCont.isNull("detail")) {
								serviceInfo.setDetail("");
							} else {
								serviceInfo.setDetail(objectCont.getString("detail"));
							}
							// 服务简介
							if (objectCont.isNull("description")) {
								serviceInfo.setDescription("");
							} else {
								serviceInfo.setDescription(objectCont
										.getString("description"));
							}
							// 购买须知
							if (objectCont.isNull("notice")) {
								serviceInfo.setNotice("");
							} else {
								serviceInfo.setNotice(objectCont.getString("notice"));
							}
							// 服务电话(客服电话)
							if (objectCont.isNull("shopTel")) {
								serviceInfo.setKeyword("");
							} else {
								// The shop phone is stored in the keyword field; bindServiceData
								// and showCallDialog read it from there.
								serviceInfo.setKeyword(objectCont.getString("shopTel"));
							}
							// 服务价格(零售价格)
							if (objectCont.isNull("shopPrice")) {
								serviceInfo.setShopPrice("");
							} else {
								serviceInfo.setShopPrice(objectCont
										.getString("shopPrice"));
							}
							// 服务轮播图片列表
							if (objectCont.isNull("photoList")) {
								serviceInfo.setPhotoList(new ArrayList<String>());
							} else {
								List<String> photoList_s = new ArrayList<String>();
								JSONArray photoJsonList = objectCont
										.getJSONArray("photoList");
								// Photos keep their JSON order, which becomes the banner's order.
								for (int i = 0; i < photoJsonList.length(); i++) {
									String photo = photoJsonList.getString(i);
									photoList_s.add(photo);
								}
								serviceInfo.setPhotoList(photoList_s);
							}
							/*
							 * 解析服务所属商家的JSON格式字符串
							 */
							Settlement category = new Settlement();
							if (objectCont.isNull("shop")) {
								// Without a shop object, only an empty name is set, so the shop
								// name view shows an empty string.
								Log.d("smss-SeviceDetail", "shop is null!!!");
								// 商家名称
								category.setName("");
								serviceInfo.setShop(category);
							} else {
								JSONObject shopJson = objectCont.getJSONObject("shop");
								// 商家名称
								if (shopJson.isNull("name")) {
									category.setName("");
								} else {
									category.setName(shopJson.getString("name"));
								}
								// 商家地址
								DetailInfo detailInfo = new DetailInfo();
								// A missing address gives a DetailInfo whose four parts are all
								// empty strings.
								if (shopJson.isNull("address")) {
									detailInfo.setProvince("");
									detailInfo.setCity("");
									detailInfo.setTown("");
									detailInfo.setDetail("");
								} else {
									// 商家地址-省
									JSONObject addressObject = shopJson
											.getJSONObject("address");
									if (addressObject.isNull("province")) {
										detailInfo.setProvince("");
									} else {
										detailInfo.setProvince(addressObject
												.getString("province"));
									}
									// 商家地址-市
									if (addressObject.isNull("city")) {
										detailInfo.setCity("");
									} else {
										detailInfo.setCity(addressObject
												.getString("city"));
									}
									// 商家地址-县/城市
									if (addressObject.isNull("town")) {
										detailInfo.setTown("");
									} else {
										detailInfo.setTown(addressObject
												.getString("town"));
									}
									// 商家地址-详细地址
									if (addressObject.isNull("detail")) {
										detailInfo.setDetail("");
									} else {
										detailInfo.setDetail(addressObject
												.getString("detail"));
									}
								}
								// The address is attached whether or not the JSON had one.
								category.setAddress(detailInfo);
								// 商家电话
								if (shopJson.isNull("tel")) {
									category.setTel("");
								} else {
									category.setTel(shopJson.getString("tel"));
								}
								// 商家描述
								if (shopJson.isNull("description")) {
									category.setDescription("");
								} else {
									category.setDescription(shopJson
											.getString("description"));
								}
								// 商家logo
								if (shopJson.isNull("logo")) {
									category.setLogo("");
								} else {
									category.setLogo(shopJson.getString("logo"));
								}
								serviceInfo.setShop(category);
							}

							// Binding happens only here, so a response with "success" false leaves
							// the screen as loaded by the layout.
							bindServiceData();
						}
					}
				} catch (JSONException e) {
					// Any parse error is only printed; nothing parsed before the error is bound.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Copies the parsed serviceInfo into the views, starts the banner, fills the coupon list,
	 * wires the tabs and shows the first tab.
	 */
	private void bindServiceData() {
		// 判断是否没有服务电话
		if (serviceInfo.getKeyword().toString().isEmpty()
				|| serviceInfo.getKeyword().toString().equals("")
				|| serviceInfo.getKeyword() == null) {
			telButton.setBackgroundResource(R.drawable.graybutton);
			// The flag, not the grey background, is what makes onClick ignore the call button.
			telDisabled = true;
		}
		// 判断是否没有可购买的优惠券
		if (serviceInfo.getAttachments().size() <= 0
				|| serviceInfo.getAttachments() == null) {
			buyButton.setBackgroundResource(R.drawable.graybutton);
			buyDisabled = true;
		}
		// 绑定服务信息
		titleView.setText(serviceInfo.getName());
		// A shopPrice of "199", for example, is shown as "价格  199" with two spaces.
		priceView.setText("价格  " + serviceInfo.getShopPrice());
		jigouView.setText(serviceInfo.getShop().getName());

		imageUrls = serviceInfo.getPhotoList();
		flowAdapter = new BannerImageAdapter(this, imageUrls);
		// 轮播初始化
		viewFlow.setAdapter(flowAdapter);
		// The side buffer is set to the photo count.
		viewFlow.setSideBuffer(imageUrls.size());
		viewFlow.setSelection(0);
		viewFlow.setFlowIndicator(flowIndicator);
		// The auto-scroll interval is 1000 ms, so the banner advances about once a second.
		viewFlow.setTimeSpan(1000L);
		viewFlow.startAutoScroll();
		

		couponList = serviceInfo.getAttachments();
		couponAdapter = new CouponAdapter(this, couponList);
		remarkList.setAdapter(couponAdapter);
		

		RadioGroup tabGroup = (RadioGroup) findViewById(R.id.rg_operate);
		// Buttons are added as jiben, shuoming, shixiang, giving indexes 0, 1 and 2.
		tabButtons.add((RadioButton) tabGroup.findViewById(R.id.rbtn_jiben));
		tabButtons
				.add((RadioButton) tabGroup.findViewById(R.id.rbtn_shuoming));
		tabButtons.add((RadioButton) tabGroup.findViewById(R.id.rbtn_shixiang));
		// The listener is attached only after tabButtons is filled, so indexOf can map each
		// checked button to its tab.
		tabGroup.setOnCheckedChangeListener(this);
		

		SchoolIntroFragment fragment0 = new SchoolIntroFragment();
		MajorIntroFragment fragment1 = new MajorIntroFragment();
		ApplyRelatedFragment fragment2 = new ApplyRelatedFragment();

		// Tab 0 shows the description, tab 1 the detail HTML and tab 2 the purchase notice.
		fragment0.setHtml(serviceInfo.getDescription());
		fragment1.setHtml(serviceInfo.getDetail());
		fragment2.setHtml(serviceInfo.getNotice());
		

		tabFragments[0] = fragment0;
		tabFragments[1] = fragment1;
		tabFragments[2] = fragment2;
		

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(contentContainerId, tabFragments[0],
				fragmentTags[0]);
		// Allows the commit even if the activity state has already been saved, which can happen
		// because this runs from a network callback.
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so that Umeng can record the page session.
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

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		// The tel and buy cases check the flags set in bindServiceData before acting.
		switch (v.getId()) {
		case R.id.xqback:
			finish();
			break;
		case R.id.service_fafenxiang:
			shareService();
			break;
		case R.id.service_rel_jigou:
			intent = new Intent();
			intent.setClass(this, ServiceSupposterActivity.class);
			// Passes the parsed Settlement as the serializable "shop" extra that
			// ServiceSupposterActivity reads.
			intent.putExtra("shop", serviceInfo.getShop());
			startActivity(intent);
			break;
		case R.id.service_tel:
			if(!telDisabled){
				showCallDialog();
			}
			break;
		case R.id.service_buy:
			if(!buyDisabled){
			// The toast is shown before PayforServiceActivity is started.
			ToastUtils.show("申请购买成功，请耐心等待~");
			// 购买.
			intent = new Intent();
			intent.setClass(this, PayforServiceActivity.class);
			intent.putExtra("buy", selectType);
			// The coupon list is sent as a Serializable extra; the list built during parsing is an
			// ArrayList, which satisfies the cast.
			intent.putExtra("coupon",(Serializable) serviceInfo.getAttachments());
			
			startActivity(intent);
			}
			break;
		}
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void shareService() {
		
	}
	
	/**
	 * 统计分享
	 */
	public void reportShare(){
		// POSTs to the share endpoint for this serviceId with empty parameters; the outcome is
		// only logged, and a failure to connect shows a toast.
		com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
		RequestParams params = new RequestParams();
		
		Log.d("smss", "统计分享==http://api.example/us/api/client/info/share/" + serviceId);
		client.post("http://api.example/us/api/client/service/share/" + serviceId, params,
				new AsyncHttpResponseHandler() {
					@Deprecated
					@Override
					public void onFailure(Throwable t) {
						super.onFailure(t);
						ToastUtil.show("服务器无法连接");
					}

					@Override
					public void onSuccess(String str) {
						super.onSuccess(str);
						
						Log.d("WYCG", "统计分享response=" + str);
						try {
							JSONObject object = new JSONObject(str);
							// The boolean is boxed again for the if test; a missing "success" key
							// throws JSONException and is only printed.
							Boolean isSuccess = Boolean.valueOf(object
									.getBoolean("success"));
							// 根据参数(success)记录统计结果
							if (isSuccess) {
								Log.d("smss", "统计分享成功");
							}else{
								Log.d("smss", "统计分享失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * 是否禁用拨打电话
	 */
	private boolean telDisabled = false;
	/**
	 * 是否禁用购买订单
	 */
	private boolean buyDisabled = false;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked button to its tab index through its position in tabButtons.
		int position = tabButtons.indexOf(group.findViewById(checkedId));
		switchTab(position);
	}

	// 切换到指定下标的Tab，未添加过的Fragment在此时添加
	private void switchTab(int position) {
		// Reselecting the current tab does nothing.
		if (position == currentTab) {
			return;
		}

		// Example: on the first switch from 0 to 2, tab 2 is not added yet, so tab 0 is hidden and
		// tab 2 is added; switching back to 0 then hides 2 and shows 0.
		if (tabFragments[position].isAdded()) {
			fragmentManager.beginTransaction()
					.hide(tabFragments[currentTab])
					.show(tabFragments[position]).commit();
			// Hide and show do not run the fragment lifecycle, so onResume is called directly to
			// let the reshown fragment refresh itself.
			tabFragments[position].onResume();
		} else {
			fragmentManager.beginTransaction()
					.hide(tabFragments[currentTab]).commit();
			// The hide and the add are committed as two separate transactions.
			fragmentManager.beginTransaction().add(contentContainerId,
					tabFragments[position], fragmentTags[position])
					.commit();
		}

		// The tab index is recorded after the transactions are queued, so the next switch hides
		// this tab.
		currentTab = position;
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public Fragment getCurrentFragment() {
		// Returns the fragment for the current index; the slots stay null until bindServiceData
		// fills them.
		return tabFragments[currentTab];
	}

	/**
	 * 设置控件高宽比
	 */
	private void setAspectHeight(View view, int xAspect, int yAspect) {

		// 获取屏幕宽度
		float width = DisplayUtils.getScreenWidth(this);
		// The height is computed from the screen width, not from the view's own width.
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// 控件高度=控件宽度×高宽比
		lp.height = (int) (width / xAspect * yAspect);
		view.setLayoutParams(lp);
	}

	/**
	 * These activity-level dialog callbacks are left empty; the call dialog uses its own listener,
	 * defined in showCallDialog.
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

	public void showCallDialog() {
		if (dialog == null) {
			// The listener reads serviceInfo's phone only when the positive button is clicked, but
			// the displayed content is fixed when the dialog is created.
			dialog = new LoadSuccessDialog(this,
					new DialogClickListener() {

						@Override
						public void onPositiveButtonClicked(View view) {
							// ACTION_CALL places the call immediately, without opening the dialer,
							// and requires the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:"
											+ serviceInfo.getKeyword()));
							startActivity(intent);
							dialog.dismiss();
						}

						@Override
						public void onNegativeButtonClicked(View view) {
							// Cancelling only dismisses the dialog; the instance is kept for the
							// next call.
							dialog.dismiss();
						}

						@Override
						public void onButtonClicked(View view) {
						}
					});
			dialog.setTitle("确定拨号?");
			dialog.setContent(serviceInfo.getKeyword());
		}
		dialog.show();
	}
}
