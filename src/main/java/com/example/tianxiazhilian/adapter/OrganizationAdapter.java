/*
 * Feeds up to nine Batch entries into rows, each holding a radio button labelled with the batch's
 * label. Views are inflated once and reused through a tagged holder, and updateData swaps the list
 * and redraws.
 */
package com.example.tianxiazhilian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.model.Batch;

import java.util.ArrayList;
import java.util.List;

/*!
 *  manage organization data.
 */

public class OrganizationAdapter extends BaseAdapter {
	List<Batch> organizations = new ArrayList<Batch>();
	private Context context;
	private LayoutInflater inflater;

	public OrganizationAdapter(Context context, List<Batch> organizations) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.organizations = organizations;

	}

	public void updateData(Context context, List<Batch> organizations) {
		this.context = context;
		this.organizations = organizations;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Caps the row count at nine: twelve batches give nine rows and five give five. Because of
		// the cap, getView never reads past index eight.
		return organizations.size()<=9?organizations.size():9;
	}

	@Override
	public Object getItem(int position) {
		return organizations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrganizationViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new OrganizationViewHolder();
			convertView = inflater.inflate(R.layout.organizationsadapter, null);
			viewHolder.radioButton = (RadioButton) convertView
					.findViewById(R.id.org_rbtn_quanbu);
			viewHolder.serviceLayout = (RelativeLayout) convertView
					.findViewById(R.id.org_relative_fuwu);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (OrganizationViewHolder) convertView.getTag();
		}
		// Only the label is bound. getView runs only for positions below getCount, so this size
		// check passes whenever a row is drawn.
		if (organizations.size() != 0) {
			viewHolder.radioButton.setText(organizations.get(position)
					.getLabel());
		}
		return convertView;
	}

	class OrganizationViewHolder {
		RelativeLayout serviceLayout;
		RadioButton radioButton;
	}
}
