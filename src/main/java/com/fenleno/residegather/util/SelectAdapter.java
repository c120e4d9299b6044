/*
 * Adapts a list of Police entries to a list view, showing each entry's value in the platform's
 * single-text row layout. The adapter keeps the caller's list itself rather than a copy, so its
 * count and rows follow that list. getItem returns the Police entry and getItemId its position.
 */
package com.fenleno.residegather.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenleno.residegather.model.Police;

import java.util.ArrayList;

/**
 * 选择列表的适配器，每行显示一个名称
 */
public class SelectAdapter extends BaseAdapter {
	private Activity mActivity;
	private ArrayList<Police> mList;

	public SelectAdapter(Activity activity, ArrayList<Police> list) {
		mActivity = activity;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so a new row is inflated only when the list view offers none to
		// reuse. The cast below holds because simple_list_item_1's root view is a TextView.
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(mList.get(position).getValue());
		return convertView;
	}
}
