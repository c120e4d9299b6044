/*
 * Loads a one-level code table at construction: the factory picks a reader for the file name, the
 * file is read at once, and its list becomes the first level. The second and third levels are
 * null, so CodeTableView's message 0 fills only the first list.
 */
package com.fenleno.residegather.view;

import android.content.Context;

import java.util.ArrayList;

public class Default_CodeTable extends CodeTableManager {

	//只读取一级码表
	private ReadCodeTable rct;
	//定义第一级码表数据
	private ArrayList<CodeTableData> mFirstDataList;
	
	public Default_CodeTable(Context context,String sFileName){
		rct = ReadCodeTableFactory.createCodeTable(context,sFileName);
		//读取文件
		rct.readFile();
		mFirstDataList = rct.getDataList();
	}
	
	@Override
	public ArrayList<CodeTableData> getFirstData() {
		return mFirstDataList;
	}

	@Override
	public ArrayList<CodeTableData> getSecondData() {
		return null;
	}

	@Override
	public ArrayList<CodeTableData> getThirdData() {
		return null;
	}

}
