/*
 * Keeps application-wide state for the app. Every activity registered through addActivity is held
 * so that exit can finish them all. It also holds the area and ethnicity lookup lists, which
 * screens read through the getters after some other code has set them.
 */
package com.fenleno.residegather;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.fenleno.residegather.model.Police;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ResideGatherApp extends Application {

	private static final String TAG = "ResideGatherApp";

	/**
	 * Activities are only ever added to this list, so finished ones stay referenced until exit
	 * runs.
	 */
	private List<Activity> mList = new LinkedList<Activity>();

	/**高点对应的值**/
	public static String dmbValue = "";

	public void addActivity(Activity activity) {
		mList.add(activity);
	}

	/**
	 * Finishes each registered activity that is not already finishing. The process is then ended
	 * in finally, so it still terminates if finishing one of them throws.
	 */
	public void exit() {
		try {
			for (Activity activity : mList) {
				if (activity != null && !activity.isFinishing()) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.exit(0);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "进入全局处理类...");
	}

	public ArrayList<Police> getGaList() {
		return gaList;
	}

	public void setGaList(ArrayList<Police> gaList) {
		this.gaList = gaList;
	}

	private ArrayList<Police> gaList;  //行政区划ga
	private ArrayList<Police> mzList;  //民族

	public ArrayList<Police> getMzList() {
		return mzList;
	}

	public void setMzList(ArrayList<Police> mzList) {
		this.mzList = mzList;
	}

}
