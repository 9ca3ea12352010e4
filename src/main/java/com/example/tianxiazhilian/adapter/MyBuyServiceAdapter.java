/*
 * Binds purchased-service orders to list rows that show status, service name, purchase type and
 * expiry, and opens a detail screen when a row is tapped. getView reuses row views through
 * OrderViewHolder. It then calls getStatusText, which returns the label and also stores the
 * matching color in the statusColor field. getView reads that field on the next line, so the two
 * calls must stay in that order. The order list is replaced through the constructor or setData,
 * and the tapped Order is sent to the detail activity as a Serializable extra.
 */
package com.example.tianxiazhilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.entity.Order;
import com.example.tianxiazhilian.ui.activity.MyBuyServiceDetailActivity;

import java.io.Serializable;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MyBuyServiceAdapter extends BaseAdapter {

    /**
     * Used to read colors and to start the detail activity; setData replaces it.
     */
    private Context context;
    private List<Order> orders = new ArrayList<Order>();
    private LayoutInflater inflater;
    /**
     * Written by getStatusText and read right after by getView, so it only ever holds the color
     * for the row being bound.
     */
    private int statusColor;

    public MyBuyServiceAdapter(Context context, List<Order> orders){
        this.context = context;
        this.orders = orders;
        notifyDataSetChanged();
        // Built once from the constructor's context; setData does not rebuild it.
        inflater = LayoutInflater.from(context);
    }

    public void setData(Context context,List<Order> orders){
        this.context = context;
        this.orders = orders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int i) {
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        OrderViewHolder holder;
        // A null view means a new row: inflate it and cache its child views in a holder kept as
        // the view's tag; otherwise reuse that holder.
        if (view == null){
            holder = new OrderViewHolder();
            view = inflater.inflate(R.layout.mybuyservice_listadapter_item, null);
            holder.time = (TextView) view.findViewById(R.id.mybuyserviceListadapter_time);
            holder.content = (TextView) view.findViewById(R.id.mybuyserviceListadapter_content);
            holder.status = (TextView) view.findViewById(R.id.mybuyserviceListadapter_status);
            holder.typeName = (TextView) view.findViewById(R.id.mybuyserviceListadapter_typename);
            holder.orderLayout = (RelativeLayout) view.findViewById(R.id.order);
            view.setTag(holder);
        }else {
            holder = (OrderViewHolder) view.getTag();
        }
        holder.status.setText(getStatusText(i));
        holder.status.setBackgroundColor(statusColor);
        holder.content.setText(orders.get(i).getService().getName());
        //代金券和全额购买
        if (orders.get(i).getType().equals("COUPON")){
            // For COUPON the label is the record's face value followed by "元代金券", e.g. a face
            // value of 50 gives "50元代金券". Types other than COUPON and FULL leave typeName
            // untouched.
            holder.typeName.setText(orders.get(i).getServiceRecord().getFaceValue() + "元代金券");
        }else if (orders.get(i).getType().equals("FULL")){
            holder.typeName.setText("全额购买");
        }
        // The expiry is read from the coupon for every order, FULL included, so getServiceRecord()
        // must be non-null here.
        holder.time.setText("有效期 : " +
                formatDate(orders.get(i).getServiceRecord().getDeadline()));
        // The listener is replaced on every bind. It captures position i and reads orders.get(i)
        // when tapped, so it sends whatever order is at that index at that moment.
        holder.orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyBuyServiceDetailActivity.class);
                intent.putExtra("entity",(Serializable) orders.get(i));
                context.startActivity(intent);
            }
        });
        return view;
    }

    /* 处理时间 */
    public String formatDate(long time) {
        // Formats epoch milliseconds as a four-digit year, two-digit month and two-digit day
        // separated by dots, in the default time zone and locale. A new SimpleDateFormat is built
        // on each call.
        long callTime = Long.valueOf(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        Date d = new Date(callTime);
        String strTime = format.format(d);
        return strTime;
    }

    // 返回订单状态文字，并设置对应的状态颜色
    private String getStatusText(final int po){
        String status = null;
        // The dingdan_yishixiao color is the default. Only PAID switches to dingdan_daixiaofei, so
        // every other status, including unknown ones, keeps the default.
        statusColor = context.getResources().getColor(R.color.dingdan_yishixiao);
        // A String switch throws NullPointerException if getStatus() returns null. An unrecognised
        // value falls to default and the method returns null.
        switch (orders.get(po).getStatus()){
            case "ORDERED":
                status = "已下单";
                break;
            case "PAID":
                status = "待消费";
                statusColor = context.getResources().getColor(R.color.dingdan_daixiaofei);
                break;
            case "PAYFAILED":
                status = "支付失败";
                break;
            case "USED":
                status = "已使用";
                break;
            case "RATED":
                status = "已评价";
                break;
            case "COMPLETED":
                status = "已完成";
                break;
            case "EXPIRED":
                status = "已过期";
                break;
            case "REFUNDED":
                status = "已退款";
                break;
            default:
                break;
        }
        return status;
    }

    class OrderViewHolder{
        TextView time;
        TextView content;
        TextView status;
        TextView typeName;
        RelativeLayout orderLayout;
    }
}
