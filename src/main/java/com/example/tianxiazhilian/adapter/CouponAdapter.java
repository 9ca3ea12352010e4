/*
 * Lists ServiceRecord entries as purchase options, each row showing a one-character logo, a title
 * and a price. Tapping a row opens ServiceCardDetailActivity with the tapped record and the fixed
 * mode string as extras.
 */
package com.example.tianxiazhilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.entity.ServiceRecord;
import com.example.tianxiazhilian.ui.activity.ServiceCardDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list reference. getItem and the click handler index it with no bounds
	 * check.
	 */
	List<ServiceRecord> coupons = new ArrayList<ServiceRecord>();
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Sent under the extra key "buy" with every detail launch.
	 */
	public final String mode = "buy";
	public CouponAdapter(Context context, List<ServiceRecord> coupons) {
		this.context = context;
		this.coupons = coupons;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {

		return coupons.size();
	}

	@Override
	public Object getItem(int position) {

		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CouponViewHolder holder;
		// A new row inflates coupon_item and caches its three text views in the holder. A recycled
		// row reuses the holder from its tag.
		if (convertView == null) {
			holder = new CouponViewHolder();
			convertView = inflater.inflate(R.layout.coupon_item, null);
			holder.logo = (TextView) convertView.findViewById(R.id.coupon_logo);
			holder.title = (TextView) convertView
					.findViewById(R.id.coupon_title);
			holder.price = (TextView) convertView
					.findViewById(R.id.coupon_price);
			convertView.setTag(holder);
		} else {
			holder = (CouponViewHolder) convertView.getTag();
		}
		// getType() must not be null. "FULL" shows the full-purchase label. Any other type shows a
		// voucher whose amount text comes from getFaceValue().
		if(coupons.get(position).getType().equals("FULL")){
			holder.title.setText("全额购买");
			holder.logo.setText("全");
		}else{
			holder.title.setText(coupons.get(position).getFaceValue()+"元代金券");
			holder.logo.setText("券");
		}
		
		// The price text is the currency sign followed by getPrice().
		holder.price.setText("￥"+coupons.get(position).getPrice());
		
		// A new listener is set on every bind, so a recycled view opens the record for its current
		// position, not the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, ServiceCardDetailActivity.class);
				// putExtra with an object needs ServiceRecord to be Serializable or Parcelable.
				// The record is read from the list at click time, so if the list changes before
				// the tap, the extra holds whatever is at that position then.
				intent.putExtra("coupon", coupons.get(position));
				intent.putExtra("buy", mode);
				context.startActivity(intent);
				
			}
		});
		return convertView;
	}

	class CouponViewHolder {
		TextView title;
		TextView price;
		TextView logo;
	}

}
