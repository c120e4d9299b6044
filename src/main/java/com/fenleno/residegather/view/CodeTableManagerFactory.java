/*
 * Picks a CodeTableManager subclass from the table name by testing prefixes XZQH, TMTZ, then
 * RZLG/WBMC/LGDW, then names ending in RQ or SJ, and falls back to Default_CodeTable. The first
 * test that matches wins.
 */
package com.fenleno.residegather.view;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * CodeTableManager生成器
 *
 */
public class CodeTableManagerFactory {
	/**
	 * 根据表名生成CodeTableManager
	 */
	public static CodeTableManager createCodeTableManager(Context context, String tablename){
		CodeTableManager ctm = null;
		
		// 以XZQH开头的表
		if (tablename.startsWith("XZQH")) {
			// Every XZQH-prefixed table is opened under the fixed name "XZQH", so any suffix is
			// ignored.
			ctm = new XZQH_CodeTable(context, "XZQH");
		}
        // 以TMTZ开头的表
        else if (tablename.startsWith("TMTZ")) {
            ctm = new TMTZ1_CodeTable(context, tablename);
        }
		// 以RZLG,WBMC,LGDW开头的表
		else if (tablename.startsWith("RZLG") 
				|| tablename.startsWith("WBMC") || tablename.startsWith("LGDW")) {
			ctm = new XZQH_LG_WB(context, tablename);
		} else {
			// 以RQ或SJ结尾的按日期/时间处理
			String reg = "(.*RQ$)|(.*SJ$)";
			Pattern p = Pattern.compile(reg);
			Matcher m = p.matcher(tablename);
			// matches() needs the whole name to fit, so "ABCRQ" matches and "RQABC" does not.
			if (m.matches()) {
				ctm = new Date_CodeTable();
			} else {
				ctm = new Default_CodeTable(context, tablename);
			}
		}
		
		return ctm;
	}
}
