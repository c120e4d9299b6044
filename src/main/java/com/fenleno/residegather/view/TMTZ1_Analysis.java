/*
 * Splits a feature code table into two levels. Codes of one or two digits become top-level entries
 * in the shared list, and longer codes are grouped under a parent prefix in a map. Callers read
 * the top level from getDataList and the children from getHashMap, after readFile has filled both.
 */
package com.fenleno.residegather.view;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;

/**
 * 文件描述：解析 特殊特征代码 （用于特征-特征 弹出框的 构件）
 */
public class TMTZ1_Analysis extends ReadCodeTable {
    /**
     * Keyed by the parent code prefix; each list keeps its children in file order.
     */
    private HashMap<String, ArrayList<CodeTableData>> mSecondHashMap;

    public TMTZ1_Analysis(InputStream inputStream) {
        super(inputStream);
        mSecondHashMap = new HashMap<>();
    }

    @Override
    protected boolean matcherLine(Matcher matcher) {
        while (matcher.find()) {
            String group1 = matcher.group(1);
            CodeTableData data = new CodeTableData();
            data.setAbbreviation(matcher.group(2));
            data.setName(matcher.group(2));
            data.setCode(matcher.group(1));
            // A code of exactly one or two digits is a parent; anything else, including codes with
            // letters, is treated as a child.
            if (group1.matches("^\\d{1,2}$")) {
                mCodeTableDataList.add(data);
            } else {
                String key;
                // A three-digit code such as 105 is filed under 1, while a four-digit code such as
                // 1203 is filed under 12; codes longer than four characters also use their first
                // two.
                if (group1.length() == 3) {
                    key = group1.substring(0, 1); // 取一位
                } else {
                    key = group1.substring(0, 2);
                }
                ArrayList<CodeTableData> dataList = mSecondHashMap.get(key);
                if (dataList == null) {
                    dataList = new ArrayList<>();
                    mSecondHashMap.put(key, dataList);
                }
                dataList.add(data);
            }
        }
        return true;
    }

    @Override
    public ArrayList<CodeTableData> getDataList() {
        return mCodeTableDataList;
    }

    public HashMap<String, ArrayList<CodeTableData>> getHashMap() {
        return mSecondHashMap;
    }

}
