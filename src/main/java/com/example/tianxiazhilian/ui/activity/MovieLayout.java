/*
 * Fills a horizontal LinearLayout with one child per item of a ServiceTypeAdapter, taking each
 * view from getView with no recycled view and no parent.
 */
package com.example.tianxiazhilian.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.example.tianxiazhilian.adapter.ServiceTypeAdapter;

public class MovieLayout extends LinearLayout {
	private ServiceTypeAdapter adapter;
	private Context context;

	public MovieLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
	}

	/**
	 * Children are only added, never removed, so a second call appends another full set. Each
	 * child gets 10 px of side padding and wraps its content.
	 */
	public void setAdapter(ServiceTypeAdapter adapter) {
		this.adapter = adapter;
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, null);
			view.setPadding(10, 0, 10, 0);
			this.setOrientation(LinearLayout.HORIZONTAL);
			this.addView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

}
