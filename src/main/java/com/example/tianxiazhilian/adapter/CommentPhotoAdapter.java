/*
 * Shows the photos chosen for a comment as thumbnails, with a delete badge on each. While
 * maxReached is false, position 0 is drawn as an add tile: tapping it opens the image picker, and
 * it has no delete badge. Tapping a badge removes that path from the shared list, clears
 * maxReached, passes the list to CommentInputPopup.updatePhotos and lowers Application.retryCount
 * by one.
 */
package com.example.tianxiazhilian.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Application;
import com.example.tianxiazhilian.choicepicture.PictureUtils;
import com.example.tianxiazhilian.view.CommentInputPopup;

import java.util.ArrayList;

public class CommentPhotoAdapter extends BaseAdapter{

	/**
	 * Replaced by the constructor's list reference, so removals made here change the caller's list
	 * too.
	 */
	private ArrayList<String> photoPaths = new ArrayList<String>();
	private Activity activity;
	/**
	 * While false, index 0 of photoPaths is a placeholder slot shown as the add tile rather than
	 * decoded as a photo.
	 */
	boolean maxReached = false;
	private CommentInputPopup callback;
	private boolean canPick;
	int removeIndex = 0;
	public CommentPhotoAdapter(CommentInputPopup callback, Activity activity,
			ArrayList<String> photoPaths, boolean maxReached) {
		this.photoPaths = photoPaths;
		this.canPick = true;
		this.maxReached = maxReached;
		this.activity = activity;
		this.callback = callback;
	}
@Override
public int getCount() {
	return photoPaths.size();
}

@Override
public Object getItem(int view) {
	return photoPaths.get(view);
}

@Override
public long getItemId(int id) {
	return id;
	
}
	
	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		 ImageViewHolder holder;
		 if (view == null) {
	            holder = new ImageViewHolder();
	            view = LayoutInflater.from(this.activity).inflate(R.layout.comment_cailiao_img, null);
	            holder.imageView = ((ImageView) view.findViewById(R.id.comment_cailiao_imagview));
	            holder.deleteView=((ImageView) view.findViewById(R.id.comment_cailiao_delete));
	            view.setTag(holder);
	        }
		 else {
	            holder = (ImageViewHolder) view.getTag();
	        }
		 // The holder may be recycled from another row, so both branches set the image and the
		 // badge visibility on every call.
		 if(position==0&&!maxReached){
			 holder.imageView.setBackgroundResource(R.drawable.jiahao);
		 }
		 else
		 {
			holder.imageView.setImageBitmap(loadThumbnail(photoPaths.get(position).toString(),5));
		}
		 if(position==0&&!maxReached){
			 Log.d("smss-FaBuCommentAdapter", "没有删除图标！");
			 holder.deleteView.setVisibility(View.GONE);
		 }
		 else 
		 	holder.deleteView.setVisibility(View.VISIBLE);
	        holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener captures position, so only the row that was bound at index 0
					// opens the picker, and only while canPick is true.
					if (position == 0 && !maxReached) {
						Log.d("sms", "点击相册");
						if (canPick) {
							PictureUtils.openImagePicker(activity, false,
									3);
						}
					}
				}
			});	
	        holder.deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeIndex = position;
					// The index was captured when the row was bound, so it is only correct while
					// the list has not changed since the last refresh.
					photoPaths.remove(removeIndex);
					maxReached = false;
					callback.updatePhotos(photoPaths); 
					Application.retryCount--;
				}
			});

	        return view;
	}

	   class ImageViewHolder {
	        ImageView imageView;
	        ImageView deleteView;
	    }
	   /**
	    * The decoder rounds inSampleSize down to a power of two, so 5 acts as 4: a 4000x3000 file
	    * decodes to about 1000x750.
	    */
	   private Bitmap loadThumbnail(String path, int size) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = size;
			return BitmapFactory.decodeFile(path, options);
		}
	
}
