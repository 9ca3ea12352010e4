/*
 * Shows a comment-entry popup at the bottom of the screen, with a text field and a one-row grid of
 * images, then passes the trimmed text and the image path list to a submitter. The submitter is
 * the first non-null of the three adapter fields, and dongTaiDetail is the fallback. showWindow
 * registers a receiver for ACTION_DATA whose "result" path list is appended to imagePaths and
 * redrawn. dismissPopup unregisters that receiver, clears the list and resets
 * Application.retryCount. Long-pressing the text field opens a small paste popup that copies
 * clipboard text into the field. The windows shown are the commentPopup and zantiePopup fields,
 * not this PopupWindow itself.
 */
package com.example.tianxiazhilian.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Application;
import com.example.tianxiazhilian.adapter.CommentPhotoAdapter;
import com.example.tianxiazhilian.adapter.DongTaiAdapter;
import com.example.tianxiazhilian.adapter.GroupFeedAdapter;
import com.example.tianxiazhilian.adapter.DongTaiDetailAdapter;
import com.example.tianxiazhilian.ui.activity.DongTaiDetail;

import java.util.ArrayList;

public class CommentInputPopup extends PopupWindow implements View.OnClickListener, View.OnLongClickListener {

	private View popupContentView;
	private TextView zantieView;

	public static final  String ACTION_DATA ="action.data";
	private InputMethodManager inputMethodManager;
	private PopupWindow commentPopup;
	private PopupWindow zantiePopup;
	private CommentPhotoAdapter imageAdapter;
	private ClipboardManager clipboardManager =null;
	private DongTaiDetailAdapter topicSubmitter;
	private DongTaiAdapter commentSubmitter;
	private GroupFeedAdapter itemSubmitter;
	private ArrayList<String> imagePaths;
 	private LayoutInflater layoutInflater;
	/**
	 * limitReached is set once the grid reaches 10 entries and is passed to the adapter.
	 * imagesChanged is set by setImages so that the next refresh re-inserts the "a" marker at
	 * index 0.
	 */
	private	boolean limitReached,imagesChanged;
	private GridView imageGrid;
	private EditText commentEdit;
	private DongTaiDetail dongTaiDetail;
	private Activity activity;
	private ImageResultReceiver imageReceiver=new ImageResultReceiver();

	/**
	 * Set true by showWindow and false after one submit, so each showWindow call allows at most
	 * one submission.
	 */
	private boolean submitting;
	
	/**
	 * Each constructor sets exactly one submitter. The last one sets none, which sends onClick to
	 * dongTaiDetail.publishComment.
	 */
	public CommentInputPopup(DongTaiAdapter topicSubmitter,  Activity get) {
		this.commentSubmitter = topicSubmitter;
		activity=get;
	}

	public CommentInputPopup(DongTaiDetailAdapter topicSubmitter,  DongTaiDetail get) {
		this.topicSubmitter = topicSubmitter;
		activity=get;
		dongTaiDetail =get;
	}
	
	public CommentInputPopup(GroupFeedAdapter topicSubmitter,  Activity get) {
		this.itemSubmitter = topicSubmitter;
		activity=get;
	}

	public CommentInputPopup(DongTaiDetail get) {
		activity=get;
		dongTaiDetail =get;
	}
	/**
	 * 显示评论弹窗
	 */
	private void showCommentPopup(View parent) {
		View contentView = LayoutInflater.from(activity).inflate(R.layout.comment_pop, null);
		inputMethodManager = (InputMethodManager) activity.getApplicationContext().getSystemService( Context.INPUT_METHOD_SERVICE);
		contentView.findViewById(R.id.comment_pop_sure).setOnClickListener(this);
		contentView.findViewById(R.id.comment_pop_cancle).setOnClickListener(this);
		imageGrid=(GridView) contentView.findViewById(R.id.fabu_grid);
		// Puts the marker string "a" at index 0. refreshImageGrid and the receiver's size check
		// both count this entry.
		imagePaths.add(0, "a");
		refreshImageGrid(imagePaths,null);
		commentEdit = ((EditText) contentView.findViewById(R.id.comment_pop_edit));
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		commentEdit.setOnLongClickListener(this);
		commentPopup = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		commentPopup.setFocusable(true);
		commentPopup.setBackgroundDrawable(new BitmapDrawable());
		commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		commentPopup.setOutsideTouchable(true);
		commentPopup.setAnimationStyle(R.style.showByDown);
		commentPopup.setBackgroundDrawable(new ColorDrawable(0));
		commentPopup.showAtLocation(parent,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		commentPopup.update();
	}
	/**
	 * These three methods are aliases of showWindow.
	 */
	public void show(int parent) { showWindow(parent); }
	public void showAt(int parent) { showWindow(parent); }
	public void showPopupForView(int parent) { showWindow(parent); }
	/**
	 * The int is a view id looked up in the activity's window, and that view (or the window's decor
	 * view when absent) anchors the popup. Any earlier popup is dismissed first, which also unregisters the
	 * receiver, so it is never registered twice.
	 */
	public void showWindow(int parent){
		Log.d("smss", "showWindow");
		dismissPopup();
		submitting = true;
		// Reset both here and in dismissPopup, so each popup session starts from 0.
		Application.retryCount = 0;
		imagePaths=new ArrayList<>();
		imagePaths.clear();
		IntentFilter imageFilter = new IntentFilter();
		imageFilter.addAction(ACTION_DATA);
		// showZantiePopup needs this inflater, so a long press only works after showWindow.
		layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// On API 33 and above the receiver is registered as not exported, so broadcasts from other
		// apps are not delivered to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(imageReceiver, imageFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(imageReceiver, imageFilter);
		}
		View view=activity.getWindow().getDecorView();
		popupContentView= view.findViewById(parent);
		if (popupContentView == null) {
			popupContentView = view;
		}
		showCommentPopup(popupContentView);
	}
	/**
	 * 判断是否弹出
	 */
	@Override
	public boolean isShowing() {
		return commentPopup == null ? false : commentPopup.isShowing();
	}


	/**
	 * 弹出box消失
	 */
	public void dismissPopup() {
		if (commentPopup != null) {
			commentPopup.dismiss();
			// Unregistered only when commentPopup exists, which pairs each removal with the
			// registration made in showWindow.
			activity.unregisterReceiver(imageReceiver);
			Application.retryCount = 0;
			// Clears the list in place. A list handed in through setImages is the same object, so
			// the caller's copy is emptied too.
			imagePaths.clear();
		}
		commentPopup = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_pop_cancle:
			dismissPopup();
			break;
		case R.id.comment_pop_sure:

			// Trimmed first, so text made only of whitespace counts as empty and is rejected.
			String comment = commentEdit.getText().toString().trim();
			if (comment.equals("")) {
				ToastUtil.showToast("请添加文字！");
				break;
			}
			if (submitting) {
				if (topicSubmitter != null) {
					topicSubmitter.publish(comment, imagePaths);
					Log.d("smss-CommentPopWindow","有几张图片"+imagePaths.size());
					dismissPopup();
				}else if (commentSubmitter!=null) {
					commentSubmitter.submitComment(comment, imagePaths);
					Log.d("smss-CommentPopWindow","有几张图片"+imagePaths.size());
					dismissPopup();
				}else if (itemSubmitter!=null) {
					itemSubmitter.publishComment(comment, imagePaths);
					Log.d("smss-CommentPopWindow","有几张图片"+imagePaths.size());
					dismissPopup();
				}else {
					dongTaiDetail.publishComment(comment, imagePaths);
					Log.d("smss-CommentPopWindow","有几张图片"+imagePaths.size());
					dismissPopup();
				}
				submitting = false;
			}
			break;
		case R.id.tv_zantie:
			if(zantiePopup!=null){
				zantiePopup.dismiss();
			}
			pasteFromClipboard();
			 break;
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.comment_pop_edit:
			showZantiePopup(popupContentView);
			break;
		default:
			break;
		}
		// Returning false leaves the long click unconsumed, so the EditText's own long-press
		// handling still runs.
		return false;
	}
	
	/**
	 * 遍历图片的GridView
	 */
	private void refreshImageGrid(ArrayList<String> images,String type){
		// After setImages, puts back the "a" marker when the new list does not start with it.
		if (imagesChanged && !images.get(0).equals("a")) {
			images.add(0, "a");
		} 
		// At 10 or more entries, index 0 is dropped (the marker, when present) and the limit is
		// flagged. For example, marker plus 9 paths leaves 9 paths.
		if(images.size()>=10){
			images.remove(0);
			limitReached = true;	//达到限制
			imagesChanged = false;	//去除图片后图片不改变
		}
		
//		所有图片排成一行
		int numImages=images.size();
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float scale=dm.density;
		// The grid is 64 dp per entry wide and 60 dp high. For example, 4 entries at density 2.0
		// give 512 px by 120 px, with 120 px columns.
		imageGrid.setLayoutParams(new LinearLayout.LayoutParams((int)(64*numImages*scale), (int)(60*scale)));
		imageGrid.setColumnWidth((int)(60*scale));		//设置列宽
		// This spacing is raw pixels, not scaled by density.
		imageGrid.setHorizontalSpacing(5);//设置图片之间的间隔
		imageGrid.setStretchMode(GridView.NO_STRETCH);//列宽不拉伸
		imageGrid.setNumColumns(numImages);		
		imageAdapter = new CommentPhotoAdapter(this, activity, images, limitReached);
        imageGrid.setAdapter(imageAdapter);
        // Only the receiver passes "show". It toggles the keyboard after 500 ms, once the new grid
        // is laid out.
        if(type!=null&&type.equals("show")){
        	Log.d("smss-CommentPopWindow","tan tan tan ");
        	new Handler().postDelayed(new Runnable(){
            	public void run() {
            		InputMethodManager imm = (InputMethodManager)commentEdit.getContext().getSystemService(activity.INPUT_METHOD_SERVICE);
            		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            	}
            }, 500);
        	
        }
        
	}
	
	/**
	 * 显示粘贴
	 */
	private void showZantiePopup(View view) {
			// Created once and reused. Later long presses only reposition and show the same
			// window.
			if(zantiePopup==null){
			View v = layoutInflater.inflate(R.layout.zantie_pop, null);
			zantieView = (TextView) v.findViewById(R.id.tv_zantie);
			zantiePopup=new PopupWindow(v,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			}
			zantiePopup.setFocusable(true);
			zantiePopup.setOutsideTouchable(true);
			zantieView.setOnClickListener(this);
			WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			// For a 1920 px display: 960 - 108 = 852, and the popup is placed at x 10, y 814.
			int height = wm.getDefaultDisplay().getHeight()/2 - 54*2;
			zantiePopup.setBackgroundDrawable(new BitmapDrawable());
			zantiePopup.setBackgroundDrawable(new ColorDrawable(0));
			zantiePopup.showAtLocation(view, Gravity.NO_GRAVITY, 10, height - 38);
	}
	
	/**
	 * 剪切板粘贴
	 */	
	private void pasteFromClipboard(){
		// With no primary clip, this empty default overwrites the text field.
		String pasteString="";
			if (clipboardManager == null) {
			clipboardManager = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
			}
			if (!clipboardManager.hasPrimaryClip()) {
				ToastUtil.showToast("您没有复制内容！");
			} else {
				pasteString = clipboardManager.getText().toString();
			}
		commentEdit.setText(pasteString);
	}
	
	public void updatePhotos(ArrayList<String> tempImages) { setImages(tempImages); }
	/**
	 * 添加图片
	 */
	public void setImages(ArrayList<String> tempImages) {
		// Keeps the caller's list itself rather than a copy. Later additions and dismissPopup's
		// clear act on that same list.
		this.imagePaths = tempImages;
		imagesChanged = true;
		Log.d("smss", "limages 改变=" + imagePaths.size());
		limitReached=false;
		refreshImageGrid(imagePaths,null);//刷新图标;
    }
	


	/**
	 * Receives paths picked elsewhere and adds them to the current grid.
	 */
	class ImageResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				ArrayList<String> temImage=intent.getStringArrayListExtra("result");
				Log.d("smss-images1", "limages size"+imagePaths.size());
				// Counts the "a" marker at index 0, so 4 allows the marker plus 3 images. For
				// example, marker plus 2 images plus 2 new gives 5, which is rejected; plus 1 new
				// gives 4, which is accepted.
				if (temImage.size()+imagePaths.size()>4) {
					ToastUtil.showToast("图片不能超过3张");
				} else {
					for (int i = 0; i < temImage.size(); i++) {
						imagePaths.add(temImage.get(i));
					}
					Log.d("smss-images2", "limages size"+imagePaths.size());
					refreshImageGrid(imagePaths,"show");
				}
				
			}

		}

	}
	

	

}
