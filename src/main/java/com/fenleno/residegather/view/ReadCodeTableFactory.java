/*
 * Opens a code table text file from the app assets under mobilePolice/dmb and picks a parser
 * subclass by the table name. It returns null when the file cannot be opened, so callers must
 * check the result before calling readFile.
 */
package com.fenleno.residegather.view;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * 文件描述：创建编码表解析的工厂类
 */
public class ReadCodeTableFactory {

    static ReadCodeTable createCodeTable(Context context, String path) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("mobilePolice/dmb/" + path + ".txt");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (inputStream == null) {
            return null;
        }

        if (path.startsWith("XZQH")) {
            // Only XZQH-00 gets the province parser; any other XZQH name, such as a base name plus
            // -13, is read as a city and area table.
            if (path.matches("XZQH-0{2}")) {
                return new Provinces(inputStream);// 省级解析器
            } else {
                return new CitiesAndAreas(inputStream, path);// 市、县级解析器
            }
        } else if (path.startsWith("TMTZ")) {
            return new TMTZ1_Analysis(inputStream);
        } else if (path.equals("WBMC")) {
            return new WBDM_Analysis(inputStream);
        }

        return new Default_Analysis(inputStream); // 默认解析器
    }

}
