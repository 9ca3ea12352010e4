/*
 * Turns a list of notifications into short rich-text preview rows, and shows at most the first
 * three. The constructor and refresh both cut the supplied list down into visibleMessages.
 * getCount, getItem and getView read only that trimmed list, so later entries never reach the list
 * view. For each row, getView builds an HTML string and passes it to Html.fromHtml. The string is
 * the sender's city in blue, or the phone when the city is null or empty, then a black colon and
 * the description, then one "[图片]" marker for each of one to three tags.
 */
package com.example.tianxiazhilian.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.example.tianxiazhilian.model.Circle;
import com.example.tianxiazhilian.model.Notification;

import java.util.ArrayList;
import java.util.List;

public class ChatPreviewAdapter extends BaseAdapter{
	/**
	 * Holds the rows that are shown. When the source has three or fewer entries, this is the
	 * caller's list object itself rather than a copy, so later changes to that list show up here
	 * directly.
	 */
	List<Notification> visibleMessages = new ArrayList<Notification>();
	private Notification select;
	private String type = "";
	private int count;
	Context context;
	List<Notification> messages = new ArrayList<Notification>();
	private Circle info;

	
	/**
	 * Starts from the empty ArrayList set at the field. With more than three messages it copies
	 * indexes 0 to 2; for example, five messages give a three-row preview.
	 */
	public ChatPreviewAdapter(Context context, List<Notification> messages,Circle info){
		this.context = context;
		this.messages = messages;
		//最多显示三条
		int count = 3;
		// Exactly three messages still take this branch, so the list is shared by reference and
		// not copied.
		if(this.messages.size() <= count){
			visibleMessages = this.messages;
		}else{
			for (int i = 0; i < count; i++){
				Notification n = messages.get(i);
				visibleMessages.add(n);
			}
		}
		this.info = info;
	}
	/**
	 * Replaces the data and trims it the same way as the constructor. It differs in one step: it
	 * allocates a new ArrayList before copying, so a previous visibleMessages that shared the old
	 * caller list is never appended to.
	 */
	public void refresh(Context context, List<Notification> messages,Circle info){
		this.info = info;
		this.context = context;
		this.messages = messages;
		int count = 3;
		if(messages.size()<=count){
			this.visibleMessages = this.messages;
		}else{
			visibleMessages = new ArrayList<Notification>();
			for (int i = 0; i < count; i++){
				Notification n = messages.get(i);
				visibleMessages.add(n);
			}
		}
		// Makes the attached list view ask getCount and getView again against the newly trimmed
		// list.
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return visibleMessages.size();
	}

	@Override
	public Object getItem(int pos) {
		return visibleMessages.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the id, so an id names a slot, not a particular notification,
		// and can change after refresh.
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row reuses the TextView cached in its tag instead of calling findViewById
		// again.
		if(view == null){
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.listview_item, null);
			holder.textView = (TextView) view.findViewById(R.id.text);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		// Every branch below appends this black segment after the blue name. For example, city
		// "Li" with description "hi" renders as a blue "Li" followed by a black "：hi".
		String contentText = "<font color=\"#000000\">" + "："
				+ visibleMessages.get(pos).getDescription()+ "</font>";
		// This branch applies when there is no reply user and the images list is non-null. The
		// name is shown when non-null and non-empty, otherwise the id.
		if(visibleMessages.get(pos).getReceiver() == null && visibleMessages.get(pos).getTags() != null){ //没有回复对象
			if(visibleMessages.get(pos).getSender().getCity() != null && !visibleMessages.get(pos).getSender().getCity().isEmpty()){ //如果用户有昵称
				String userNicknameText = "<font color=\"#0099ff\">" + visibleMessages.get(pos).getSender().getCity()+ "</font>";
				// The tag count picks the markers: 1, 2 or 3 tags append one, two or three "[图片]".
				// With four or more tags no case matches and the TextView is left as it was.
				if(visibleMessages.get(pos).getTags() != null && visibleMessages.get(pos).getTags().size() > 0){ //有图片
					if(visibleMessages.get(pos).getTags().size() == 1){ //一张图片
						holder.textView.setText(Html.fromHtml(userNicknameText + contentText + "<font color=\"#000000\">[图片]</font>"));
					}else if(visibleMessages.get(pos).getTags().size() == 2){
						holder.textView.setText(Html.fromHtml(userNicknameText + contentText + "<font color=\"#000000\">[图片][图片]</font>"));
					}else if(visibleMessages.get(pos).getTags().size() == 3){
						holder.textView.setText(Html.fromHtml(userNicknameText + contentText + "<font color=\"#000000\">[图片][图片][图片]</font>"));
					}
				}else{ //没图片
					holder.textView.setText(Html.fromHtml(userNicknameText + contentText));
				}
			}else{ //用户没有昵称
				// This is the same layout as the city branch above, with the sender's phone in
				// place of the city.
				String userNicknameText = "<font color=\"#0099ff\">" + visibleMessages.get(pos).getSender().getPhone()+ "</font>";
				if(visibleMessages.get(pos).getTags() != null && visibleMessages.get(pos).getTags().size() > 0){ //有图片
					if(visibleMessages.get(pos).getTags().size() == 1){ //一张图片
						holder.textView.setText(Html.fromHtml(userNicknameText + contentText + "<font color=\"#000000\">[图片]</font>"));
					}else if(visibleMessages.get(pos).getTags().size() == 2){
						holder.textView.setText(Html.fromHtml(userNicknameText + contentText + "<font color=\"#000000\">[图片][图片]</font>"));
					}else if(visibleMessages.get(pos).getTags().size() == 3){
						holder.textView.setText(Html.fromHtml(userNicknameText + contentText + "<font color=\"#000000\">[图片][图片][图片]</font>"));
					}
				}else{ //没图片
					holder.textView.setText(Html.fromHtml(userNicknameText + contentText));
				}
				
			}
		}else if(visibleMessages.get(pos).getReceiver() != null && visibleMessages.get(pos).getReceiver().getCity() != null && !visibleMessages.get(pos).getReceiver().getCity().isEmpty()){ //回复对象有昵称
			//有回复,有昵称
			if(visibleMessages.get(pos).getSender().getCity() != null && !visibleMessages.get(pos).getSender().getCity().isEmpty()){//发回复的用户有昵称
				// This branch runs when there is a receiver whose city is non-empty. Only the
				// sender's name, the description and the image markers are rendered; the receiver
				// does not appear in the text.
				String userNicknameText = "<font color=\"#0099ff\">" + visibleMessages.get(pos).getSender().getCity()+ "</font>";
				if(visibleMessages.get(pos).getTags() != null && visibleMessages.get(pos).getTags().size() != 0 && visibleMessages.get(pos).getTags() != null){ //有图片
					if(visibleMessages.get(pos).getTags().size() == 1){
						holder.textView.setText(Html.fromHtml(userNicknameText + contentText + "<font color=\"#000000\">[图片]</font>"));
					}else if(visibleMessages.get(pos).getTags().size() == 2){
						holder.textView.setText(Html.fromHtml(userNicknameText + contentText + "<font color=\"#000000\">[图片][图片]</font>"));
					}else if(visibleMessages.get(pos).getTags().size() == 3){
						holder.textView.setText(Html.fromHtml(userNicknameText + contentText + "<font color=\"#000000\">[图片][图片][图片]</font>"));
					}
				}else{ //没图片
					holder.textView.setText(Html.fromHtml(userNicknameText + contentText));
				}
			}else{//发回复的用户没有昵称
				String userNicknameText = "<font color=\"#0099ff\">" + visibleMessages.get(pos).getSender().getPhone() + "</font>";
				if(visibleMessages.get(pos).getTags() != null && visibleMessages.get(pos).getTags().size() >0){ //有图片
					if(visibleMessages.get(pos).getTags().size() == 1){
						holder.textView.setText(Html.fromHtml(userNicknameText + contentText + "<font color=\"#000000\">[图片]</font>"));
					}else if(visibleMessages.get(pos).getTags().size() == 2){
						holder.textView.setText(Html.fromHtml(userNicknameText + contentText + "<font color=\"#000000\">[图片][图片]</font>"));
					}else if(visibleMessages.get(pos).getTags().size() == 3){
						holder.textView.setText(Html.fromHtml(userNicknameText + contentText + "<font color=\"#000000\">[图片][图片][图片]</font>"));
					}
				}else{ //没图片
					holder.textView.setText(Html.fromHtml(userNicknameText + contentText));
				}
			}
		}else{//没有图片,或回复对象没有昵称
			// This branch is reached when the receiver and the tags are both null, or when a
			// receiver exists but its city is null or empty. Only here is the sender itself
			// checked for null before use.
			if(visibleMessages.get(pos).getSender() != null && visibleMessages.get(pos).getSender().getCity() != null && !visibleMessages.get(pos).getSender().getCity().isEmpty()){//有昵称
				if(visibleMessages.get(pos).getTags() != null){
					String userNicknameText = "<font color=\"#0099ff\">" + visibleMessages.get(pos).getSender().getCity()+ "</font>";
					if(visibleMessages.get(pos).getTags() != null && visibleMessages.get(pos).getTags().size() > 0){ //有图片
						if(visibleMessages.get(pos).getTags().size() == 1){
							holder.textView.setText(Html.fromHtml(userNicknameText + contentText + "<font color=\"#000000\">[图片]</font>"));
						}else if(visibleMessages.get(pos).getTags().size() == 2){
							holder.textView.setText(Html.fromHtml(userNicknameText + contentText + "<font color=\"#000000\">[图片][图片]</font>"));
						}else if(visibleMessages.get(pos).getTags().size() == 3){
							holder.textView.setText(Html.fromHtml(userNicknameText + contentText + "<font color=\"#000000\">[图片][图片][图片]</font>"));
						}
					}else{ //没图片
						holder.textView.setText(Html.fromHtml(userNicknameText + contentText));
					}
				}else{ //没图片
					// With null tags this produces the same markup as the empty-tags path above:
					// the blue city followed by the content segment.
					holder.textView.setText(Html.fromHtml("<font color=\"#0099ff\">" + visibleMessages.get(pos).getSender().getCity()+ "</font>" + contentText));
				}
			}else{//没有昵称
				// Falls back to the id; a comment without a sender shows no name.
				String userNicknameText = "<font color=\"#0099ff\">" + (visibleMessages.get(pos).getSender() == null ? "" : visibleMessages.get(pos).getSender().getPhone()) + "</font>";
				if(visibleMessages.get(pos).getTags() != null && visibleMessages.get(pos).getTags().size() != 0 && visibleMessages.get(pos).getTags() != null){ //有图片
					if(visibleMessages.get(pos).getTags().size() == 1){
						holder.textView.setText(Html.fromHtml(userNicknameText + contentText + "<font color=\"#000000\">[图片]</font>"));
					}else if(visibleMessages.get(pos).getTags().size() == 2){
						holder.textView.setText(Html.fromHtml(userNicknameText + contentText + "<font color=\"#000000\">[图片][图片]</font>"));
					}else if(visibleMessages.get(pos).getTags().size() == 3){
						holder.textView.setText(Html.fromHtml(userNicknameText + contentText + "<font color=\"#000000\">[图片][图片][图片]</font>"));
					}
				}else{ //没图片
					holder.textView.setText(Html.fromHtml(userNicknameText + contentText));
				}
			}
		}
		return view;
	}

	/**
	 * Caches the row's only TextView in the view tag, so that recycled rows skip the lookup.
	 */
	class ViewHolder {
		TextView textView;
	}
}
