/*
 * Hosts the feather step, where a cut-out image is smoothed at one of six levels and shown on an
 * EraserImageView over a bright or dark backdrop. onCreate wires the buttons to listener objects
 * that get this activity. It restores the smoothing level and backdrop choice saved by
 * onSaveInstanceState, and starts FeatherLoadTask with the back and done buttons, which it leaves
 * unclickable. applySmooth turns bitmapCopy into smooth by chaining passes through three native
 * routines from the eraser library, and smoothNum sets how many passes run.
 */
package com.ixdator.android.eraser;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;

import com.power.photo.cut.background.R;
import com.sgxqw.fbu.crf.Utils.OtherUtil;
import com.sgxqw.fbu.crf.Utils.TSResourceUtil;
import com.sgxqw.fbu.crf.Views.TSBannerAdViewEx;

@SuppressLint("ClickableViewAccessibility")
public class FeatherActivity extends BaseActivity {
    FrameLayout fl;
    Button featherBackgroundColorButton;
    
    EraserImageView eiv;
    Button[] smoothButtons;
    int smoothNum = 1;
    Bitmap bitmapCopy;
    Bitmap smooth;
    boolean isBright = true;
    private TSBannerAdViewEx mAdBannerView;

    
    static { System.loadLibrary("eraser"); }
    /**
     * Callers pass a source array and a separate target array, both width * height long. They copy
     * the target back into the source after each call to chain passes.
     */
    public native void nativeRemoveSpike(int[] sourcePixels, int[] targetPixels, int width, int height);
    public native void nativeClip1Px(int[] sourcePixels, int[] targetPixels, int width, int height);
    public native void nativeSmooth(int[] sourcePixels, int[] targetPixels, int width, int height);
    
    
    /**
     * Swaps the frame background and the button's top drawable together, so the button icon
     * matches the current backdrop.
     */
    final void updateBackground() {
    	Resources r = getResources();
    	if (isBright) {
        	fl.setBackgroundDrawable( r.getDrawable(R.drawable.backdrop_bright) );
        	featherBackgroundColorButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.background_button_bright, 0, 0);
    	} else {
    		fl.setBackgroundDrawable( r.getDrawable(R.drawable.backdrop_dark) );
        	featherBackgroundColorButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.background_button_dark, 0, 0);
    	}
    }
    final void updateSmoothButtons() {
    	// A level outside 0 to smoothButtons.length - 1, such as a restored 7, falls back to 1.
    	// Exactly one button then ends up selected.
    	if ( (smoothNum < 0) || (smoothNum >= smoothButtons.length)) {
    		smoothNum = 1;
    	}
    	for (int i=0; i<smoothButtons.length; i++) {
    		if (i == smoothNum) {
    			smoothButtons[i].setSelected(true);
    		} else {
    			smoothButtons[i].setSelected(false);
    		}
    	}
    }
    /**
     * bitmapCopy and smooth must both be set, and smooth must be mutable and at least as large as
     * bitmapCopy, or setPixels throws.
     */
    final void applySmooth() {
	    int width = bitmapCopy.getWidth();
	    int height = bitmapCopy.getHeight();
	    // Level 0 copies the pixels across unchanged.
	    if (smoothNum == 0) {
	        //そのままコピー
	        int[] pixels = new int[width * height];
	        bitmapCopy.getPixels(pixels, 0, width, 0, 0, width, height);
	        smooth.setPixels(pixels, 0, width, 0, 0, width, height);
	    } else {
	        //smoothNum の数だけ、スパイク＆アンチスパイク
	        int[] pixels = new int[width * height];
	        bitmapCopy.getPixels(pixels, 0, width, 0, 0, width, height);
	        // spiked starts as a copy, so the target has the right length and the source's
	        // contents before the first pass.
	        int[] spiked = pixels.clone();
	        // The loop runs smoothNum - 1 rounds of spike removal plus 1 px clipping. With
	        // smoothNum 3, i takes 3 and 2, so in total there are three nativeRemoveSpike calls,
	        // two nativeClip1Px calls and one nativeSmooth call.
	        for (int i=smoothNum; i>1; i--) {
	            nativeRemoveSpike(pixels, spiked, width, height);
	            // Copying the target back makes the next call read this pass's output.
	            System.arraycopy(spiked, 0, pixels, 0, spiked.length);
	            nativeClip1Px(pixels, spiked, width, height);
	            System.arraycopy(spiked, 0, pixels, 0, spiked.length);
	        }
	        nativeRemoveSpike(pixels, spiked, width, height);
	        System.arraycopy(spiked, 0, pixels, 0, spiked.length);
	        nativeSmooth(pixels, spiked, width, height);
	        // The nativeSmooth output is written straight from spiked without being copied back.
	        smooth.setPixels(spiked, 0, width, 0, 0, width, height);
	    }
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	OtherUtil.activityCreate(this);
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feather);
        
        //////////////////
        //Activity UI 基本設定
        //////////////////
        Button featherBack = (Button) findViewById(com.power.photo.cut.background.R.id.featherTitleAndBackButton);
        Button featherHatena = (Button) findViewById(com.power.photo.cut.background.R.id.featherHelpButton);
        Button featherNext = (Button) findViewById(com.power.photo.cut.background.R.id.featherDoneButton);
        
        featherBack.setOnClickListener(new FeatherBackClickListener(this));
        featherBack.setClickable(false);
        featherHatena.setOnClickListener(new FeatherHelpClickListener(this));
        
        featherNext.setOnClickListener(new FeatherDoneClickListener(this));
        featherNext.setClickable(false);
        
        fl = (FrameLayout) findViewById(com.power.photo.cut.background.R.id.featherFrameLayout);
        
        featherBackgroundColorButton = (Button) findViewById(com.power.photo.cut.background.R.id.featherBackgroundColorButton);
        featherBackgroundColorButton.setOnClickListener(new FeatherBackgroundColorClickListener(this));
        
        // Overrides the field default: a fresh start uses the dark backdrop, while a restored
        // state uses the saved flag.
        isBright = false;
        if (savedInstanceState != null) {
            isBright = savedInstanceState.getBoolean("KEY_OF_IS_BRIGHT");
        }
        updateBackground();
        
        //EraserImageView の基本設定
        eiv = (EraserImageView) findViewById(com.power.photo.cut.background.R.id.featherImageView);
        eiv.setOnTouchListener(new FeatherTouchListener(this));
        
        // Button index i is the smoothing level passed to its FeatherSmoothClickListener.
        smoothButtons = new Button[6];
        smoothButtons[0] = (Button) findViewById(com.power.photo.cut.background.R.id.featherSmoothButton_0);
        smoothButtons[1] = (Button) findViewById(com.power.photo.cut.background.R.id.featherSmoothButton_1);
        smoothButtons[2] = (Button) findViewById(com.power.photo.cut.background.R.id.featherSmoothButton_2);
        smoothButtons[3] = (Button) findViewById(com.power.photo.cut.background.R.id.featherSmoothButton_3);
        smoothButtons[4] = (Button) findViewById(com.power.photo.cut.background.R.id.featherSmoothButton_4);
        smoothButtons[5] = (Button) findViewById(com.power.photo.cut.background.R.id.featherSmoothButton_5);
        for (int i=0; i<smoothButtons.length; i++) {
            smoothButtons[i].setOnClickListener(new FeatherSmoothClickListener(this, i));
        }
        if (savedInstanceState != null) {
            // Restores the level saved in onSaveInstanceState, and updateSmoothButtons then clamps
            // it.
            smoothNum = savedInstanceState.getInt("KEY_OF_SMOOTH_VALUE");
        }
        updateSmoothButtons();
        
        // The back and done buttons, left unclickable above, are handed to the task.
        new FeatherLoadTask(this, featherBack, featherNext).execute();
        mAdBannerView = (TSBannerAdViewEx)findViewById(TSResourceUtil.getId(this, "ad_banner_id"));
    }
    
    
	@Override
	protected void onDestroy() {
        OtherUtil.activityPause(this);
        mAdBannerView.onDestroy();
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

        mAdBannerView.onResume();
		super.onResume();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in onCreate.
        outState.putInt("KEY_OF_SMOOTH_VALUE", smoothNum);
        outState.putBoolean("KEY_OF_IS_BRIGHT", isBright);
		super.onSaveInstanceState(outState);
	}
}
