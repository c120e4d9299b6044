/*
 * Builds the three-level administrative division picker. Construction reads the province table,
 * picks the default province, loads that province's cities together with a map of their areas, and
 * fills the third column with the areas of the first city. After that, setData reloads the city
 * column when a province is clicked and the area column when a city is clicked, each time with a
 * blank entry first. A missing file or a short code makes an init step return false early, and the
 * affected columns stay null.
 */
package com.fenleno.residegather.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 文件描述：行政区划解析
 */
public class XZQH_CodeTable extends CodeTableManager {
    private ArrayList<CodeTableData> mFirstDataList;
    private ArrayList<CodeTableData> mSecondDataList;
    private ArrayList<CodeTableData> mThirdDataList;
    /**
     * Maps the city part of a code, its third and fourth digits, to that city's areas; it is
     * replaced whenever a province with cities is loaded.
     */
    private HashMap<String, ArrayList<CodeTableData>> mThirdHashMap;
    private ReadCodeTable rct;
    /**
     * Index of the default province in the first list; stays -1 until initCityAndArea runs.
     */
    private int firstPosition = -1;
    /**
     * Base table name; the province table adds -00 and a city table adds - plus the two-digit
     * province code.
     */
    private String mFileName;

    public XZQH_CodeTable(Context context, String sFileName) {
        this.mFileName = sFileName;
        initProvince(context);
    }

    @Override
    public boolean isXZQH() {
        return true;
    }

    private boolean initProvince(Context context) {
        // The instanceof check also covers a null result from the factory, which occurs when the
        // asset is missing.
        rct = ReadCodeTableFactory.createCodeTable(context, this.mFileName + "-00");
        if (!(rct instanceof Provinces)) {
            return false;
        }
        rct.readFile();
        this.mFirstDataList = rct.getDataList();
        this.initCityAndArea(context);
        this.initArea();
        return true;
    }

    private boolean initCityAndArea(Context context) {
        firstPosition = ((Provinces) rct).getProvincePosition();
        // An empty province list makes get throw here rather than return false.
        CodeTableData administrativeData = rct.getDataList().get(firstPosition);
        if (administrativeData == null) {
            return false;
        }
        String code;
        try {
            // A province code such as 130000 gives 13, so the city table for the base name plus
            // -13 is read next.
            code = administrativeData.getCode().substring(0, 2);
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
        ReadCodeTable mc = ReadCodeTableFactory.createCodeTable(context, mFileName + "-" + code);
        if (!(mc instanceof CitiesAndAreas)) {
            return false;
        }
        ((CitiesAndAreas) mc).setCodeTableData(this.mFirstDataList.get(firstPosition));
        mc.readFile();
        this.mSecondDataList = ((CitiesAndAreas) mc).getDataList();
        this.mThirdHashMap = ((CitiesAndAreas) mc).getArea();

        return true;
    }

    private boolean initArea() {
        try {
            // For a first city code such as 130100 the key is 01. Any exception, including one
            // caused by a null list from a failed earlier step, leaves the third column unset and
            // returns false.
            this.mThirdDataList = this.mThirdHashMap.get(mSecondDataList.get(0).getCode().substring(2, 4));
        } catch (IndexOutOfBoundsException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public ArrayList<CodeTableData> getFirstData() {
        return mFirstDataList;
    }

    @Override
    public int getFirstPosition() {
        return firstPosition;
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
    public void setData(Context context, int position, CodeTableData data,
                        CodeTableView ctv) {
        CodeTableData mctd = new CodeTableData();
        mctd.setAbbreviation("");
        mctd.setCode("");
        mctd.setName("");
        // The length checks guard the substring calls: a province code needs at least two digits
        // and a city code at least four.
        if (position == 0 && data.getCode() != null && data.getCode().length() > 1) {
            // 取前两位代码
            ReadCodeTable mc = ReadCodeTableFactory.createCodeTable(context,
                    mFileName + "-" + data.getCode().substring(0, 2));
            ((CitiesAndAreas) mc).setCodeTableData(data);
            mc.readFile();

            // A province with no cities clears both lower columns.
            if ((mc.getDataList() == null || mc.getDataList().size() == 0)) {
                ctv.setSecondData(null);
                ctv.setThirdData(null);
            } else {
                ArrayList<CodeTableData> l = new ArrayList<>();
                // The blank entry heads each reloaded list, so the user can choose no city or no
                // area.
                l.add(mctd);
                l.addAll(mc.getDataList());
                ctv.setSecondData(l, 0);
                // The area map is swapped only when the new province has cities, so later city
                // clicks look up that province's areas.
                this.mThirdHashMap = ((CitiesAndAreas) mc).getArea();
            }
        } else if (position == 1 && data.getCode() != null && data.getCode().length() > 3) {
            // 取三四位代码
            ArrayList<CodeTableData> tmp = mThirdHashMap.get(data.getCode().substring(2, 4));
            if (tmp != null && tmp.size() != 0) {
                ArrayList<CodeTableData> l = new ArrayList<>();
                l.add(mctd);
                l.addAll(tmp);
                ctv.setThirdData(l, 0);
            }
        }
    }
}
