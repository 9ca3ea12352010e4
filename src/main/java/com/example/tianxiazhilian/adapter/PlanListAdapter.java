/*
 * Shows consulting plans as rows with the creation date and region, a colored strip for three
 * known regions, and the comment count, and opens the plan detail screen on tap. getView recycles
 * rows through PlanViewHolder. The plan list comes from the constructor and is later swapped by
 * setData or updateData, which tell the list to redraw. The tapped plan is passed inside a Bundle.
 */
package com.example.tianxiazhilian.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.entity.ConsultingPlan;
import com.example.tianxiazhilian.ui.activity.FangAnDetail;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class PlanListAdapter extends BaseAdapter{
	private Context context;
    private LayoutInflater inflater;
    /**
     * Package-private and replaced wholesale by setData rather than copied.
     */
    List<ConsultingPlan> plans = new ArrayList<ConsultingPlan>();
    
    public PlanListAdapter(Context context,List<ConsultingPlan> plans){
    	this.context = context;
    	inflater = LayoutInflater.from(context);
    	this.plans = plans;
    }
    
    /**
     * The context argument is ignored; the adapter keeps the one from the constructor.
     */
    public void setData(Context context,List<ConsultingPlan> plans){
    	this.plans = plans;
    	notifyDataSetChanged();
    }

    /**
     * Behaves exactly like setData.
     */
    public void updateData(Context context,List<ConsultingPlan> plans){
    	setData(context, plans);
    }

    @Override
    public int getCount() {
        return plans.size();
    }

    @Override
    public Object getItem(int i) {
        return plans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    
    @Override
    public View getView(final int arg0, View view, ViewGroup arg2) {
    	Log.d("smss", "arg0=="+arg0);
    	PlanViewHolder holder;
    	// A null view is inflated and its child views cached in a holder set as the tag; a
    	// recycled view reuses its holder.
    	if(view==null){
    		holder = new PlanViewHolder();
        	view = inflater.inflate(R.layout.fangan_item, null);
        	holder.amount = (TextView) view.findViewById(R.id.fangan_amount);
        	holder.planLayout = (RelativeLayout) view.findViewById(R.id.relative_fangan);
        	holder.timeLayout = (RelativeLayout) view.findViewById(R.id.fanganrelative_time);
        	holder.time = (TextView) view.findViewById(R.id.time_get);
        	view.setTag(holder);
    	}else{
    		holder = (PlanViewHolder) view.getTag();
    	}
    	// The region is compared with equals, so a null region throws. Only these three values set
    	// a background color; any other region sets none, and the row keeps whatever background it
    	// already had.
    	if(plans.get(arg0).getRegion().equals("留学方案")){
    		holder.timeLayout.setBackgroundColor(context.getResources().getColor(R.color.liuxue));
    		Log.d("smss", "aaa");
    		}else if(plans.get(arg0).getRegion().equals("游学方案")){
    			    holder.timeLayout.setBackgroundColor(context.getResources().getColor(R.color.youxue));
    			    Log.d("smss", "bbb");
    		}else if(plans.get(arg0).getRegion().equals("移民方案")){
    			    holder.timeLayout.setBackgroundColor(context.getResources().getColor(R.color.yimin));
    			    Log.d("smss", "ccc");
    		}
    	// The text is the formatted date immediately followed by "获取的" and the region text, with
    	// no separator.
    	holder.time.setText(formatDate(plans.get(arg0).getCreatedAt())+"获取的"+plans.get(arg0).getRegion());
    	// Prefixing "" turns the int into text. setText with a bare int would be read as a string
    	// resource id.
    	holder.amount.setText(""+plans.get(arg0).getCommentCount());
    	Log.d("smss", "size=="+plans.get(arg0).getCommentCount());
    	holder.planLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("smss", "dianji");
				Intent intent = new Intent(context, FangAnDetail.class);
				// The plan is stored under "entity" inside a Bundle that is put under "data", so
				// the detail activity must unwrap both keys.
				Bundle bundle = new Bundle();
				bundle.putSerializable("entity", plans.get(arg0));
				intent.putExtra("data", bundle);
				context.startActivity(intent);
			}
		});
    	return view;
    }
    
    class PlanViewHolder{
    	TextView time;
    	TextView amount;
    	TextView typeText;
    	TextView statusText;
    	RelativeLayout planLayout;
    	RelativeLayout timeLayout;
    	RelativeLayout contentLayout;
    	RelativeLayout footerLayout;
    }
	
	/* 处理时间 */
    public String formatDate(long time) {
    	// Same year.month.day pattern and default time zone as the other adapters' date
    	// formatting.
    	long callTime = Long.valueOf(time);
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
		Date d = new Date(callTime);
		String strTime = format.format(d);
		return strTime;
	}
}
