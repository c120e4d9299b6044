/*
 * Shows CodeTableData abbreviations in a list, optionally narrowed by a name substring, and paints
 * one selected position red. filter builds filterList, which getCount and getItem read when it is
 * present; otherwise they read the full list. setData replaces the full list and clears the
 * filter.
 */
package com.fenleno.residegather.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenleno.residegather.activity.R;

import java.util.ArrayList;

public class CodeTableAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private ArrayList<CodeTableData> mAdministrativeList;// 行政代码列表
	/**
	 * A position in the displayed list, or -1 for none; filtering does not adjust it, so after a
	 * filter it may point at a different item.
	 */
	private int mSelectedItem;

	public CodeTableAdapter(Context context,
			ArrayList<CodeTableData> administrativeList) {
		mLayoutInflater = LayoutInflater.from(context);
		mAdministrativeList = administrativeList;
		mSelectedItem = -1;
	}

	/** Filter: the entries shown once filter has been called; null shows the whole list. */
	private ArrayList<CodeTableData> filterList;

	public void filter(String charText) {
		filterList = new ArrayList<CodeTableData>();
		// An empty or null query still creates filterList holding every entry, so the adapter
		// stays in filtered mode until setData.
		if (TextUtils.isEmpty(charText)) {
			filterList.addAll(mAdministrativeList);
		} else {
			for (CodeTableData d : mAdministrativeList) {
				// The match is a case-sensitive substring test on the full name, although rows
				// show the abbreviation.
				if (d.getName().contains(charText))
					filterList.add(d);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Only swaps the list reference and drops the filter, so the caller must call
	 * notifyDataSetChanged for the view to update.
	 */
	public void setData(ArrayList<CodeTableData> administrativeList) {
		mAdministrativeList = administrativeList;
		filterList = null;
	}

	@Override
	public int getCount() {
		return (filterList != null ? filterList : mAdministrativeList).size();
	}

	@Override
	public Object getItem(int position) {
		return (filterList != null ? filterList : mAdministrativeList).get(position);
	}

	@Override
	public long getItemId(int position) {
		// IDs are positions, so the same item gets a new ID when the filter changes.
		return position;
	}

	public int getSelectItem() {
		return mSelectedItem;
	}

	public void setSelectItem(int item) {
		mSelectedItem = item;
	}

	public void invalidItem() {
		// -1 never equals a position, so no row is painted red.
		mSelectedItem = -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.multilistview_item, null);
			holder.imageview = convertView
					.findViewById(R.id.imageview);
			holder.textview = convertView.findViewById(R.id.textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 显示简称
		holder.textview.setText(((CodeTableData) getItem(position))
				.getAbbreviation());
		holder.imageview.setVisibility(View.GONE);

		// The color is set in both branches because a recycled view keeps the previous row's
		// color.
		if (position == mSelectedItem)
			holder.textview.setTextColor(Color.RED);
		else
			holder.textview.setTextColor(Color.BLACK);
		return convertView;
	}

	private final class ViewHolder {
		ImageView imageview;
		TextView textview;
	}
}
