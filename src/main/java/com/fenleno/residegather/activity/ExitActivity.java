/*
 * Shows a confirm-exit window. Touching outside its layout closes it, while tapping the layout
 * only shows a hint. Its two button handlers either just close the window or close it and then
 * shut the whole app down through the application object.
 */
package com.fenleno.residegather.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenleno.residegather.ResideGatherApp;

/**退出系统页面**/
public class ExitActivity extends Activity {

    private static final String TAG = "ExitActivity";
    private ResideGatherApp mApplication;
    private static final int SECOND = 1000;
    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit);
        Log.d(TAG, "进入退出页面...");
        // 应用对象
        mApplication = (ResideGatherApp) getApplication();
        // Registered so that the application's exit can finish this window as well.
        mApplication.addActivity(this);

        layout = findViewById(R.id.exit_layout);
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Any touch that reaches the activity rather than a child view, such as one outside the
     * layout, closes the window. Returning true marks the event as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    /**
     * finish alone would only close this window; exit then finishes every registered activity and
     * ends the process.
     */
    public void exitbutton1(View v) {
        finish();
        mApplication.exit();
    }

    public void exitbutton0(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
