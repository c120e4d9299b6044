/*
 * Turns an EditText click into a full-screen popup code picker. onClick builds a CodeTableView of
 * the requested type, loads its data on a background thread, and shows the view in a PopupWindow.
 * Picker clicks come back through onCodeTableItemClick, which lets the manager refresh deeper
 * columns, and through onCodeTableClick, which closes the popup and writes the chosen name into
 * the field and the chosen code into its tag.
 */
package com.fenleno.residegather.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.fenleno.residegather.Config;
import com.fenleno.residegather.ResideGatherApp;
import com.fenleno.residegather.activity.R;

/**
 * 文件描述：选择器遮罩
 */
public class TextViewListener implements View.OnClickListener, OnCodeTableListener {

    /**
     * Assigned by the loader thread in onClick; onCodeTableItemClick uses it, so it must be set
     * before any item click arrives.
     */
    public CodeTableManager ctm = null;
    CodeTableView ctv = null;
    EditText view;
    String codeTableName;
    String type;
    String title;
    Activity mActivity;
    PopupWindow pw;

    public TextViewListener(Activity activity, String type,
                            String codeTableName, String title) {
        this.codeTableName = codeTableName;
        this.type = type;
        this.title = title;
        mActivity = activity;
    }

    /**
     * Sets only the table name; activity, type and title stay unset, and onClick reads type and
     * mActivity, so clicks need the four-argument constructor.
     */
    public TextViewListener(String sFileName) {
        codeTableName = sFileName;
    }

    @Override
    public void onClick(View view) {
        this.view = (EditText) view;
        if (this.view.getText() != null) {
            // Stores the field's current text in a shared app field before the picker opens.
            ResideGatherApp.dmbValue = this.view.getText().toString();
        }

        // type must be Y, D, T or FQ, since ctv is used below without a check.
        if (type.equals("Y")) {
            ctv = new CodeTableView(mActivity);
        } else if (type.equals("D")) {
            ctv = new CodeTableView(mActivity, CodeTableView.CodeTableType.D);
        } else if (type.equals("T")) {
            ctv = new CodeTableView(mActivity, CodeTableView.CodeTableType.T);
        } else if (type.equals("FQ")) {
            ctv = new CodeTableView(mActivity, CodeTableView.CodeTableType.FQ);
        }

        // The header shows the table name, not the title passed to the constructor.
        ctv.setTitle(codeTableName);
        // Reading and parsing the asset file runs off the calling thread, so the popup below is
        // shown at once, before its data is set.
        new Thread(new Runnable() {

            public void run() {
                ctm = CodeTableManagerFactory.createCodeTableManager(
                        mActivity, codeTableName);
                ctv.setAllData(ctm);
            }
        }).start();

        ctv.setCodeTableClickListener(this);

        // 获取屏幕的高宽
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Height is the screen height minus the status bar, for example 1920 - 72 = 1848 pixels,
        // so the popup fills the screen below the bar.
        pw = new PopupWindow(ctv, dm.widthPixels, dm.heightPixels
                - getStatusBarHeight());
        pw.setOutsideTouchable(true);
        pw.setClippingEnabled(false);
        pw.setTouchable(true);
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources()));
        pw.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        Button bt_gone = ctv.findViewById(R.id.bt_gone);
        bt_gone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                pw.dismiss();
            }
        });

        Button bt_clear = ctv.findViewById(R.id.bt_clear);
        bt_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clearing reuses the selection path with null, which closes the popup and sets
                // both the field text and its tag to empty strings.
                onCodeTableClick(null);
            }
        });

    }

    @Override
    public void onCodeTableClick(CodeTableData ctd) {
        pw.dismiss();

        Message msg = new Message();
        msg.what = Config.CodeBackfill;

        Bundle data = new Bundle();
        data.putString("code", ctd == null ? "" : ctd.getCode());
        data.putString("name", ctd == null ? "" : ctd.getName());
        this.view.setText(ctd == null ? "" : ctd.getName());
        this.view.setTag(ctd == null ? "" : ctd.getCode());
    }

    @Override
    public void onCodeTableItemClick(int position, CodeTableData ctd,
                                     CodeTableView ctv) {
        // position is the column that was clicked, 0 for the first; the manager decides which
        // later columns to reload.
        ctm.setData(mActivity, position, ctd, ctv);
    }

    /**
     * 获取手机的通知栏的高度
     */
    public int getStatusBarHeight() {
        // Stays 0 when the platform has no status_bar_height resource, and the popup then takes
        // the full screen height.
        int result = 0;
        int resourceId = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = mActivity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
