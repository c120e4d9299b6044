/*
 * Runs a form screen for gathering one resident's record. It fills defaults from the application's
 * shared lists and from a per-area station file. The user picks area, station, sex and ethnicity
 * through other screens or a dialog, takes one camera photo, and the fields are validated before
 * submitting. Each choice is held as display text plus a code in the view's tag, and the tags are
 * what get sent. Submission builds a parameter list and hands it, with the photo file, to a
 * background task that posts to the submit endpoint and parses the JSON reply; on success the
 * typed fields and the saved photo are cleared.
 */
package com.fenleno.residegather.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenleno.residegather.Config;
import com.fenleno.residegather.ResideGatherApp;
import com.fenleno.residegather.model.JsonBean;
import com.fenleno.residegather.model.Police;
import com.fenleno.residegather.util.Comon;
import com.fenleno.residegather.util.ResideGatherHttp;
import com.fenleno.residegather.util.TaskParams;
import com.fenleno.residegather.util.TaskResult;
import com.fenleno.residegather.view.TextViewListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

/**
 * 人口界面
 */

public class GatherActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "GatherActivity";
    private ResideGatherApp mApplication;
    /**
     * The same object as this, used as the context inside listeners and the inner task, where this
     * would refer to the listener or task.
     */
    private Activity mActivity;

    /**
     * Request codes for startActivityForResult.
     */
    public static final int REQUEST_AREA = 1,REQUEST_STATION = 2,REQUEST_NATIONALITY = 3,REQUEST_CAMERA=4;
    /** SD卡根目录创建文件夹的名字 **/
    private String path = Config.photoFilePath;

    /**
     * Timestamped file name of the last photo taken, without its folder.
     */
    private String name;
    /**照片**/
    private String filename;
    /**
     * Area and police-station pickers; each tag holds the selected code and the text holds its
     * name.
     */
    private TextView tv_qy,tv_pcs;
    private EditText et_sfzh,et_xm,et_xb,et_mz,et_jzdz,et_lxdh,et_gzdw,et_hjqh,et_hjxz;
    private Button btn_back,btn_send;

    /**性别 **/
    private String sex ="";

    /**区域集合 **/
    private ArrayList<Police> gaList;
    /**
     * Station list for the current area, loaded from the file named after the area code; its first
     * entry becomes the default station.
     */
    private ArrayList<Police> pcsList;

    private String xm;
    private String sfzh;
    private String jzdz;
    private String lxdh;
    private String hjqh;
    private String hjqh_desc;
    private String hjxz;
    private String gzdw;
    private ImageView iv_photo;
    /**
     * Form parameters built by uploadData and read by ContentTask on its background thread, which
     * is why the task is executed with an empty array.
     */
    private List<BasicNameValuePair> listparameter;
    /**
     * Photo file of the current submission; clearData deletes it after a successful upload.
     */
    private File mFile;
    /**
     * Reply parsed in doInBackground and read in onPostExecute; it is null when parsing yields
     * nothing.
     */
    private JsonBean mJsonBean;

    private ArrayList<Police> mzList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gather);
        Log.d(TAG, "进入采集页面...");
        // 应用对象
        mApplication=(ResideGatherApp)getApplication();
        mApplication.addActivity(this);
        mActivity = this;
        // Order matters: initData reads the area code that initView puts into tv_qy's tag, and
        // setListener needs the views that initView looked up.
        initView();
        initData();
        setListener();
    }

    private void initView() {

        tv_qy = findViewById(R.id.tv_qy);
        gaList=mApplication.getGaList();
        // The first area becomes the default. initData reads this tag, so the shared area list
        // must be set and non-empty before this screen opens.
        if (gaList != null && gaList.size() > 0) {
            tv_qy.setTag(gaList.get(0).getCode());
            tv_qy.setText(gaList.get(0).getValue());
        }
        tv_pcs = findViewById(R.id.tv_pcs);

        et_sfzh = findViewById(R.id.tv_sfzh);
        et_xm = findViewById(R.id.tv_xm);
        et_xb = findViewById(R.id.tv_xb);
        // Sex defaults to the first choice with code 1; the dialog later maps 男 to 1 and 女 to 2.
        et_xb.setText("男");// 初始化
        et_xb.setTag("1");
        et_mz = findViewById(R.id.tv_mz);
        mzList=mApplication.getMzList();
        if (mzList != null && mzList.size() > 0) {
            et_mz.setTag(mzList.get(0).getCode());
            et_mz.setText(mzList.get(0).getValue());
        }
        et_jzdz = findViewById(R.id.tv_jzdz);
        et_lxdh = findViewById(R.id.tv_lxdh);
        et_gzdw = findViewById(R.id.tv_gzdw);
        et_hjqh = findViewById(R.id.tv_hjqh);
        /**户籍区划点**/
        et_hjqh.setOnClickListener(new TextViewListener(mActivity, "Y","XZQH","行政区划"));

        // Sets a fixed starting text and code; getData reads the code from the tag, so both must
        // be set together.
        et_hjqh.setText("河北石家庄市长安区");
        et_hjqh.setTag("130102");

        et_hjxz = findViewById(R.id.tv_hjxz);
        btn_back = findViewById(R.id.btn_back);

        btn_send = findViewById(R.id.btn_sent);
        iv_photo = findViewById(R.id.iv_photo);


    }

    /**
     * Copies the trimmed field values into members for validation and upload. The registration
     * area is taken from the tag, so hjqh holds the code while hjqh_desc keeps the shown name.
     */
    private void getData() {
        xm = et_xm.getText().toString().trim();
        sfzh = et_sfzh.getText().toString().trim();
        jzdz = et_jzdz.getText().toString().trim();
        lxdh = et_lxdh.getText().toString().trim();
        gzdw = et_gzdw.getText().toString().trim();
        hjqh_desc = et_hjqh.getText().toString().trim();
        hjqh = et_hjqh.getTag().toString().trim();
        hjxz = et_hjxz.getText().toString().trim();
    }

    private void initData() {
        // The station file name is the area code plus .txt, so an area tagged with code C loads
        // C.txt. If the list is null or empty, the station field is left untouched.
        pcsList = Comon.getData(mActivity, tv_qy.getTag().toString().trim() + ".txt");
        if (pcsList != null && pcsList.size() > 0) {
            tv_pcs.setTag(pcsList.get(0).getCode());
            tv_pcs.setText(pcsList.get(0).getValue());
        }
    }
    private void setListener() {
        tv_qy.setOnClickListener(this);
        tv_pcs.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        et_xb.setOnClickListener(this);
        et_mz.setOnClickListener(this);
        iv_photo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        // The type tells SelectActivity which list to show: 1 for areas, 2 for stations, 3 for
        // ethnicities. Only the station request also passes the current area code.
        case R.id.tv_qy:

            intent = new Intent(mActivity, SelectActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("code", "");
            startActivityForResult(intent, REQUEST_AREA);
            break;

        case R.id.tv_pcs:
            intent = new Intent(mActivity, SelectActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("code", tv_qy.getTag().toString());
            startActivityForResult(intent, REQUEST_STATION);
            break;

        case R.id.tv_xb:
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle("请选择性别：");

            // Nothing is preselected (-1). The picked text is kept in sex, which keeps its value
            // between openings of the dialog.
            builder.setSingleChoiceItems(new String[] { "男", "女" }, -1,
                                         new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 1) {
                        sex = "女";
                    } else {
                        sex = "男";
                    }
                }
            });

            builder.setPositiveButton("确定",
                                      new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Applies whatever sex holds. If the user confirms without ever picking, sex
                    // is still empty, so both text and tag become empty. If an earlier pick
                    // exists, confirming without a new one reapplies that pick.
                    et_xb.setText(sex);
                    if (sex.equals("男")) {
                        et_xb.setTag("1");
                    } else if (sex.equals("女")) {
                        et_xb.setTag("2");
                    } else {
                        et_xb.setTag("");
                    }
                    dialog.cancel();
                }
            });

            builder.setNegativeButton("取消",
                                      new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            // Showing a dialog while the activity is finishing can throw, so it is skipped in that
            // case and any remaining error is only logged.
            if(!isFinishing()){
                try {
                    builder.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        case R.id.tv_mz:
            intent = new Intent(mActivity, SelectActivity.class);
            intent.putExtra("type", 3);
            intent.putExtra("code", "");
            startActivityForResult(intent, REQUEST_NATIONALITY);
            break;

        case R.id.iv_photo:
            //针对删除图片
            if (filename != null && filename.length() > 0) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
                dialog.setTitle("提示信息");
                dialog.setMessage("确定删除图片?");
                dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 删除图片
                        deletePicture(iv_photo, filename);
                        filename = "";
                    }
                });
                dialog.setNegativeButton("取消", null);
                if(!isFinishing()){
                    try {
                        dialog.create().show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // The camera's result comes back in onActivityResult under REQUEST_CAMERA.
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, REQUEST_CAMERA);
            }
            break;

        case R.id.btn_sent:
            getData();
            // Every text field, the registration-area code and a saved photo path are required.
            // Sex, ethnicity, area and station are not checked here.
            if (xm != null && xm.length() > 0 && sfzh != null
                && sfzh.length() > 0 && jzdz != null && jzdz.length() > 0
                && hjqh != null && hjqh.length() > 0 && hjxz != null
                && hjxz.length() > 0 && lxdh != null && lxdh.length() > 0 && filename != null
                && filename.length() > 0
                && gzdw != null && gzdw.length() > 0)
            {
                // checkSFZH returns the literal success text for a valid number; any other return
                // is a message that is shown as is.
                String state = Comon.checkSFZH(sfzh);
                if ("输入正确".equals(state)) {
                    // The phone number must be all digits and exactly 11 characters long; a
                    // 10-digit number, for example, is rejected with a toast.
                    if (Comon.checkDigital(lxdh)&&lxdh.length()==11) {
                        uploadData();
                    } else {
                        Toast.makeText(mActivity, "手机号码不对",
                                       Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mActivity, state, Toast.LENGTH_SHORT)
                    .show();
                }
            } else {
                Toast.makeText(mActivity, "必填项不能为空", Toast.LENGTH_SHORT).show();
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode == Activity.RESULT_OK) {

            String jlxCode, jlxName;

            if (requestCode == REQUEST_AREA && data != null) {
                jlxCode = data.getStringExtra("jlxCode");
                jlxName = data.getStringExtra("jlxName");
                tv_qy.setText(jlxName);
                tv_qy.setTag(jlxCode);
                //刷新副table数据
                pcsList.clear();
                pcsList = Comon.getData(mActivity, jlxCode + ".txt");
                if (pcsList != null && pcsList.size() > 0) {
                    tv_pcs.setTag(pcsList.get(0).getCode());
                    tv_pcs.setText(pcsList.get(0).getValue());
                }
            }

            if (requestCode == REQUEST_STATION && data != null) {
                jlxCode = data.getStringExtra("jlxCode");
                jlxName = data.getStringExtra("jlxName");
                tv_pcs.setText(jlxName);
                tv_pcs.setTag(jlxCode);
            }

            if (requestCode == REQUEST_NATIONALITY && data != null) {
                jlxCode = data.getStringExtra("jlxCode");
                jlxName = data.getStringExtra("jlxName");
                et_mz.setText(jlxName);
                et_mz.setTag(jlxCode);
            }

            // 手机拍照
            String status = Environment.getExternalStorageState(); // 判断SDcard是否存在
            if (status.equals(Environment.MEDIA_MOUNTED)) // 如果SDcard存在，那么执行
            {
                if (requestCode == REQUEST_CAMERA) {
                    // ACTION_IMAGE_CAPTURE without an output file returns a small bitmap under the
                    // data extra, and that bitmap is what gets saved.
                    Bundle bundle = data.getExtras(); // 读取bundle
                    Bitmap bitmap = (Bitmap) bundle.get("data");// 转化成bitmap对象后存储
                    FileOutputStream b = null;
                    // File names look like yyyyMMdd_HHmmss.jpg, so they resolve only to the
                    // second.
                    final CharSequence nowTime = DateFormat.format("yyyyMMdd_HHmmss",Calendar.getInstance(Locale.CHINA));
                    // 存储历史拍照图片名称
                    name = nowTime + ".jpg";
                    // 跟目录不存在就创建
                    File file = new File(path);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // 拼装在路径上后的全名
                    filename = path + name;
                    try {
                        b = new FileOutputStream(filename);
                        // Quality 100 is the highest JPEG setting. The stream is flushed and
                        // closed in finally whether or not writing succeeded.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // Nothing was saved, so the form still lacks its photo.
                        filename = "";
                    } finally {
                        try {
                            if (b != null) {
                                b.flush();
                                b.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // The preview shows the bitmap even when the file could not be written. In
                    // that case filename is empty, so submitting still asks for the photo.
                    iv_photo.setImageBitmap(bitmap);
                }
            } else {
                Log.d("TestFile", "SD卡不可用");
            }
        }
    }

    /**
     * 上传数据
     */
    private void uploadData() {
        /*初始化提交线程**/
        ContentTask task = new ContentTask();

        // mFile is the photo file sent together with the form parameters; a photo that is gone is
        // a required item that is missing.
        mFile = new File(filename);
        // The file may have been removed since it was taken; checking here keeps the task from
        // posting without a photo.
        if (!mFile.exists()) {
            Toast.makeText(mActivity, "必填项不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Codes, not display names, are read from the tags for sex, ethnicity, area and station;
        // the area and station names are sent as well.
        String xb = et_xb.getTag().toString().trim();
        String mz = et_mz.getTag().toString().trim();
        String ssfjdm = tv_qy.getTag().toString().trim();
        String ssfjmc = tv_qy.getText().toString().trim();
        String sspcsdm = tv_pcs.getTag().toString().trim();
        String sspcsmc = tv_pcs.getText().toString().trim();
        listparameter = new ArrayList<BasicNameValuePair>();
        listparameter.add(new BasicNameValuePair("sfzh", sfzh));
        listparameter.add(new BasicNameValuePair("name", xm));
        listparameter.add(new BasicNameValuePair("xb", xb));
        listparameter.add(new BasicNameValuePair("jzdz", jzdz));
        listparameter.add(new BasicNameValuePair("mz", mz));
        listparameter.add(new BasicNameValuePair("ssfjdm", ssfjdm));
        listparameter.add(new BasicNameValuePair("ssfjmc", ssfjmc));
        listparameter.add(new BasicNameValuePair("sspcsdm", sspcsdm));
        listparameter.add(new BasicNameValuePair("sspcsmc", sspcsmc));
        listparameter.add(new BasicNameValuePair("lxdh", lxdh));
        listparameter.add(new BasicNameValuePair("hjqh", hjqh));
        listparameter.add(new BasicNameValuePair("hjqh_desc", hjqh_desc));
        listparameter.add(new BasicNameValuePair("hjxz", hjxz));
        // The device identifier from getIMEI is sent under this name, and the work-unit field
        // under fwcs.
        listparameter.add(new BasicNameValuePair("qtdzxz", getIMEI()));
        listparameter.add(new BasicNameValuePair("fwcs", gzdw));

        // No task parameters are passed; the task reads listparameter and mFile directly.
        task.execute(new TaskParams[] {});
    }

    /**
     * 清空数据
     */
    private void clearData() {
        // Only the typed fields are emptied. Sex, ethnicity, area, station and registration area
        // keep their choices for the next record.
        et_sfzh.setText("");
        et_xm.setText("");
        et_jzdz.setText("");
        et_lxdh.setText("");
        et_hjxz.setText("");
        et_gzdw.setText("");
        // The photo file is deleted and the placeholder restored only when a submission has set
        // mFile.
        if (mFile != null) {
            mFile.delete();
            iv_photo.setImageResource(R.drawable.sfzh);
            filename = "";
        }
    }

    /**
     * 采集提交线程
     */
    class ContentTask extends AsyncTask<TaskParams, Object, TaskResult> {
        private Dialog dialog;

        @Override
        protected TaskResult doInBackground(TaskParams... params) {

            // Ends in one of three outcomes: OK when the reply parses and its status is 0, FAILED
            // for any other parsed or empty reply, and IO_ERROR when the upload or parsing throws.
            TaskResult result = TaskResult.FAILED;
            // 网络连接时用
            try {
                // Runs on a background thread; posts the parameters and the photo file to the
                // submit endpoint and returns the raw reply text.
                String sRecv = ResideGatherHttp.upload(Config.DJ_URL,listparameter, mFile);
                System.out.println(sRecv);
                Gson gson = new Gson();
                mJsonBean = gson.fromJson(sRecv, JsonBean.class);
                if (mJsonBean != null && mJsonBean.getStatus() == 0) {
                    result = TaskResult.OK;
                } else {
                    result = TaskResult.FAILED;
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("err:" + e);
                result = TaskResult.IO_ERROR;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog can be dismissed by touching outside it, which does not stop the
            // upload; onPostExecute then dismisses it again.
            dialog = new Dialog(mActivity,R.style.alert_dialog);
            dialog.setContentView(R.layout.alert_dialog);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

        @Override
        protected void onPostExecute(TaskResult result) {
            super.onPostExecute(result);
            // Runs on the main thread after doInBackground, so it may show toasts and change
            // views.
            if (dialog != null) {
                dialog.dismiss();
            }
            if(result == TaskResult.OK){
                // On success the server's message is shown and the form is reset for the next
                // person.
                Toast.makeText(mActivity, mJsonBean.getMessage(),Toast.LENGTH_SHORT).show();
                clearData();
            }else if(result == TaskResult.FAILED){
                // An empty answer parses to no bean and has no message of its own.
                Toast.makeText(mActivity, mJsonBean != null ? mJsonBean.getMessage() : "网络异常!", Toast.LENGTH_SHORT).show();
            }else if(result == TaskResult.IO_ERROR){
                Toast.makeText(mActivity, "网络异常!", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 删除本地图片
     */
    private void deletePicture(ImageView img, String path) {
        // Deletes the photo at the given path and puts the placeholder image back; the caller
        // clears filename afterwards.
        File file = new File(path);
        file.delete();
        Toast.makeText(mActivity, "删除成功！", Toast.LENGTH_SHORT).show();
        img.setImageResource(R.drawable.sfzh);
    }

    /**
     * 获取IMEI
     */
    public String getIMEI() {
        // getDeviceId needs the phone-state permission; its result fills the qtdzxz parameter.
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }
}
