/*
 * Holds shared constants: the photo folder under the external storage root, two server endpoint
 * paths for submitting and querying gathered records, and a numeric code.
 */
package com.fenleno.residegather;

import android.os.Environment;

/**
 * 通用常量类
 */
public class Config {

	/** SD卡根目录创建文件夹的名字 **/
	public static final String photoFilePath = Environment.getExternalStorageDirectory().getPath()+"/myPhotos/";
	/** 采集扫描的提交节点** **/
	public final static String DJ_URL = "jzdj/insert";
	/** 采集返录查询的提交节点 **/
	public final static String CX_URL = "jzdj/check";
	public final static int CodeBackfill = 90001;
}
