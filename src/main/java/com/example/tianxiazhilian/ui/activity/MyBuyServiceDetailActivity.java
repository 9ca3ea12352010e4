/*
 * Shows the details of one purchased service order and lets the user mark it as used or phone its
 * contact. The Order arrives as the serializable intent extra "entity". initViews copies its
 * nested service record, settlement and address fields into the views and maps the status code to
 * a label. Confirming the consume dialog posts the order id with the stored user id and token. A
 * successful JSON reply relabels the status, hides the consume button and sends the
 * "service.broadcast.action" broadcast. The call icon opens a confirm dialog that dials the
 * settlement phone number.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.callback.DialogClickListener;
import com.example.tianxiazhilian.choicepicture.LoadingDialog;
import com.example.tianxiazhilian.entity.Order;
import com.example.tianxiazhilian.helper.LoadSuccessDialog;
import com.example.tianxiazhilian.helper.SharedPrefsHelper;
import com.example.tianxiazhilian.view.ToastUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBuyServiceDetailActivity extends BaseActivity implements OnClickListener,DialogClickListener{
	public static String broadcastAction = "";
	public  static    String defaultTitle="留学方案";
	private TextView tipView;
	private TextView typeView;
	private TextView phoneView;
	private TextView peopleView;
	private TextView validityView;
	private TextView contentView;
	private TextView extraView;
	private TextView noteView;
	private Button consumeButton;
	private LoadSuccessDialog confirmDialog;
	private TextView statusView;
	private Button backButton;
	public LoadingDialog loadingDialog;
	private String statusCode;
	private RelativeLayout callPhoneLayout;
	private ImageView callIcon ;
	private TextView instructionView;
	private String statusValue;
	private TextView moneyView;
	private TextView orderNumberView;
	private TextView addressView;
	/**
	 * Filled once in initData; every view fill in initViews and both dialog handlers read it, so
	 * it must be non-null before initViews runs.
	 */
	private Order order;
	private int index=0;
	/**
	 * Action of the broadcast sent after a successful use; a receiver must register this exact
	 * string to hear it.
	 */
	private String serviceBroadcastAction = "service.broadcast.action";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybuyservice_detail_activity);
		// initData has to run first because initViews dereferences order right away.
		initData();
		initViews();
	}


	
	private void initData() {
		order = (Order)getIntent().getSerializableExtra("entity");
		// This instance is replaced by a fresh one each time the consume dialog is confirmed.
		loadingDialog = new LoadingDialog(this, "使用中...");
	}
	private void initViews() {
		callIcon =(ImageView)findViewById(R.id.telphone);
		typeView = (TextView) findViewById(R.id.mybuyservice_type);
		phoneView = (TextView) findViewById(R.id.mybuyservice_phone);
		peopleView = (TextView) findViewById(R.id.mybuyservice_people);
		consumeButton = (Button) findViewById(R.id.mybuyservice_consume);
		contentView = (TextView) findViewById(R.id.mybuyservice_content);
		backButton = (Button) findViewById(R.id.abroaddemand_detail_back);
		statusView = (TextView) findViewById(R.id.mybuyservice_status);
		validityView = (TextView) findViewById(R.id.mybuyservice_valitidy_time);
		callPhoneLayout = (RelativeLayout)findViewById(R.id.mybuy_callphone);
		instructionView = (TextView)findViewById(R.id.mybuyservice_instruction);
		moneyView = (TextView)findViewById(R.id.mybuyservice_money);
		orderNumberView = (TextView)findViewById(R.id.mybuyservice_order_number);
		addressView= (TextView)findViewById(R.id.mybuyservice_address);
		
		backButton.setOnClickListener(this);
		consumeButton.setOnClickListener(this);
		callIcon.setOnClickListener(this);
		// Only the literal "FULL" counts as a full purchase; any other type is shown as a voucher,
		// e.g. face value 100 gives "100元代金券".
		if(order.getType().equals("FULL")){
			typeView.setText("全额购买");
		}else{
			typeView.setText(order.getServiceRecord().getFaceValue()+"元代金券");
		}
		orderNumberView.setText(order.getOrderId());
		phoneView.setText(order.getSettlement().getTel());
		peopleView.setText(order.getSettlement().getName());
		contentView.setText(order.getService().getName());
		instructionView.setText(order.getServiceRecord().getDescription());
		// The deadline is treated as epoch milliseconds and rendered by formatDate.
		validityView.setText(formatDate(order.getServiceRecord().getDeadline()));
		
		moneyView.setText("￥"+order.getServiceRecord().getPrice());
		// Province, city, town and detail are joined with no separators between them.
		addressView.setText(order.getSettlement().getAddress().getProvince()+order.getSettlement().getAddress().getCity()+order.getSettlement().getAddress().getTown()+
							order.getSettlement().getAddress().getDetail());
		
		// Each status code gets a fixed label, and only the PAID branch makes the consume button
		// visible. An unrecognised status leaves the status text as the layout set it.
		if(order.getStatus().equals("ORDERED")){
			statusView.setText("已下单");
		}else if(order.getStatus().equals("PAID")){
			statusView.setText("待消费");
			consumeButton.setVisibility(View.VISIBLE);
		}else if(order.getStatus().equals("PAYFAILED")){
			statusView.setText("支付失败");
		}else if(order.getStatus().equals("USED")){
			statusView.setText("已使用");
		}else if(order.getStatus().equals("RATED")){
			statusView.setText("已评价");
		}else if(order.getStatus().equals("COMPLETED")){
			statusView.setText("已完成");
		}else if(order.getStatus().equals("EXPIRED")){
			statusView.setText("已过期");
		}else if(order.getStatus().equals("REFUNDED")){
			statusView.setText("已退款");
		}
	}


	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.abroaddemand_detail_back:
			finish();
			break;
		case R.id.mybuyservice_consume:
			showConsumeDialog();
			break;
		case R.id.telphone:
			 showCallDialog();
			break;

		default:
			break;
		}
		
	}
	
	 /**
	  * Each call builds a new dialog and stores it in confirmDialog; the anonymous listener
	  * dismisses through that field, so it always closes the most recently shown dialog.
	  */
	 public void showCallDialog() {
			confirmDialog = new LoadSuccessDialog(this, new DialogClickListener() {
				@Override
				public void onPositiveButtonClicked(View v) {
					// ACTION_CALL dials at once with a tel: URI built from the same settlement
					// number shown as the dialog content.
					Intent intent=new Intent(Intent.ACTION_CALL, 
					Uri.parse("tel:"+order.getSettlement().getTel()));
					startActivity(intent);
					confirmDialog.dismiss();

				}

				@Override
				public void onNegativeButtonClicked(View v) {
					confirmDialog.dismiss();
				}

				@Override
				public void onButtonClicked(View v) {
				}
			});
			
			confirmDialog.setTitle("确定拨号?");
			confirmDialog.setContent(order.getSettlement().getTel());
			confirmDialog.show();
		}

	private void showConsumeDialog() {
		confirmDialog = new LoadSuccessDialog(this, new DialogClickListener() {
			@Override
			public void onPositiveButtonClicked(View v) {
				// A new loading dialog is created per confirmation and stays up until one of the
				// HTTP callbacks dismisses it.
				loadingDialog = new LoadingDialog(MyBuyServiceDetailActivity.this, "使用中...");
				loadingDialog.show();
				
				AsyncHttpClient client=new AsyncHttpClient();
				RequestParams params=new RequestParams();
				// The user id is read from the "phoneNo" preference and the token from "AUTH".
				params.put("user_id", SharedPrefsHelper.getString(MyBuyServiceDetailActivity.this, "phoneNo"));
				params.put("token", SharedPrefsHelper.getString(MyBuyServiceDetailActivity.this, "AUTH"));
				params.put("order_id", order.getOrderId());
				// The order id is sent both as the order_id parameter and appended to the request
				// path.
				client.post("https://app.example/us/api/client/order/use//"+order.getOrderId(), params, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable t) {
						super.onFailure(t);
						
						if(loadingDialog!=null){
							loadingDialog.dismiss();
						}
						
						ToastUtil.show("服务器无法连接");
					}
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						
						if(loadingDialog!=null){
							loadingDialog.dismiss();
						}
						
						Log.d("APP", "使用订单response=="+s);
						
						try {
							// The reply must be JSON with a boolean "success". A non-JSON body or
							// a missing key throws JSONException and shows the failure toast.
							JSONObject orderJson=new JSONObject(s);
							
							Boolean isSuccess = orderJson.getBoolean("success");
							
							if(isSuccess){
								ToastUtil.show("使用成功");
								// Only the on-screen label and button change here; the order
								// object's own status field is left as it was.
								statusView.setText("已消费");
								consumeButton.setVisibility(View.GONE);
								
								// Tell other screens that the order has been used
								Intent i =new Intent(serviceBroadcastAction);
								// The intent carries no extras, so receivers only learn that some
								// order was used.
								sendBroadcast(i);
							}else{
								ToastUtil.show("使用失败");
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show("使用失败");
						}
					}
					
				});
				
				// The confirm dialog closes as soon as the request is queued, before any response;
				// the loading dialog covers the wait.
				confirmDialog.dismiss();

			}

			@Override
			public void onNegativeButtonClicked(View v) {
				confirmDialog.dismiss();
			}

			@Override
			public void onButtonClicked(View v) {
			}
		});
		
		confirmDialog.setTitle("我正在门店消费，确认使用此订单");
		confirmDialog.setContent("确认后，订单状态变为已消费,表示该订单已完成消费?");
		confirmDialog.show();
		
	}
	/**
	 * Formats epoch milliseconds as yyyy.MM.dd in the device's default time zone. For example, 0
	 * gives "1970.01.01" when that zone is UTC. Long.valueOf only boxes and unboxes, so the value
	 * is unchanged.
	 */
	public String formatDate(long birthDay){
		long timeL=Long.valueOf(birthDay);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		String time = sdf.format(new Date(timeL));
		return time;
	}


	/**
	 * The activity-level DialogClickListener methods do nothing; both dialogs here use their own
	 * anonymous listeners.
	 */
	@Override
	public void onButtonClicked(View v) {
		
	}


	@Override
	public void onPositiveButtonClicked(View v) {
		
	}


	@Override
	public void onNegativeButtonClicked(View v) {
		
	}
	

}
