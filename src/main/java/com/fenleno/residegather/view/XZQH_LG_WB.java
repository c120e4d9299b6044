/*
 * Loads a two-column picker from two asset tables, both read in full at construction. The first
 * column comes from the table name with _XZQH appended and the second from the table name itself.
 * There is no third level, and nothing in this class narrows the second column by the first
 * column's choice.
 */
package com.fenleno.residegather.view;

import android.content.Context;

import java.util.ArrayList;

/**
 * 文件描述：两级代码表，第一级为行政区划，第二级为对应代码
 */
public class XZQH_LG_WB extends CodeTableManager {
    private ReadCodeTable rct_fir;
    private ArrayList<CodeTableData> mFirstDataList;
    private ReadCodeTable rct_sec;
    private ArrayList<CodeTableData> mSecondDataList;

    public XZQH_LG_WB(Context context, String sFileName) {
        // The factory returns null when an asset is missing, so both files must exist before
        // construction.
        rct_fir = ReadCodeTableFactory.createCodeTable(context, sFileName + "_XZQH");
        rct_fir.readFile();
        mFirstDataList = rct_fir.getDataList();
        rct_sec = ReadCodeTableFactory.createCodeTable(context, sFileName);
        rct_sec.readFile();
        mSecondDataList = rct_sec.getDataList();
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
        return null;
    }
}
