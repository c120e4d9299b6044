/*
 * Checks an ID number and an 11-digit phone number typed by the user, posts them as the form
 * fields sfzh and lxdh to Config.CX_URL on a background task, and shows one of two dialog layouts
 * or a toast depending on the reply. The query button is unclickable while a check or request is
 * in progress and is made clickable again on every path that ends one, which keeps a single task
 * running at a time.
 */
package com.fenleno.residegather.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenleno.residegather.Config;
import com.fenleno.residegather.R;
import com.fenleno.residegather.ResideGatherApp;
import com.fenleno.residegather.model.JsonBean;
import com.fenleno.residegather.util.Comon;
import com.fenleno.residegather.util.ResideGatherHttp;
import com.fenleno.residegather.util.TaskParams;
import com.fenleno.residegather.util.TaskResult;

public class QueryActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "QueryActivity";
	private Button btn_back;
	private Button btn_query;
	private Activity mActivity;
	private ResideGatherApp mApplication;
	private EditText et_sfzh;
	private EditText et_lxdh;
	private String sfzh;
	private String lxdh;
	private ContentTask task;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query);
		Log.d(TAG, "进入 查询页面...");
		mApplication = (ResideGatherApp) getApplication();
		mApplication.addActivity(this);
		mActivity = this;
		initView();
		setListener();
	}
	private void setListener() {
		btn_back.setOnClickListener(this);
		btn_query.setOnClickListener(this);
	}
	private void initView() {
		btn_back = findViewById(R.id.btn_back);
		btn_query = findViewById(R.id.btn_query);
		btn_query.setClickable(true);
		et_sfzh = findViewById(R.id.et_sfzh);
		et_lxdh = findViewById(R.id.et_lxdh);
	}
	public void onClick(View v) {
		if(v==btn_back){
			finish();
		}
		if(v==btn_query){
			// Disabled before validation so repeated taps cannot start a second task; each failing
			// branch below, and onPostExecute, re-enable it.
			btn_query.setClickable(false);
			sfzh = et_sfzh.getText().toString().trim();
			lxdh = et_lxdh.getText().toString().trim();
			// trim never returns null, so the length tests alone decide whether a field is empty.
			if(sfzh!=null&&sfzh.length()>0&&lxdh!=null&&lxdh.length()>0){
				String state = Comon.checkSFZH(sfzh);
				// checkSFZH returns this exact text only when the number passes; any other return
				// value is itself the error message shown in the toast.
				if("输入正确".equals(state)){
					// Both rules must hold: a 10-digit number, or one containing a dash, fails and
					// keeps the user on this page.
					if(Comon.checkDigital(lxdh)&&lxdh.length()==11){
						uploadData();
					}else{
						Toast.makeText(mActivity, "手机号码不对", Toast.LENGTH_SHORT).show();
						btn_query.setClickable(true);
					}
				}else{
					Toast.makeText(mActivity, state, Toast.LENGTH_SHORT).show();
					btn_query.setClickable(true);
				}
			}else{
				Toast.makeText(mActivity, "身份证号或手机号码不能为空...", Toast.LENGTH_SHORT).show();
				btn_query.setClickable(true);
			}
		}
	}
	private void uploadData() {
		// A fresh task per query, since an AsyncTask instance can be executed only once.
		task = new ContentTask();
		TaskParams params = new TaskParams();
		params.putEntity("sfzh", sfzh);
		params.putEntity("lxdh", lxdh);
		task.execute(params);
	}
	private void setDialog(View view) {
		// Both buttons only dismiss the dialog; the inflated layout needs views with the ids
		// exitBtn0 and exitBtn1.
		final Dialog dialog = new AlertDialog.Builder(mActivity).setView(view).show();
		view.findViewById(R.id.exitBtn0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.exitBtn1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	class ContentTask extends AsyncTask<TaskParams, Object,TaskResult>{

		@Override
		protected TaskResult doInBackground(TaskParams... params) {
			// Stays FAILED when the reply parses to null or carries a status other than 0; any
			// exception, including an HTTP status of 300 or more raised by ResideGatherHttp.post,
			// becomes IO_ERROR.
			TaskResult result = TaskResult.FAILED;
			String sRecv;
			try { 
				sRecv = ResideGatherHttp.post(Config.CX_URL, params[0]); 
				System.out.println(sRecv);
				Gson gson = new Gson();
				JsonBean mJsonBean = gson.fromJson(sRecv, JsonBean.class);
				if(mJsonBean!=null&&mJsonBean.getStatus()==0){
					result =TaskResult.OK;
				}
			}  catch (Exception e) {
				e.printStackTrace(); 
				result = TaskResult.IO_ERROR;
			}
			return result;
		}

		@Override
		protected void onPostExecute(TaskResult result) {
			super.onPostExecute(result);
			btn_query.setClickable(true);
			// A page closed while the query ran has no window for the answer.
			if(isFinishing()){
				return;
			}
			// OK shows the dialog layout, FAILED the dialog1 layout, and IO_ERROR or any other
			// value a network-error toast.
			if(result == TaskResult.OK){
				View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog, null);
				setDialog(view);
			}else if(result == TaskResult.FAILED){
				View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog1, null);
				setDialog(view);
			}else{
				Toast.makeText(mActivity, "网络异常!", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
