/*
 * Builds an AlertDialog whose content is a vertical layout of two labelled DatePickers made by the
 * same helper, so both share the spinner style and the starting date. The dialog is itself the
 * click listener for both buttons, and only the positive one reads the pickers and passes their
 * values to the callback.
 */
package com.example.tianxiazhilian.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 起止日期对话框：上面选开始日期，下面选结束日期，点“确定”把两个日期交给 OnDateSetListener。
 * 两个选择器都从给定的年月日开始；dayVisible 为 false 时只选年和月。月份从 0 起，和 DatePicker 一样。
 */
public class DoubleDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public interface OnDateSetListener {
		void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth,
				DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth);
	}

	private final DatePicker startPicker;
	private final DatePicker endPicker;
	private final OnDateSetListener callBack;

	/**
	 * theme 0 uses the default dialog theme.
	 */
	public DoubleDatePickerDialog(Context context, int theme, OnDateSetListener callBack,
			int year, int monthOfYear, int dayOfMonth, boolean dayVisible) {
		super(context, theme);
		this.callBack = callBack;
		setTitle("选择时间段");
		setButton(BUTTON_POSITIVE, "确定", this);
		setButton(BUTTON_NEGATIVE, "取消", this);

		// The Holo theme gives the pickers their spinner form, in which the day can be hidden.
		Context pickerContext = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		// Converts 12 dp to pixels, for example 24 px at density 2; the bottom padding stays 0
		// because the dialog's buttons sit directly below.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		content.setPadding(padding, padding, padding, 0);

		startPicker = newPicker(pickerContext, year, monthOfYear, dayOfMonth, dayVisible);
		endPicker = newPicker(pickerContext, year, monthOfYear, dayOfMonth, dayVisible);
		content.addView(newLabel(context, "开始时间"));
		content.addView(startPicker);
		content.addView(newLabel(context, "结束时间"));
		content.addView(endPicker);
		setView(content);
	}

	private DatePicker newPicker(Context context, int year, int monthOfYear, int dayOfMonth, boolean dayVisible) {
		DatePicker picker = new DatePicker(context);
		picker.setCalendarViewShown(false);
		picker.setSpinnersShown(true);
		picker.init(year, monthOfYear, dayOfMonth, null);
		if (!dayVisible) {
			// Looks up the framework's id for the day spinner by name; 0 or a missing view means
			// the platform has no such spinner, and the day then stays visible.
			int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
			View day = dayId == 0 ? null : picker.findViewById(dayId);
			if (day != null) {
				day.setVisibility(View.GONE);
			}
		}
		return picker;
	}

	private TextView newLabel(Context context, String text) {
		TextView label = new TextView(context);
		label.setText(text);
		label.setTextSize(15);
		return label;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The negative button does nothing here; AlertDialog dismisses itself after either button,
		// and a null callback makes the positive button act the same way.
		if (which == BUTTON_POSITIVE && callBack != null) {
			// Taking focus away makes a spinner apply text typed into it, so the getters below
			// return what the user entered rather than the previous value.
			startPicker.clearFocus();
			endPicker.clearFocus();
			callBack.onDateSet(startPicker, startPicker.getYear(), startPicker.getMonth(),
					startPicker.getDayOfMonth(), endPicker, endPicker.getYear(),
					endPicker.getMonth(), endPicker.getDayOfMonth());
		}
	}
}
