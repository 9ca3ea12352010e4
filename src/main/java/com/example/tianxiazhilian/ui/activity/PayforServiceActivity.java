/*
 * Shows purchasable service options as radio buttons and pays for the chosen one through
 * PaymentClient. onCreate fills coupons from the "coupon" extra: the whole list when "buy" is
 * "select", otherwise that single record. initViews builds one RadioButton per entry and checks
 * the first, so onCheckedChanged sets selected and shows its description and price. The pay button
 * calls pay(), which finishes on PAID and otherwise keeps the screen open with an unpaid notice
 * for another try.
 */
package com.example.tianxiazhilian.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.BaseActivity;
import com.example.tianxiazhilian.entity.ServiceRecord;
import com.example.tianxiazhilian.helper.TopBarHelper;
import com.example.tianxiazhilian.view.ToastUtil;
import com.payment.service.PaymentClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买服务: shows what is bought and pays for it. With "buy" = "select" (ServiceDetailActivity)
 * the "coupon" extra is the service's list of coupons and the user picks one; with "buy" = "pay"
 * (ServiceCardDetailActivity) it is the one coupon to pay for.
 */
public class PayforServiceActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Starts empty so the single-record path can add to it; the select path replaces it with the
	 * extra's list.
	 */
	private List<ServiceRecord> coupons = new ArrayList<ServiceRecord>();
	/**
	 * Set by onCheckedChanged and read by pay(); while the list is empty no button is checked and
	 * the pay button is disabled.
	 */
	private ServiceRecord selected;
	private TextView descriptionText;
	private TextView priceText;
	private TextView statusText;
	private Button payButton;
	private PaymentClient paymentClient = new PaymentClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payfor_service);

		TopBarHelper topBarHelper = TopBarHelper.getInstance();
		topBarHelper.setTitle(this, "购买服务", 0);
		topBarHelper.setLeftButton("返回", getResources().getDrawable(R.drawable.ic_back), 0)
				.setOnClickListener(this);

		if ("select".equals(getIntent().getStringExtra("buy"))) {
			coupons = (List<ServiceRecord>) getIntent().getSerializableExtra("coupon");
		} else {
			ServiceRecord coupon = (ServiceRecord) getIntent().getSerializableExtra("coupon");
			if (coupon != null) {
				coupons.add(coupon);
			}
		}
		initViews();
	}

	private void initViews() {
		descriptionText = (TextView) findViewById(R.id.payfor_description);
		priceText = (TextView) findViewById(R.id.payfor_price);
		statusText = (TextView) findViewById(R.id.payfor_status);
		payButton = (Button) findViewById(R.id.payfor_pay);
		payButton.setOnClickListener(this);

		RadioGroup couponGroup = (RadioGroup) findViewById(R.id.payfor_coupons);
		for (int i = 0; i < coupons.size(); i++) {
			ServiceRecord coupon = coupons.get(i);
			RadioButton button = new RadioButton(this);
			// Ids are index + 1, and onCheckedChanged maps back with checkedId - 1, so the third
			// coupon has id 3 and index 2.
			button.setId(i + 1);
			// The same labels as ServiceCardDetailActivity.
			String type = "COUPON".equals(coupon.getType()) ? coupon.getFaceValue() + "元代金券" : "全额购买";
			button.setText(type + "  ￥" + coupon.getPrice());
			couponGroup.addView(button);
		}
		couponGroup.setOnCheckedChangeListener(this);
		if (coupons.isEmpty()) {
			priceText.setText("暂无可购买的项目");
			payButton.setEnabled(false);
		} else {
			// Checking id 1 fires onCheckedChanged, so the first coupon is selected and its price
			// shown before the user taps anything.
			couponGroup.check(1);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		selected = coupons.get(checkedId - 1);
		descriptionText.setText(selected.getDescription());
		priceText.setText("应付金额：￥" + selected.getPrice());
		// Clears an unpaid notice left by an earlier pay attempt when the user switches option.
		statusText.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_left:
			finish();
			break;
		case R.id.payfor_pay:
			pay();
			break;
		}
	}

	/** 通过支付服务支付所选项目 */
	private void pay() {
		// Any status other than PAID counts as not paid and leaves the activity open for another
		// try.
		PaymentClient.Status status = paymentClient.pay(selected.getId());
		if (status == PaymentClient.Status.PAID) {
			ToastUtil.show("支付成功");
			finish();
		} else {
			statusText.setText("订单未支付");
			ToastUtil.show("支付未完成，请重新支付");
		}
	}
}
