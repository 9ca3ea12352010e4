/*
 * Shows a list of advisor options as toggle buttons. Each button shows the advisor's phone value
 * and is styled by its enabled flag. Tapping a row reports that value to
 * DingZhiLiuXueActivity.onResult, flips the flag and redraws, so the new style appears at once.
 */
package com.example.tianxiazhilian.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.model.Advisor;
import com.example.tianxiazhilian.ui.activity.DingZhiLiuXueActivity;

import java.util.ArrayList;
import java.util.List;

public class ZhinengAdapter extends BaseAdapter{
	DingZhiLiuXueActivity activity;
	private List<Advisor> items = new ArrayList<Advisor>();
	private LayoutInflater inflater;
	
	public ZhinengAdapter(DingZhiLiuXueActivity activity,List<Advisor> advisors){
		this.activity=activity;
		inflater = LayoutInflater.from(activity);
		// Keeps the caller's list reference, so the toggles made here change the caller's Advisor
		// objects.
		this.items=advisors;
	}
	
	@Override
	public int getCount() {
		
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int id) {
		
		return id;
	}

	   @Override
	    public View getView(final int position, View view, ViewGroup arg2) {
	        ViewHolder vh;
	        if (view == null) {
	            vh = new ViewHolder();
	            view = inflater.inflate(R.layout.zhineng_item, null);
	            vh.button=(Button)view.findViewById(R.id.rbtn_quanbu);
	            vh.serviceLayout=(RelativeLayout)view.findViewById(R.id.relative_fuwu);
	            view.setTag(vh);
	        }
	        else {
	            vh = (ViewHolder) view.getTag();
	        }
	        
	        vh.button.setText(items.get(position).getPhone());
	        // Both branches set the background and the text colour, so a recycled row never keeps
	        // the previous row's style.
	        if(items.get(position).getEnabled()){
	        	vh.button.setBackgroundResource(R.drawable.graybutton_bianse);
	        	vh.button.setTextColor(activity.getResources().getColor(R.color.cuiluse));
	        }else{
	        	vh.button.setBackgroundResource(R.drawable.graybutton);
	        	vh.button.setTextColor(activity.getResources().getColor(R.color.gray));
	        }
	        
	       
	        vh.serviceLayout.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					 // onResult is called before the flag flips, so the activity receives the
					 // value while the advisor is still in its old state.
					 activity.onResult(items.get(position).getPhone().toString());
					 if(items.get(position).getEnabled()){
						 items.get(position).setEnabled(false);
					 }else{
						 items.get(position).setEnabled(true); 
					 }
					 // A full redraw applies the new style to the tapped row.
					 notifyDataSetChanged();   
				}
	        	
	        });
	        
	       
	        return view;
	    }

	    class ViewHolder {
	        Button button;
	        Button secondButton;
	        RelativeLayout serviceLayout;
	    }
	
}
