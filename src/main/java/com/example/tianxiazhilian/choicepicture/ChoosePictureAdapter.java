/*
 * Shows a grid of image paths with a checkbox each and lets the user pick up to maxCount of them.
 * Checking a cell records its position in checkedStates and its path in selectedPaths, and raises
 * two static counters on Application; unchecking undoes all four. The limit test reads
 * Application.retryCount, so it counts whatever that shared counter holds rather than the size of
 * this adapter's own list. Callers read the choice through getSelectedPaths.
 */
package com.example.tianxiazhilian.choicepicture;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.cq.ssjhs.R;
import com.cq.ssjhs.timeplan.Application;
import com.example.tianxiazhilian.view.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName: ChoosePictureAdapter 
 * @Description: 选择图片的适配器
 *
 */ 
public class ChoosePictureAdapter extends BaseAdapter {
	/**
	 * Holds only checked positions, always mapped to true; unchecking removes the key rather than
	 * storing false.
	 */
	private HashMap<Integer, Boolean> checkedStates;// 序号;是否选中

	private Point imageSize = new Point(0, 0);// 图片大小
	private LayoutInflater inflater;
	private ArrayList<String> paths;
	private int maxCount = 9;

	@SuppressLint("UseSparseArrays")
	public ChoosePictureAdapter(Context c, ArrayList<String> paths, int max) {
		maxCount = max;
		this.paths = paths;
		inflater = LayoutInflater.from(c);
		checkedStates = new HashMap<Integer, Boolean>();
	}

	/**
	 * Paths in the order they were checked.
	 */
	private ArrayList<String> selectedPaths = new ArrayList<String>();

	/**
	 * Returns the adapter's own list, so changes made by the caller alter its selection state.
	 */
	public ArrayList<String> getSelectedPaths() {
		new ArrayList<String>();
		return selectedPaths;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	/**
	 * View holder.
	 */
	public class ChoiceViewHolder {
		public ChildView imageView;
		public CheckBox checkBox;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChoiceViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ChoiceViewHolder();
			convertView = inflater.inflate(
					R.layout.imager_children_item, null);
			viewHolder.imageView = (ChildView) convertView
					.findViewById(R.id.childView);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cb_select);

			viewHolder.imageView
					.setOnMeasureListener(new ChildView.OnMeasureListener() {

						@Override
						public void onMeasured(int width, int height) {
							imageSize.set(width, height);
						}
					});
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChoiceViewHolder) convertView.getTag();
		}
		final String item = (String) getItem(position);

		final ChoiceViewHolder viewHolder1 = viewHolder;
		
		// The listener must be cleared before setChecked, because a recycled checkbox still
		// carries the previous row's listener. That listener would otherwise treat this state
		// change as a click on the old position and change its selection and the counters.
		viewHolder.checkBox.setOnCheckedChangeListener(null);
		viewHolder.checkBox.setChecked(checkedStates.containsKey(position)?checkedStates.get(position):false);

		viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //check if it is already checked cell
                if (checkedStates.containsKey(position)){
                    checkedStates.remove(position);
                    selectedPaths.remove((String) getItem(position));
                    Application.retryCount --;
                    Application.pageIndex--;
                } else if (isChecked) {
                	// With maxCount 9 and retryCount already 9, the tenth check is refused and the
                	// box is reset.
                	if (Application.retryCount < maxCount) {
                		animateScale(viewHolder1.checkBox);
                		checkedStates.put(position, isChecked);
                		selectedPaths.add((String)getItem(position));
                        Application.retryCount++;
                        Application.pageIndex++;
					}else {
                		ToastUtil.showToast("最多上传"+maxCount+"张图片");
                		// This re-enters the listener with isChecked false; the position is not
                		// stored, so neither branch runs and no counter changes.
                		viewHolder1.checkBox.setChecked(false);
					}
                }
            }
        });
		
		PictureLoader.getInstance().display(viewHolder.imageView, item, R.drawable.friends_sends_pictures_no);

		return convertView;
	}
	
	/**
	 * Pops the view through 14 keyframes from 0.5 up to 1.3 and back to 1, on both axes together,
	 * within 150 ms.
	 */
	private void animateScale(final View scaledView) {
		float scales[] = new float[] { .5f, .6f, .7f, .8f, .9f, 1f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1f };

		AnimatorSet animatorSet = new AnimatorSet();

		ObjectAnimator scaleX = ObjectAnimator.ofFloat(scaledView, "scaleX", scales);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(scaledView, "scaleY", scales);

		animatorSet.playTogether(scaleX, scaleY);
		animatorSet.setDuration(150L);
		animatorSet.start();
	}
}
