/*
 * Base for code tables that supply up to three levels of entries. Subclasses must provide the
 * three lists; the other hooks default to doing nothing, false or position 0.
 */
package com.fenleno.residegather.view;

import android.content.Context;

import java.util.ArrayList;

abstract public class CodeTableManager
{
	// 是否是行政区域
	public boolean isXZQH()
	{
		return false;
	}

	public void setData(Context context, int position, CodeTableData codeTableData,
			CodeTableView baseView)
	{
	}

	/**
	 * 第一级数据
	 */
	public abstract ArrayList<CodeTableData> getFirstData();

	/**
	 * 第二级数据
	 */
	public abstract ArrayList<CodeTableData> getSecondData();

	/**
	 * 第三级数据
	 */
	public abstract ArrayList<CodeTableData> getThirdData();

	/**
	 * 第一级的显示位置
	 */
	public int getFirstPosition()
	{
		// Each level starts at its first entry unless a subclass overrides this.
		return 0;
	}

	/**
	 * 第二级的显示位置
	 */
	public int getSecondPosition()
	{
		return 0;
	}

	public int getThirdPosition()
	{
		return 0;
	}

	public void setCodeTableData(CodeTableData codeTableData)
	{
	}

}
