/*
 * Hosts the crop step. It reads the image URI from the starting intent and wires the back, help
 * and done buttons to listener objects that receive this activity. It keeps every control disabled
 * until loading begins. Loading starts once, on the first window focus, through CropLoadTask.
 * computeCropSize and startCropTask derive the values handed to CropTask from the display size,
 * and MainActivity reuses computeCropSize to estimate the storage it needs. The back key leaves
 * through finishWithTransition.
 */
package com.ixdator.android.eraser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;

import com.power.photo.cut.background.R;
import com.sgxqw.fbu.crf.Utils.OtherUtil;
import com.sgxqw.fbu.crf.Utils.TSResourceUtil;
import com.sgxqw.fbu.crf.Views.TSBannerAdViewEx;

public class CropActivity extends BaseActivity {
    Button cropBack;
    Button cropHatena;
    Button cropNext;
    Uri uri;
    String str;
    CropImageView civ;
    private TSBannerAdViewEx mAdBannerView;
    
    //サイズ関連 
    // 画面の縦横のピクセル数に 1.05 を掛けた値
    public static int computeCropSize(Activity that) {
        Point pt = DisplayUtil.getDisplaySize(that);
        // For a 1080 x 1920 display, 1080 * 1920 = 2,073,600 pixels, and multiplying by 1.05 gives
        // 2,177,280 after truncation to int.
        return (int) (pt.y * pt.x * 1.05);
    }
    static void startCropTask(CropActivity activity) {
        // CropTask gets three values scaled from one base size. With the 2,177,280 example they
        // are 4,354,560, 2,177,280 and 8,709,120.
        int size = computeCropSize(activity);
        new CropTask(activity, size * 2, size, size * 4).execute();
    }
    /**
     * The null checks let this run whether or not onCreate has bound the views yet. The crop image
     * view is switched together with the buttons.
     */
    final void setButtonsEnabled(boolean enabled) {
    	if (cropBack != null) {
    		cropBack.setEnabled(enabled);
    	}
    	if (cropHatena != null) {
    		cropHatena.setEnabled(enabled);
    	}
    	if (cropNext != null) {
    		cropNext.setEnabled(enabled);
    	}
    	if (civ != null) {
    		civ.setEnabled(enabled);
    	}
    }
    /**
     * The transition override follows finish() so that this exit animation pair replaces the
     * default one for this close.
     */
    final void finishWithTransition() {
        finish();
        this.overridePendingTransition(R.anim.crop_exit_enter, R.anim.crop_exit_exit);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	OtherUtil.activityCreate(this);
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        Intent intent = getIntent();
        // toString() below needs a non-null URI. MainActivity starts this activity only after
        // checking that the picked URI is not null.
        uri = intent.getData();
        new StringBuilder("URI>str: ").append(uri.toString());
        
        ////////////////////
        //Activity UI 基本設定
        //////////////////
        cropBack = (Button) findViewById(com.power.photo.cut.background.R.id.cropTitleAndBackButton);
        cropHatena = (Button) findViewById(com.power.photo.cut.background.R.id.cropHelpButton);
        cropNext = (Button) findViewById(com.power.photo.cut.background.R.id.cropDoneButton);
        
        cropBack.setOnClickListener(new CropBackClickListener(this));
        cropHatena.setOnClickListener(new CropHelpClickListener(this));
        cropNext.setOnClickListener(new CropDoneClickListener(this));
        
        civ = (CropImageView) findViewById(com.power.photo.cut.background.R.id.cropImageView);
        mAdBannerView = (TSBannerAdViewEx)findViewById(TSResourceUtil.getId(this, "ad_banner_id"));

        // Everything starts disabled. onWindowFocusChanged starts the load, and onResume
        // re-enables the controls on later resumes.
        setButtonsEnabled(false);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same animated exit as finishWithTransition, and returning true
        // stops the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithTransition();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Guards the one-time load. It is set before the task starts, so later focus gains do not
     * start another CropLoadTask.
     */
    boolean onceLoaded = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	
        //////////////////
    	//最初の読み込み
        //////////////////
    	if (hasFocus && !onceLoaded) {
            onceLoaded = true;
            
            new CropLoadTask(this).execute();
    	}
    }
    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onResume() {
		OtherUtil.activityResume(this);

        mAdBannerView.onResume();
        // On the first resume this is still false, because window focus arrives after onResume, so
        // this branch only acts on later resumes.
        if (onceLoaded) {
            setButtonsEnabled(true);
        }
		super.onResume();
	}
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onPause() {
    	OtherUtil.activityPause(this);
        mAdBannerView.onPause();
        super.onPause();
    }
	@Override
	protected void onDestroy() {
        OtherUtil.activityPause(this);
        mAdBannerView.onDestroy();
		super.onDestroy();
	}
}
