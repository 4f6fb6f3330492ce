/*
 * Serves as the start screen. It makes sure it runs as a new task, asks for storage permissions,
 * and binds the help, trouble, mail, share and load buttons to listener objects that receive this
 * activity. A picked image comes back through onActivityResult and is forwarded to CropActivity as
 * intent data. showStorageLowDialog reuses CropActivity.computeCropSize to tell the user how many
 * megabytes are needed. Each resume starts MainCheckTask on a new thread and re-enables the
 * buttons.
 */
package com.ixdator.android.eraser;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.Button;

import android.support.v4.app.ActivityCompat;

import com.power.photo.cut.background.R;
import com.sgxqw.fbu.crf.TSAdProxy;
import com.sgxqw.fbu.crf.Utils.OtherUtil;
import com.sgxqw.fbu.crf.Utils.TSResourceUtil;
import com.sgxqw.fbu.crf.Views.TSBannerAdViewEx;

public class MainActivity extends BaseActivity {
    //Static
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Filled by the constructor, so it is set before verifyStoragePermissions runs from onCreate.
     */
    private static String[] PERMISSIONS_STORAGE;
    /**
     * Only the write permission is checked, but when it is missing, read and write are both
     * requested under request code 1. Any exception is printed and the screen carries on.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        try {
            int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public MainActivity() {
        PERMISSIONS_STORAGE = new String[] {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }
    
    static void startLoadTask(MainActivity activity) {
        new MainLoadTask(activity).execute();
    }
    
    // 必要な空き容量 (MB) を知らせるダイアログ
    static void showStorageLowDialog(MainActivity activity) {
        Resources resources = activity.getResources();
        // Evaluated left to right: the * 4 is done in int, then 16L makes the rest long, and each
        // / 1024 truncates. For a 1080 x 1920 display: 2,177,280 * 4 = 8,709,120, * 16 =
        // 139,345,920, / 1024 = 136,080, / 1024 = 132 MB.
        long requiredMegaBytes = CropActivity.computeCropSize(activity) * 4 * 16L / 1024L / 1024L;
        // The number sits between two localized message parts, separated by spaces.
        String message = resources.getText(R.string.internal_storage_is_low_message_1) + " " + requiredMegaBytes + " "
                + resources.getText(R.string.internal_storage_is_low_message_2);
        new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppAlertDialog))
                .setTitle(resources.getText(R.string.internal_storage_is_low_title)).setMessage(message)
                .setPositiveButton(resources.getText(R.string.ok), new StorageLowDialogClickListener(activity)).show();
    }
    
    
    //Button
    Button mainHatena;
    Button mainTrouble;
    Button mainMail;
    Button mainShare;
    Button mainLoad;
    private TSBannerAdViewEx mAdBannerView;

    
    //Overrides
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2 with RESULT_OK and a non-null URI goes on. CropActivity reads that
        // URI back through getIntent().getData().
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            Uri dataUri = data.getData();
            if (dataUri != null) {
                Intent intent = new Intent(this, CropActivity.class);
                intent.setData(dataUri);
                startActivity(intent);
            }
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These OtherUtil calls run before super.onCreate.
        OtherUtil.initAll_forSplash(this);
        OtherUtil.activityCreate(this);
        OtherUtil.levelAutoAdd(this);
        
        super.onCreate(savedInstanceState);
        
        //単一のインスタンスを担保する
        boolean needsRelaunch = false;
        // Applies only to this exact class, not to subclasses. When the intent lacks
        // FLAG_ACTIVITY_NEW_TASK, it relaunches as a launcher intent with NEW_TASK and
        // RESET_TASK_IF_NEEDED and finishes this copy.
        if (this.getClass() == MainActivity.class && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
            Intent intent = new Intent();
            intent.setClassName(this.getPackageName(), MainActivity.class.getName());
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            );
            startActivity(intent);
            finish();
            needsRelaunch = true;
        }

        // After a relaunch no layout is set, so this instance's buttons and mAdBannerView stay
        // null.
        if (!needsRelaunch) {
	        setContentView(R.layout.activity_main);
	        
	        //初期処理
	        verifyStoragePermissions(this);
	        TSAdProxy.getInstance().showPopupAd(this);
	        // StartupCheckRunnable runs on its own thread only when StartupCheck.isRequired
	        // returns true.
	        if (StartupCheck.isRequired(this)) {
	            new Thread(new StartupCheckRunnable(instance)).start();
	        }
	        
	        //////////////////
	        //画面を作成
	        //////////////////
	        mainHatena = (Button) findViewById(R.id.mainHelpButton);
	        mainHatena.setOnClickListener(new MainHelpClickListener(this));
	        mainTrouble = (Button) findViewById(R.id.mainTroubleButton);
	        mainTrouble.setOnClickListener(new MainTroubleClickListener(this));
	        mainMail = (Button) findViewById(R.id.mainMailButton);
	        mainMail.setOnClickListener(new MainMailClickListener(this));
	        mainShare = (Button)findViewById(R.id.mainShareButton);
	        mainShare.setOnClickListener(new MainShareClickListener(this));
	        mainLoad = (Button)findViewById(R.id.mainLoadButton);
	        mainLoad.setOnClickListener(new MainLoadClickListener(this));
	        mAdBannerView = (TSBannerAdViewEx)findViewById(TSResourceUtil.getId(this, "ad_banner_id"));
	    }
    }
    @Override
    public void onDestroy() {
        OtherUtil.activityPause(this);
        // 再起動のため onCreate で終了した場合はバナーが無い
        if (mAdBannerView != null) {
            mAdBannerView.onDestroy();
        }
        super.onDestroy();
    }
    @Override
    protected void onPause() {
    	OtherUtil.activityPause(this);
        mAdBannerView.onPause();
        super.onPause();
    }
    @Override
    protected void onResume() {
        OtherUtil.activityResume(this);
        // A new thread is started on every resume, so each resume runs MainCheckTask once.
        new Thread(new MainCheckTask(this)).start();
        
        //ボタンなどを有効化する
        mainHatena.setEnabled(true);
        mainTrouble.setEnabled(true);
        mainMail.setEnabled(true);
        mainShare.setEnabled(true);
        mainLoad.setEnabled(true);

        mAdBannerView.onResume();

        super.onResume();
    }
}
