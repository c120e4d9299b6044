/*
 * Parses the province-level code table. Each regex match yields a code and a full name, and each
 * entry gets a short form: regions with long official names take it from a fixed map, and the rest
 * have 省 and 市 removed. While entries are added, the first name that contains the primary province
 * name fixes the position later used as the default selection in the province column.
 */
package com.fenleno.residegather.view;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;

/**
 * 文件描述：解析省级行政区划代码
 */
public class Provinces extends ReadCodeTable {
    private final String primaryProvince = "河北";
    /**
     * Keeps the first match only: once set, a later name that also contains the primary province
     * cannot move the position.
     */
    private boolean hasProvince = false;
    /**
     * Stays 0 when no name contains the primary province, so the first entry then becomes the
     * default.
     */
    private int position = 0;
    private HashMap<String, String> provinceHashMap;

    public Provinces(InputStream inputStream) {
        super(inputStream);
        provinceHashMap = new HashMap<>();
        provinceHashMap.put("内蒙古自治区", "内蒙古");
        provinceHashMap.put("广西壮族自治区", "广西");
        provinceHashMap.put("西藏自治区", "西藏");
        provinceHashMap.put("宁夏回族自治区", "宁夏");
        provinceHashMap.put("新疆维吾尔自治区", "新疆");
        provinceHashMap.put("香港特别行政区", "香港");
        provinceHashMap.put("澳门特别行政区", "澳门");
    }

    @Override
    protected boolean matcherLine(Matcher matcher) {
        while (matcher.find()) {
            // 遇到代码 662100 时停止解析
            if ("662100".equals(matcher.group(1))) {
                break;
            }
            CodeTableData administrativeData = new CodeTableData();
            administrativeData.setCode(matcher.group(1));
            administrativeData.setName(matcher.group(2));
            if (provinceHashMap.containsKey(matcher.group(2))) {
                administrativeData.setAbbreviation(provinceHashMap.get(matcher.group(2)));
            } else {
                // replaceAll drops every 省 or 市 anywhere in the name, not just at the end; for
                // example a name ending in 省 loses that last character.
                administrativeData.setAbbreviation(matcher.group(2).replaceAll("(省)|(市)", ""));
            }
            mCodeTableDataList.add(administrativeData);
            if (!hasProvince && matcher.group(2).contains(primaryProvince)) {
                // The index is taken right after the add, so it points at the entry just created.
                position = mCodeTableDataList.size() - 1;
                hasProvince = true;
            }
        }
        return true;
    }

    /**
     * 获取默认省份在列表中所处的位置
     *
     * @return 省份在列表中的位置
     */
    public int getProvincePosition() {
        return position;
    }

    @Override
    public ArrayList<CodeTableData> getDataList() {
        return mCodeTableDataList;
    }
}
