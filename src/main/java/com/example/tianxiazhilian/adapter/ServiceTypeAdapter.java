/*
 * Lays out Subject entries as button rows whose text color shows the selected one, with selection
 * stored on each Subject's checked field. A tap makes the tapped Subject the only checked one and
 * hands the position and the whole list to ServiceFragment.selectCategory. The adapter does not
 * call notifyDataSetChanged after a tap, so new colors appear when rows are next bound, for
 * instance after setData.
 */
package com.example.tianxiazhilian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.model.Subject;
import com.example.tianxiazhilian.ui.fragment.ServiceFragment;

import java.util.ArrayList;
import java.util.List;

public class ServiceTypeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	List<Subject> items = new ArrayList<Subject>();

	class ServiceTypeViewHolder {
		Button button;
		RelativeLayout container;

	}
	/**
	 * getView reads colors through this fragment, so rows can be bound only after a
	 * ServiceFragment is supplied by the second constructor or by setData.
	 */
	private ServiceFragment fragment;
	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public ServiceTypeAdapter(Context context, List<Subject> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}
	public ServiceTypeAdapter(ServiceFragment context, List<Subject> items) {
		this.fragment =  context;
		this.inflater = LayoutInflater.from(context.getActivity());
		this.items = items;
	}
	public void setData(ServiceFragment context, List<Subject> items) {
		this.fragment =  context;
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) {
		ServiceTypeViewHolder holder;
		if (view == null) {
			holder = new ServiceTypeViewHolder();
			view = inflater.inflate(R.layout.fuwuadapter, null);

			holder.button = (Button) view.findViewById(R.id.rbtn_quanbu);
			holder.container = (RelativeLayout) view
					.findViewById(R.id.relative_fuwu);
			view.setTag(holder);

		} else {
			holder = (ServiceTypeViewHolder) view.getTag();
		}
		// Both branches set a color, so a recycled button never keeps the previous row's color.
		if(items.get(position).checked){
			holder.button.setTextColor(fragment.getResources().getColor(R.color.cuiluse));
		}else{
			holder.button.setTextColor(fragment.getResources().getColor(R.color.heomose));
		}
		holder.button.setText(items.get(position).getFatherId());
		holder.container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The Subject objects themselves are changed, so the list passed to selectCategory
				// already carries the new checked flags.
				for(int i = 0; i < items.size(); i++)
				{
					if(i == position)
					{
						items.get(i).checked = true;
					}
					else
					{
						items.get(i).checked = false;
					}
				}
				fragment.selectCategory(
						position, items);
			}

		});
		return view;
	}
}
