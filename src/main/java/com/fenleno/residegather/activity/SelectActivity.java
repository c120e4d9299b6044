/*
 * Picker list whose contents depend on the int extra type: 1 shows the application's GaList, 2
 * reads the asset named by the code extra plus .txt, and 3 shows the application's MzList. Tapping
 * a row finishes the page with RESULT_OK and that row's code and value as the extras jlxCode and
 * jlxName.
 */
package com.fenleno.residegather.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenleno.residegather.R;
import com.fenleno.residegather.ResideGatherApp;
import com.fenleno.residegather.model.Police;
import com.fenleno.residegather.util.Comon;
import com.fenleno.residegather.util.SelectAdapter;

import java.util.ArrayList;

public class SelectActivity extends Activity implements AdapterView.OnItemClickListener{
	private ListView mList;
	private ArrayList<Police> gaList;
	public static final int ONE = 1;
	private static final String TAG = "JLXSelectActivity";
	private Activity mActivity;
	private int type;
	private ResideGatherApp mApplication;
	private TextView tv_title;
	private String code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select);
		Log.d(TAG, "进入区域选择页面...");
		mActivity = this;
		initView();
		// Must follow initView, because it writes into tv_title and mList.
		initData();
		mList.setOnItemClickListener(this);
	}
	private void initData() {
		mApplication = (ResideGatherApp) getApplication();
		Intent intent = getIntent();
		// A missing or unknown type matches no branch, so no adapter is set and gaList stays null.
		type = intent.getIntExtra("type", 0);
		code = intent.getStringExtra("code");
		if(type==1){
			tv_title.setText("请选择公安局");
			gaList = mApplication.getGaList();
			SelectAdapter mAdapter = new SelectAdapter(mActivity, gaList);
			mList.setAdapter(mAdapter);
		}else if(type==2){
			tv_title.setText("请选择派出所");
			// For example a code of 3301 loads 3301.txt; an asset that cannot be opened yields an
			// empty list because getData catches the error.
			gaList = Comon.getData(mActivity,code+".txt");
			SelectAdapter mAdapter = new SelectAdapter(mActivity, gaList);
			mList.setAdapter(mAdapter);
		}else if(type==3){
			tv_title.setText("请选择民族");
			gaList = mApplication.getMzList();
			SelectAdapter mAdapter = new SelectAdapter(mActivity, gaList);
			mList.setAdapter(mAdapter);
		}
		
	}
	private void initView() {
		tv_title = findViewById(R.id.tv_title);
		mList = findViewById(R.id.listView1);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent();
		intent.putExtra("jlxCode", gaList.get(position).getCode());
		intent.putExtra("jlxName", gaList.get(position).getValue());
		mActivity.setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	public void onBackPressed() {
		// Leaving by back sets no result, so the caller receives RESULT_CANCELED and no extras.
		super.onBackPressed();
		finish();
	}
}
