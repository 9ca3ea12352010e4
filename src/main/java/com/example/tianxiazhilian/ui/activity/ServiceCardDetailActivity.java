/*
 * Shows one ServiceRecord passed in under the "coupon" extra and lets the user go on to pay for
 * it. onCreate binds the views first, then fills the type, price, description, service name and
 * deadline texts. If the extra is missing, those texts keep their layout defaults. The consume
 * button passes the same record to PayforServiceActivity with "buy" set to "pay", and the back
 * button finishes.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.NetBaseActivity;
import com.example.tianxiazhilian.entity.ServiceRecord;
import com.example.tianxiazhilian.helper.DateHelper;

public class ServiceCardDetailActivity extends NetBaseActivity implements
        View.OnClickListener {
    /**
     * Value sent under the "buy" extra when PayforServiceActivity is started.
     */
    public final String payType = "pay";
    private TextView typeText;
    private TextView contentText;
    private TextView moneyText;
    private TextView instructionText;
    private TextView validityText;
    private Button backButton;
    /**
     * Record read from the intent in onCreate. It is null when the extra is absent, and it is
     * passed as is to the pay screen.
     */
    private ServiceRecord coupon;
    private Button consumeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicecard_detail);
        // The views must be bound before the record is shown, because the fill-in below writes
        // into these fields.
        initViews();

        if (getIntent() != null) {
            coupon = (ServiceRecord) getIntent().getSerializableExtra(
                    "coupon");
            if (coupon != null) {
                String type;
                // Records of type "COUPON" show a voucher label whose amount comes from
                // getFaceValue(). Any other type, including null, shows the full-price label.
                if ("COUPON".equals(coupon.getType()))
                    type = coupon.getFaceValue() + "元代金券";
                else type = "全额购买";
                typeText.setText(type);
                // The price shown is read from getPrice(), and the validity date is
                // getDeadline() formatted as a timestamp.
                moneyText.setText("￥" + coupon.getPrice());
                instructionText.setText(coupon.getDescription());
                // The service name comes from a static field of ServiceDetailActivity, not from
                // the record. It shows whatever that field holds when this screen is created.
                contentText.setText(ServiceDetailActivity.serviceName);
                validityText.setText(DateHelper.formatTimestampDate(coupon.getDeadline()));
            }
        }
    }

    /**
     * Both buttons report to onClick, which tells them apart by view id.
     */
    private void initViews() {
        backButton = (Button) findViewById(R.id.servicecard_back);
        consumeButton = (Button) findViewById(R.id.mybuyservice_consume);
        typeText = (TextView) findViewById(R.id.servicecard_detail_type);
        moneyText = (TextView) findViewById(R.id.servicecard_detail_money);
        contentText = (TextView) findViewById(R.id.servicecard_detail_content);
        validityText = (TextView) findViewById(R.id.servicecard_detail_valitidy_time);
        instructionText = (TextView) findViewById(R.id.servicecard_detail_instruction);

        backButton.setOnClickListener(this);
        consumeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.servicecard_back:
                finish();
                break;
            case R.id.mybuyservice_consume:
                prepareConsume();
                // Starts the pay screen without finishing this one, so going back returns here.
                // coupon is null here if the extra was missing.
                Intent intent = new Intent();
                intent.setClass(this, PayforServiceActivity.class);
                intent.putExtra("buy", payType);
                intent.putExtra("coupon", coupon);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    private void prepareConsume() {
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
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
