/*
 * Lists the user's purchased service orders in a pull-to-refresh XListView and fetches them page
 * by page over HTTP. onCreate finds the views, builds the adapter over the shared orders list and
 * starts the first load. It also registers a broadcast receiver that reloads from page one.
 * loadOrders sends the page, size, stored token and user id; its handler closes the refresh or
 * load-more indicator and passes only the newest response to parseOrders. parseOrders turns each
 * JSON object into an Order, replaces or extends orders, advances page, and enables load-more only
 * when a full page came back.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.NetBaseActivity;
import com.example.tianxiazhilian.adapter.MyBuyServiceAdapter;
import com.example.tianxiazhilian.entity.DetailInfo;
import com.example.tianxiazhilian.entity.Order;
import com.example.tianxiazhilian.entity.ServiceRecord;
import com.example.tianxiazhilian.entity.Settlement;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.listviewrefresh.XListView;
import com.example.tianxiazhilian.model.Article;
import com.example.tianxiazhilian.view.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBuyServiceActivity extends NetBaseActivity implements
		View.OnClickListener, XListView.OnXListViewListener {

	private XListView listView;
	private Button backButton;
	private TextView emptyView;
	private ImageView imageView;
	private MyBuyServiceAdapter adapter;
	/**
	 * Next page to request, starting at 1; parseOrders increments it after each successful parse,
	 * while onRefresh and the receiver reset it to 1.
	 */
	private int page = 1;
	private int pageSize = 20;
	private final int loadMoreMode = 0;
	private final int refreshMode = 1;
	/**
	 * Mode of the next load; loadOrders copies it for its handler, and parseOrders reads it to
	 * choose between replacing and appending orders.
	 */
	private int loadMode = refreshMode;
	/**
	 * Counts issued requests; a reply is parsed only if its id still equals this counter, so an
	 * older reply arriving after a newer request is dropped.
	 */
	private int requestCount = 0;
	/**
	 * Rows shown by the adapter; refresh and the receiver swap in a new list, so parseOrders hands
	 * the current list to the adapter through setData each time.
	 */
	private List<Order> orders = new ArrayList<Order>();
	private String broadcastAction = "service.broadcast.action";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_buy_service);
		initViews();
		initData();
		setListeners();
	}

	/**
	 * Load-more starts disabled until a page returns pageSize items. The adapter must exist before
	 * loadOrders, because parseOrders calls adapter.setData.
	 */
	private void initData() {
		listView.setPullLoadEnable(false);
		adapter = new MyBuyServiceAdapter(MyBuyServiceActivity.this, orders);
		listView.setAdapter(adapter);
		addEmptyView();
		emptyView.setText("您还没有购买过服务！");
		loadOrders();
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.mybuyservice_back);
		listView = (XListView) findViewById(R.id.mybuyservice_listview);
		emptyView = (TextView) findViewById(R.id.mybuyservice_no_content);

		backButton.setOnClickListener(this);
	}

	private void setListeners() {
		listView.setXListViewListener(this);

		// Receiver registration is paired with unregisterReceiver in onDestroy.
		IntentFilter intentFilter = new IntentFilter(broadcastAction);
		registerReceiver(receiver, intentFilter);
	}

	/**
	 * The placeholder is added to the list's parent so it sits in the view hierarchy, because
	 * setEmptyView only toggles the empty view's visibility. It starts hidden and is centered.
	 */
	private void addEmptyView() {
		LinearLayout emptyView = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.listview_empty, null);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		emptyView.setVisibility(View.GONE);
		emptyView.setGravity(Gravity.CENTER);
		((ViewGroup) listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		// Matches the registration in setListeners.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Refresh restarts from page 1; without network it closes the spinner so the indicator does
	 * not stay open.
	 */
	@Override
	public void onRefresh() {
		if (isNetworkAvailable()) {
			loadMode = refreshMode;
			page = 1;
			loadOrders();
		} else {
			listView.stopRefresh();
			ToastUtil.show(this, getString(R.string.no_network));
		}
	}

	/**
	 * Load-more keeps the current page, which parseOrders has already advanced past the last page
	 * it loaded.
	 */
	@Override
	public void onLoadMore() {
		if (isNetworkAvailable()) {
			loadMode = loadMoreMode;
			loadOrders();
		} else {
			listView.stopLoadMore();
			ToastUtil.show(this, "网络链接失败，请检查你的网络设置！");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mybuyservice_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Copies the mode and a fresh request id into finals so the asynchronous handler sees the
	 * values from the moment of sending, not later changes.
	 */
	private void loadOrders() {
		final int requestMode = loadMode;
		final int requestId = ++requestCount;
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("page", "" + page);
		params.put("size", "" + pageSize);
		// The token comes from the "AUTH" preference and the user id from the "phoneNo"
		// preference.
		params.put("token",
				SharedPrefsHelper.getString(MyBuyServiceActivity.this, "AUTH"));
		params.put(
				"user_id",
				SharedPrefsHelper.getString(MyBuyServiceActivity.this,
						"phoneNo"));
		httpClient.get("https://api.example/us/api/client/order/list", params,
				new AsyncHttpResponseHandler() {
					@Override
					@Deprecated
					public void onFailure(Throwable t) {
						super.onFailure(t);
						if (requestMode == refreshMode) {
							listView.stopRefresh();
						} else {
							listView.stopLoadMore();
						}
						ToastUtil.show("服务器无法连接");
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Log.d("NetLog", "消费订单列表==" + t);
						if (requestMode == refreshMode) {
							listView.stopRefresh();
						} else if (requestMode == loadMoreMode) {
							listView.stopLoadMore();
						}
						// Example: a refresh sends id 3, then load-more sends id 4; if reply 3
						// arrives last it is skipped because requestCount is 4. The indicator is
						// still closed above.
						if (t != null && requestId == requestCount) {
							parseOrders(t);
						}
					}
				});
	}

	/**
	 * When success is false, nothing changes. When the JSON is malformed or a required key is
	 * missing, the exception is only printed and the list stays as it was.
	 */
	private void parseOrders(String t) {
		JSONObject jsonObject = null;
		JSONObject jsonObjectService = null;
		JSONObject jsonObjectShop = null;
		JSONObject jsonObjectCoupon = null;
		JSONObject jsonObjectAddress = null;
		try {
			jsonObject = new JSONObject(t);
			Boolean success = jsonObject.getBoolean("success");
			if (success) {
				JSONArray jsonArray = jsonObject.getJSONArray("objects");
				int length = jsonArray.length();
				// An empty page switches the list's empty view to the no-content text view set up
				// in initData.
				if (length == 0) {
					listView.setEmptyView(emptyView);
				}
				List<Order> temp = new ArrayList<Order>();
				for (int i = 0; i < length; i++) {
					jsonObject = jsonArray.getJSONObject(i);
					Order order = new Order();
					// isNull is true both for a missing key and for JSON null, so each such field
					// falls back to an empty string.
					if (jsonObject.isNull("id")) {
						order.setOrderId("");
					} else {
						order.setOrderId(jsonObject.getString("id"));
					}

					if (jsonObject.isNull("status")) {
						order.setStatus("");
					} else {
						order.setStatus(jsonObject.getString("status"));
					}

					if (jsonObject.isNull("type")) {
						order.setType("");
					} else {
						order.setType(jsonObject.getString("type"));
					}

					ServiceRecord serviceRecord = new ServiceRecord();
					// Coupon data becomes the ServiceRecord; without a coupon only the price is
					// set, to 0.
					if (jsonObject.isNull("coupon")) {
						serviceRecord.setPrice(0l);
					} else {
						jsonObjectCoupon = jsonObject.getJSONObject("coupon");
						if (jsonObjectCoupon.isNull("price")) {
							serviceRecord.setPrice(0l);
						} else {
							serviceRecord.setPrice(jsonObjectCoupon.getLong("price"));
						}

						if (jsonObjectCoupon.isNull("faceValue")) {
							serviceRecord.setFaceValue(0l);
						} else {
							serviceRecord.setFaceValue(jsonObjectCoupon
									.getLong("faceValue"));
						}

						if (jsonObjectCoupon.isNull("deadline")) {
							serviceRecord.setDeadline(0l);
						} else {
							serviceRecord
									.setDeadline(jsonObjectCoupon.getLong("deadline"));
						}

						if (jsonObjectCoupon.isNull("description")) {
							serviceRecord.setDescription("");
						} else {
							serviceRecord.setDescription(jsonObjectCoupon
									.getString("description"));
						}

						if (jsonObjectCoupon.isNull("type")) {
							serviceRecord.setType("");
						} else {
							serviceRecord.setType(jsonObjectCoupon.getString("type"));
						}
					}
					order.setServiceRecord(serviceRecord);

					// Only the service's name is read into the Article.
					Article article = new Article();
					if (jsonObject.isNull("service")) {
						article.setName("");
					} else {
						jsonObjectService = jsonObject
								.getJSONObject("service");
						if (jsonObjectService.isNull("name")) {
							article.setName("");
						} else {
							article.setName(jsonObjectService.getString("name"));
						}
					}
					order.setService(article);

					Settlement settlement = new Settlement();
					// Without a shop only an empty name is set and no address is attached; with a
					// shop, address parts default to empty strings.
					if (jsonObject.isNull("shop")) {
						settlement.setName("");
					} else {
						jsonObjectShop = jsonObject.getJSONObject("shop");
						if (jsonObjectShop.isNull("name")) {
							settlement.setName("");
						} else {
							settlement.setName(jsonObjectShop.getString("name"));
						}

						if (jsonObjectShop.isNull("tel")) {
							settlement.setTel("");
						} else {
							settlement.setTel(jsonObjectShop.getString("tel"));
						}

						if (jsonObjectShop.isNull("description")) {
							settlement.setDescription("");
						} else {
							settlement.setDescription(jsonObjectShop
									.getString("description"));
						}
						DetailInfo detailInfo = new DetailInfo();
						if (jsonObjectShop.isNull("address")) {
							detailInfo.setProvince("");
							detailInfo.setCity("");
							detailInfo.setTown("");
							detailInfo.setDetail("");
						} else {
							jsonObjectAddress = jsonObjectShop
									.getJSONObject("address");
							if (jsonObjectAddress.isNull("province")) {
								detailInfo.setProvince("");
							} else {
								detailInfo.setProvince(jsonObjectAddress
										.getString("province"));
							}

							if (jsonObjectAddress.isNull("city")) {
								detailInfo.setCity("");
							} else {
								detailInfo.setCity(jsonObjectAddress
										.getString("city"));
							}

							if (jsonObjectAddress.isNull("town")) {
								detailInfo.setTown("");
							} else {
								detailInfo.setTown(jsonObjectAddress
										.getString("town"));
							}

							if (jsonObjectAddress.isNull("detail")) {
								detailInfo.setDetail("");
							} else {
								detailInfo.setDetail(jsonObjectAddress
										.getString("detail"));
							}
						}
						settlement.setAddress(detailInfo);
					}
					order.setSettlement(settlement);

					temp.add(order);
				}
				// Example: a refresh requesting page 1 replaces orders and sets page to 2, so the
				// next load-more asks for page 2 and appends.
				if (loadMode == refreshMode) {
					orders = temp;
					page++;
				} else if (loadMode == loadMoreMode) {
					orders.addAll(temp);
					page++;
				}

				// Example: with pageSize 20, a page of 20 items enables load-more, while 7 items
				// disables it, which marks the last page.
				if (temp.size() >= pageSize) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}
				Log.d("smss-AbroadProgramListActivityssss", "" + orders.size());
				// Passes the current list, since a refresh may have replaced the reference the
				// adapter was built with.
				adapter.setData(MyBuyServiceActivity.this, orders);
				listView.setLastFlushTime(System.currentTimeMillis());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any broadcast with the service action clears the orders and reloads from page 1 in refresh
	 * mode.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			orders = new ArrayList<Order>();
			page = 1;
			loadMode = refreshMode;
			loadOrders();
		}
	};

}
