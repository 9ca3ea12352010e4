package com.example.tianxiazhilian.adapter;

import android.content.Context;

import com.example.tianxiazhilian.model.Topic;

import java.util.List;

/**
 * The questions list of DynamicAdapter (same rows, same tap to WendaDetailActivity) as the home
 * tab uses it: data arrives through setData.
 */
public class QuestionAdapter extends DynamicAdapter {

	public QuestionAdapter(Context context, List<Topic> items) {
		super(context, items);
	}

	public void setData(Context context, List<Topic> items) {
		updateData(context, items);
	}
}
