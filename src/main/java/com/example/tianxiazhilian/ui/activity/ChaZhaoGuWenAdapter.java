/*
 * Supplies a ListView with one row per string in the given list. It inflates each new row from the
 * chazhaoguwen_item layout and recycles old rows through a ViewHolder kept as the view's tag, so
 * findViewById runs only when a row is first created.
 */
package com.example.tianxiazhilian.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;

import java.util.ArrayList;
import java.util.List;

public class ChaZhaoGuWenAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<String> items =new ArrayList<String>();
	private ChaZhaoGuWenActivity activity;
	/**
	 * Keeps a reference to the caller's list, so later changes to it appear after
	 * notifyDataSetChanged; the activity is used only to obtain the inflater.
	 */
	public ChaZhaoGuWenAdapter(ChaZhaoGuWenActivity activity,List<String> items) {
		
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.items = items;
		
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so an id follows its row only while the list order
		// stays the same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.chazhaoguwen_item, null);
			holder.itemText = (TextView)convertView.findViewById(R.id.chazhaoguwen);  
		    holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.relative);  
		    convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		 
		holder.itemText.setText(items.get(position).toString());//此处的index从0开始  
		// A new listener is attached on every bind, including for recycled rows, so each row
		// always carries exactly one.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {  
		    @Override  
		    public void onClick(View v) {  
		        // item clicks are consumed without further action
		    }  
		});
		return convertView;
	}

	class ViewHolder{
		
		RelativeLayout itemLayout;
		TextView itemText;
	}
	
}
