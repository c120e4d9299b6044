/*
 * Drives a two-level picker from the feature code table. The first list holds the top-level codes,
 * and the second list shows the children of whichever top-level code was last chosen, starting
 * with the first one.
 */
package com.fenleno.residegather.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class TMTZ1_CodeTable extends CodeTableManager {
    private ArrayList<CodeTableData> mFirstDataList;
    private ArrayList<CodeTableData> mSecondDataList;
    private HashMap<String, ArrayList<CodeTableData>> mSecondHashMap;
    private ReadCodeTable rct;

    public TMTZ1_CodeTable(Context context, String sFileName) {
        rct = ReadCodeTableFactory.createCodeTable(context, sFileName);
        rct.readFile();
        mFirstDataList = rct.getDataList();
        // The cast holds only for tables whose name starts with TMTZ, since only those get the
        // feature parser from the factory.
        mSecondHashMap = ((TMTZ1_Analysis)rct).getHashMap();
        // Assumes the table has at least one top-level entry; the lookup gives null when that code
        // has no children.
        mSecondDataList = mSecondHashMap.get(mFirstDataList.get(0).getCode());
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

    @Override
    public void setData(Context context, int position, CodeTableData data, CodeTableView ctv) {
        // Only a click in the first column reloads the second; a click in the second column
        // changes nothing here.
        if (position == 0) {
            mSecondDataList = mSecondHashMap.get(data.getCode());
            ctv.setSecondData(mSecondDataList, 0);
        }

    }
}
