/*
 * Turns each regex match of a code-table line into one row, with group 1 as the code and group 2
 * as both name and abbreviation; every match in the line is added and true is always returned.
 */
package com.fenleno.residegather.view;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * 主要完成对一级数据的解析
 */
public class Default_Analysis extends ReadCodeTable {

	public Default_Analysis(InputStream inputStream) {
		super(inputStream);
	}

	@Override
	protected boolean matcherLine(Matcher m) {
		while (m.find()) {
			CodeTableData cta = new CodeTableData();
			cta.setCode(m.group(1));
			cta.setAbbreviation(m.group(2));
			cta.setName(m.group(2));
			mCodeTableDataList.add(cta);
		}
		return true;
	}

	@Override
	public ArrayList<CodeTableData> getDataList() {
		return mCodeTableDataList;
	}

}
