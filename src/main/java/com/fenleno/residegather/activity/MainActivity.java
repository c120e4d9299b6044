/*
 * Starting screen: on creation it reads two key=value asset lists and stores them on the
 * application object, then wires two buttons that open the query and gather pages. The back key
 * opens the exit page instead of closing this one.
 */
package com.fenleno.residegather.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.fenleno.residegather.R;
import com.fenleno.residegather.ResideGatherApp;
import com.fenleno.residegather.model.Police;
import com.fenleno.residegather.util.Comon;

import java.util.ArrayList;

public class MainActivity extends Activity implements View.OnClickListener{

	private static final String TAG = "MainActivity";
	private Button btn_djcx;
	private Button btn_wydj;
	private Activity mActivity;
	private ArrayList<Police> gaList;
	private ArrayList<Police> mzList;
	private ResideGatherApp mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Log.d(TAG, "进入选择页面...");
		mApplication = (ResideGatherApp) getApplication();
		mApplication.addActivity(this);
		mActivity = this;
		// Loaded once here, the FJ.txt and MZ.txt lists are what SelectActivity later reads back
		// through getGaList and getMzList, so those picker types depend on this page having been
		// created.
		gaList = Comon.getData(mActivity,"FJ.txt");
		mzList = Comon.getData(mActivity,"MZ.txt");
		mApplication.setGaList(gaList);
		mApplication.setMzList(mzList);
		initView();
		setListener();
	}
	private void setListener() {
		btn_wydj.setOnClickListener(this);
		btn_djcx.setOnClickListener(this);
	}

	private void initView() {
		btn_djcx = findViewById(R.id.btn_djcx);
		btn_wydj = findViewById(R.id.btn_wydj);
	}

	@Override
	public void onClick(View v) {
		if(v==btn_djcx){
			Intent intent = new Intent(mActivity,QueryActivity.class);
			startActivity(intent);
		}
		if(v==btn_wydj){
			Intent intent = new Intent(mActivity,GatherActivity.class);
			startActivity(intent);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(this, ExitActivity.class);
			startActivity(intent);
			// Returning false without calling super skips the default back handling, so this page
			// stays open behind the exit page.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
