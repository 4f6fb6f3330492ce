/*
 * Opens a mail chooser with a support report and closes itself without showing a layout. onCreate
 * builds a plain-text body from a localized banner, the app version, OS, VM, ABI, device model,
 * display size, locale and storage state. It appends any msg query parameter from an ACTION_VIEW
 * URI and any message passed through startWithMessage, then a localized request for details. The
 * body goes into an ACTION_SENDTO mailto intent shown through a chooser.
 */
package com.ixdator.android.eraser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.power.photo.cut.background.R;

import java.util.Locale;

public class SupportMailActivity extends Activity {
    /**
     * Lets any Context open the report with extra text. The text travels under
     * INTENT_EXTRA_SUPPORT_MAIL_MESSAGE and is appended to the body in onCreate.
     */
    public static void startWithMessage(Context context, String message) {
        Intent intent = new Intent(context, SupportMailActivity.class);
        intent.putExtra(INTENT_EXTRA_SUPPORT_MAIL_MESSAGE, message);
        context.startActivity(intent);
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String data="";
        data += "------------------------------------------------------------"+"\n";
        // Japanese text is used only when the default locale's language is ja, and every other
        // language gets English.
        if (Locale.getDefault().getLanguage().equals("ja"))  {
            data += "この情報は削除しないで下さい。"+"\n";
        } else {
            data += "Please don't delete this information."+"\n";
        }
        data += "------------------------------------------------------------"+"\n";
        data += "App : This is for Android"+"\n";
        // If package info can't be read, the version line is left out instead of failing.
        try {
            PackageManager pm = this.getPackageManager();
            PackageInfo packageinfo = pm.getPackageInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            data += "Ver : " + packageinfo.versionName + " ( "+packageinfo.versionCode+" )"+"\n";
        } catch (Exception ex){}
        data += "OS : Android " + android.os.Build.VERSION.RELEASE + " ( " +Build.VERSION.SDK_INT+" )"+"\n";
        try {
            data += "VM : "+ System.getProperty("java.vm.version") +"\n";
        } catch (Exception e) {}
        data += "ABI : "+ Build.CPU_ABI + ", " + Build.CPU_ABI2 +"\n";
        data += "Model : "+ Build.MANUFACTURER +", "+ Build.MODEL + "\n";
        Point point = DisplayUtil.getDisplaySize(this);
        data += "Display : "+ point.x + " x " + point.y+"\n";
        data += "Language : "+ Locale.getDefault()+"\n";
        data += "ExternalStorageState : "+ Environment.getExternalStorageState()+"\n";
        data += "ExternalStorageEmulated : "+ Environment.isExternalStorageEmulated()+"\n";
        // Only an ACTION_VIEW start with a msg parameter adds this section. Each block has its own
        // try, so a failure drops only that block.
        try {
            Intent intent = getIntent();
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String str = uri.getQueryParameter("msg");
                    if (str != null) {
                        data += "------------------------------------------------------------";
                        data += "\n";
                        data += str;
                        data += "\n";
                    }
                }
            }
        } catch (Exception e) {}
        try {
            Intent intent = getIntent();
            // When the activity is started without extras, getExtras() returns null and the
            // resulting exception is caught, so this section is skipped.
            Bundle extras = intent.getExtras();
            String str = extras.getString(SupportMailActivity.INTENT_EXTRA_SUPPORT_MAIL_MESSAGE);
            if (str != null) {
                data += "------------------------------------------------------------";
                data += "\n";
                data += str;
                data += "\n";
            }
        } catch (Exception e) {}
        
        data += "------------------------------------------------------------"+"\n";
        if (Locale.getDefault().getLanguage().equals("ja"))  {
            data += "問題について、詳しく教えて頂けますでしょうか？アプリ改善の参考にさせて頂きます。宜しくお願い致します。"+"\n";
        } else {
            data += "Could you please inform us about the problem ? We would like to keep improving this app."+"\n";
        }
        data += "------------------------------------------------------------"+"\n";
        data += "\n";
        
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:support@mail.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "This is for Android");
        intent.putExtra(Intent.EXTRA_TEXT, data);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser title comes from report_a_problem_ask, and the body and subject travel as
        // EXTRA_TEXT and EXTRA_SUBJECT.
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.report_a_problem_ask)));
        
        // finish() runs right after the chooser starts, so this activity never stays on screen.
        finish();
    }
    
    /**
     * Key shared by startWithMessage and onCreate.
     */
    static final String INTENT_EXTRA_SUPPORT_MAIL_MESSAGE = "INTENT_EXTRA_SUPPORT_MAIL_MESSAGE";
}
