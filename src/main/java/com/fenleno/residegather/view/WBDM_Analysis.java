/*
 * Parses the external code table, where each match carries an administrative division code, an
 * item code and a name. The name also serves as the abbreviation, and the division code is stored
 * in its own field.
 */
package com.fenleno.residegather.view;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * 文件描述：解析 外部代码片段
 */
public class WBDM_Analysis extends ReadCodeTable {

    public WBDM_Analysis(InputStream inputStream) {
        super(inputStream);
    }

    @Override
    protected boolean matcherLine(Matcher matcher) {
        while (matcher.find()) {
            CodeTableData data = new CodeTableData();
            // Group 2, not group 1, is the item code; group 1 goes to the division field.
            data.setCode(matcher.group(2));
            data.setAbbreviation(matcher.group(3));
            data.setName(matcher.group(3));
            data.setmWbXzqh(matcher.group(1));
            mCodeTableDataList.add(data);
        }
        return true;
    }

    @Override
    public ArrayList<CodeTableData> getDataList() {
        return mCodeTableDataList;
    }

}
