/*
 * Shows a shop's name, phone, combined address, description and logo, taken from the Settlement
 * passed as the serializable "shop" extra by the service detail screen. onCreate looks up the
 * views first and then binds them. When the extra is absent, every text is cleared and a default
 * image is shown.
 */
package com.example.tianxiazhilian.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.NetBaseActivity;
import com.example.tianxiazhilian.entity.Settlement;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 服务商家
 * 
 */
public class ServiceSupposterActivity extends NetBaseActivity implements
		View.OnClickListener {

	private Button backButton;
	private ImageView companyImage;
	private TextView peopleView, phoneView, addressView, aboutView;
	private Settlement shop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_service_supposter);
		initViews();
		// bindShop must run after initViews, because it writes to the views that initViews looks
		// up.
		bindShop();
	}

	private void bindShop() {
		if (getIntent() == null
				|| getIntent().getSerializableExtra("shop") == null) {
			peopleView.setText("");
			phoneView.setText("");
			addressView.setText("");
			aboutView.setText("");
			companyImage.setImageResource(R.drawable.defaultss);
		} else {
			shop = (Settlement) getIntent().getSerializableExtra(
					"shop");
			// Images are cached in memory and on disk, and decoded as RGB_565, which uses 2 bytes
			// per pixel instead of 4.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			// Only a null logo falls back to the default image; an empty string still goes through
			// the loader with the suffix appended.
			if (shop.getLogo() != null) {
				ImageLoader.getInstance().displayImage(
						shop.getLogo()
								+ "@!21md", companyImage,
						options);
			} else {
				companyImage.setImageResource(R.drawable.defaultss);
			}

			peopleView.setText(shop.getName());
			phoneView.setText(shop.getTel());

			// The four address parts are joined with no separator. getAddress() must not return null
			// here.
			addressView.setText(shop.getAddress().getProvince()
					+ shop.getAddress().getCity()
					+ shop.getAddress().getTown()
					+ shop.getAddress().getDetail());

			aboutView.setText(shop.getDescription());
		}

	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.servicesupposter_back);
		companyImage = (ImageView) findViewById(R.id.company_image);

		peopleView = (TextView) findViewById(R.id.servicesupposter_people);
		phoneView = (TextView) findViewById(R.id.servicesupposter_phone);
		addressView = (TextView) findViewById(R.id.servicesupposter_address);
		aboutView = (TextView) findViewById(R.id.servicesupposter_about);

		backButton.setOnClickListener(this);
	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.servicesupposter_back:
			// 返回
			this.finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so that Umeng can record this page's session.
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
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
