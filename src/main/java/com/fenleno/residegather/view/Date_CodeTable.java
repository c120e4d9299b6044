/*
 * Supplies the three levels of a date picker: the last 100 years counting down from the current
 * one, months 01 to 12, and day lists of 29, 30 and 31 rows built once and sharing their row
 * objects. setCodeTableData turns an eight-character yyyyMMdd code into the three start positions,
 * and setData swaps the day list shown in the view when a month is tapped. Codes are zero-padded
 * to two characters so that joining the three selected codes, as CodeTableView's D type does,
 * gives an eight-character value back.
 */
package com.fenleno.residegather.view;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Date_CodeTable extends CodeTableManager {

	/*
	 * 日期数据表
	 */
	// 初始下标
	private int firstPosition = 0;
	private int secondPosition = 0;
	private int thirdPosition = 0;

	// 所有的时间数据
	private ArrayList<CodeTableData> mFirstDataList = new ArrayList<CodeTableData>();
	private ArrayList<CodeTableData> mSecondDataList = new ArrayList<CodeTableData>();
	// 2月
	private ArrayList<CodeTableData> m29DataList = new ArrayList<CodeTableData>();
	// 4、6、9、11月
	private ArrayList<CodeTableData> m30DataList = new ArrayList<CodeTableData>();
	// 其余月份
	private ArrayList<CodeTableData> m31DataList = new ArrayList<CodeTableData>();

	// 默认三级数据是31天的数据
	private ArrayList<CodeTableData> mThirdDataList;

	public Date_CodeTable() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.CHINA);
		// The year comes from formatting the current date with pattern yyyy; if that gives Y, row
		// 0 is Y and row 99 is Y-99.
		int year = Integer.parseInt(sdf.format(new Date()));

		// 填充第一级数据: 从今年起往前100年
		for (int i = 0; i < 100; i++) {
			CodeTableData ctd = new CodeTableData();
			ctd.setName((year-i)+"年");
			ctd.setAbbreviation((year-i)+"年");
			ctd.setCode((year-i)+"");
			mFirstDataList.add(ctd);
		}
		//填充第二级数据: 从1到12
		for (int i = 1; i < 13; i++) {
			CodeTableData ctd = new CodeTableData();
			// Padding keeps month and day codes two characters long, which the fixed substrings in
			// setCodeTableData rely on; month 3 becomes code "03" with name "03月".
			if(i<10){
				ctd.setName("0"+i + "月");
				ctd.setAbbreviation("0"+i + "月");
				ctd.setCode("0"+i);
			}else{
				ctd.setName(i + "月");
				ctd.setAbbreviation(i + "月");
				ctd.setCode(i+"");
			}
			mSecondDataList.add(ctd);
		}
		//填充第三级数据：从1到31
		for (int i = 1; i < 32; i++) {
			CodeTableData ctd = new CodeTableData();
			if(i<10){
				ctd.setName("0"+i + "日");
				ctd.setAbbreviation("0"+i + "日");
				ctd.setCode("0"+i);
			}else{
				ctd.setName(i + "日");
				ctd.setAbbreviation(i + "日");
				ctd.setCode(i+"");
			}
			
			//分月填充
			if(i<30){// 1~29
				m29DataList.add(ctd);
				m30DataList.add(ctd);
				m31DataList.add(ctd);
			}else if(i<31){//30
				m30DataList.add(ctd);
				m31DataList.add(ctd);
			}else{
				m31DataList.add(ctd);
			}
		}
		// 选择默认
		mThirdDataList = m31DataList;
	}

	// 设置选中数据的项目
	@Override
	public void setCodeTableData(CodeTableData ctd) {
		// Example: "19900507" splits into "1990", "05" and "07", giving secondPosition 4,
		// thirdPosition 6 and firstPosition Y-1990 when 1990 lies in the 100-year range. A part
		// with no match keeps its previous position, 0 at first; null and codes of other lengths
		// change nothing.
		if (ctd != null&&ctd.getCode().length()==8) {
			String code = ctd.getCode();
			String year = code.substring(0,4);
			String month = code.substring(4,6);
			String day = code.substring(6,8);
			//查询到下标
			for(int i =0 ;i<mFirstDataList.size();i++){
				if(mFirstDataList.get(i).getCode().equals(year)){
					firstPosition = i;
					break;
				}
			}
			for(int i =0 ;i<mSecondDataList.size();i++){
				if(mSecondDataList.get(i).getCode().equals(month)){
					secondPosition = i;
					break;
				}
			}
			for(int i =0 ;i<mThirdDataList.size();i++){
				if(mThirdDataList.get(i).getCode().equals(day)){
					thirdPosition = i;
					break;
				}
			}
		}
	}

	@Override
	public int getFirstPosition() {
		return firstPosition;
	}

	@Override
	public int getSecondPosition() {
		return secondPosition;
	}

	@Override
	public int getThirdPosition() {
		return thirdPosition;
	}

	@Override
	public ArrayList<CodeTableData> getFirstData() {
		return mFirstDataList;
	}

	@Override
	public ArrayList<CodeTableData> getSecondData() {
		return mSecondDataList;
	}

	@Override
	public ArrayList<CodeTableData> getThirdData() {
		return mThirdDataList;
	}

	@Override
	public void setData(Context context,int selectTag,CodeTableData ctd,
			CodeTableView ctv) {
		// Tag 1 is the month level; its code is parsed as a number, e.g. "04" gives 4 and the view
		// gets the 30-day list, February gets 29 rows and the rest 31. Other tags add nothing
		// beyond the base class.
		super.setData(context,selectTag,ctd,ctv);
		//选择第几个
		if(selectTag == 1){
			//月份发生改变
			int month = Integer.parseInt(ctd.getCode());
			//二月
			if(month == 2){
				//设置填充不同的第三级数据
				ctv.setThirdData(m29DataList);
			}else if(month == 4 || month == 6 || month == 9 || month == 11){
				ctv.setThirdData(m30DataList);
			}else{
				ctv.setThirdData(m31DataList);
			}
		}
	}

}
