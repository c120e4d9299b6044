/*
 * Callbacks from CodeTableView: a row tap with its level 0 to 2, and the confirmed result.
 */
package com.fenleno.residegather.view;

public interface OnCodeTableListener {

	// 第几个下标点击的时候
	public void onCodeTableItemClick(int selectTag, CodeTableData ctd,
			CodeTableView ctv);

	// 此条目返回数据
	public void onCodeTableClick(CodeTableData ctd);

}
