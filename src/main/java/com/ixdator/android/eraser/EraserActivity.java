/*
 * Drives an image-editing screen where touches on an EraserImageView erase, restore or mark pixels
 * of a working bitmap, with separate undo and redo for the eraser tools and the extractor.
 * onCreate binds the buttons and seek bars and builds the paints, and onResume starts a one-time
 * EditorLoadTask. onTouch then routes each gesture by the selected tool button: manual strokes
 * clear editBitmap, repair strokes copy pixels back from originalBitmap, auto taps start a
 * FloodFillTask, and extractor strokes paint markerBitmap for the native watershed. Each finished
 * manual, repair or extractor stroke is copied into bitmapCache, its file name is pushed onto the
 * head of the matching undo list, and a save task is queued. Helper task and listener classes
 * reach the activity through its package-visible fields and static methods.
 */
package com.ixdator.android.eraser;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.LruCache;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.power.photo.cut.background.R;
import com.sgxqw.fbu.crf.Utils.OtherUtil;
import com.sgxqw.fbu.crf.Utils.TSResourceUtil;
import com.sgxqw.fbu.crf.Views.TSBannerAdViewEx;

import java.util.ArrayList;

public class EraserActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Bundle keys for the four history lists. Each list holds cache and file names, and index 0 of
	 * an undo list is the newest state.
	 */
	private static final String undoEraserKey = "KEY_OF_UNDO_ARRAY_LIST_ERASER";
	private static final String redoEraserKey = "KEY_OF_REDO_ARRAY_LIST_ERASER";
	private static final String undoExtractorKey = "KEY_OF_UNDO_ARRAY_LIST_EXTRACTOR";
	private static final String redoExtractorKey = "KEY_OF_REDO_ARRAY_LIST_EXTRACTOR";
	/**
	 * Keys for the brush width, the threshold and the selected tool ids, all written in
	 * onSaveInstanceState.
	 */
	private static final String eraserWidthKey = "KEY_OF_ERASER_WIDTH_DIP";
	private static final String autoThresholdKey = "KEY_OF_AUTO_THRESHOLD";
	private static final String eraserButtonKey = "KEY_OF_SELECTED_ERASER_BUTTON_ID";
	private static final String extractorButtonKey = "KEY_OF_SELECTED_EXTRACTOR_BUTTON_ID";

	static {
        // Binds the two native methods declared below. If the library can't load, the error is
        // thrown while the class is being initialized.
        System.loadLibrary("eraser");
    }

	FrameLayout eraserFrame;
	Button backgroundColorButton;
	EraserImageView imageView;
	LinearLayout extractorPanel;
	Button keepButton;
	Button removeButton;
	Button unselectButton;
	Button extractorZoomButton;
	Button extractorUndoButton;
	Button extractorRedoButton;
	TextView seekBarTitle;
	SeekBar seekBar;
	TextView seekBarValue;
	Button undoButton;
	Button redoButton;
	Button extractorButton;
	Button autoButton;
	Button manualButton;
	Button repairButton;
	Button zoomButton;
	/**
	 * originalBitmap is the unedited image that repair strokes copy from; editBitmap is the
	 * working result that editCanvas draws on.
	 */
	Bitmap originalBitmap;
	Bitmap editBitmap;
	Canvas editCanvas;
	Paint eraserPaint;
	Paint clearPaint;
	Paint maskPaint;
	Paint repairStrokePaint;
	Paint repairMaskPaint;
	Paint repairCopyPaint;
	/**
	 * dirtyRect bounds the area each repair step reads and writes, in image pixels; repairBitmap
	 * and repairCanvas are scratch space for building that patch.
	 */
	Rect dirtyRect;
	Bitmap repairBitmap;
	Canvas repairCanvas;
	/**
	 * Brush width in dip and flood-fill threshold, both shown on the 0..50 seek bar and restored
	 * from the Bundle in onRestoreInstanceState.
	 */
	double eraserWidthDip;
	double autoThreshold;
	/**
	 * Last brush point in image coordinates, so each ACTION_MOVE draws a segment from it to the
	 * new point.
	 */
	double lastX;
	double lastY;
	/**
	 * Stroke diameter in image pixels, fixed at ACTION_DOWN as twice the cursor radius the view
	 * reports, so it stays the same for the whole stroke.
	 */
	double brushSize;
	/**
	 * Upper clamps for dirtyRect during repair strokes.
	 */
	double imageWidth;
	double imageHeight;
	/**
	 * Ids of the last chosen main tool and extractor sub-tool buttons; the extractor id is
	 * reapplied whenever the extractor button is pressed.
	 */
	int selectedEraserButtonId;
	int selectedExtractorButtonId;
	/**
	 * Marker layer that extractor strokes draw on and that runWaterShed reads as its marker input.
	 */
	Bitmap markerBitmap;
	Canvas markerCanvas;
	Button titleBackButton;
	TextView offsetTitle;
	SeekBar offsetSeekBar;
	Button doneButton;

	/**
	 * Copy of editBitmap taken on the first entry to the extractor, read by runWaterShed as its
	 * pattern image. Once set it stays set, so later entries reuse the same copy.
	 */
	Bitmap sourceBitmap = null;
	ArrayList<String> undoList;
	ArrayList<String> redoList;
	ArrayList<String> extractorUndoList;
	ArrayList<String> extractorRedoList;
	/**
	 * Holds recent state bitmaps by file name. On a miss, the restore paths read the file
	 * directly, while the undo and redo buttons hand off to a load task.
	 */
	LruCache<String, Bitmap> bitmapCache;
	long historyLimit = 10;
	/**
	 * Cleared by any touch on the image and by any click except the auto button.
	 */
	boolean autoPending = false;
	/**
	 * True while the extractor tool is active. It blocks eraser undo and redo and makes the other
	 * tool buttons ask before leaving.
	 */
	boolean extracting = false;
	/**
	 * Holds the last runWaterShed result. exitExtractorMode saves an eraser state only when it is
	 * true, then resets it.
	 */
	boolean waterShedDone = false;
	private boolean initialized = false;
	/**
	 * True from the moment a second pointer lands until the next ACTION_UP; single-pointer events
	 * in between are swallowed.
	 */
	Boolean multiTouchActive = false;
	/**
	 * Counts ACTION_MOVE events since ACTION_DOWN, used to tell a stray stroke start from a real
	 * stroke when a second finger lands.
	 */
	int moveCount = 0;
	/**
	 * Chooses the bright or dark backdrop and is kept across recreation under its own Bundle key.
	 */
	boolean isBright = true;
	/**
	 * Native entry taking ARGB pixels, their size and a seed point, implemented in the library
	 * loaded above.
	 */
	final native void nativeFloodFill(int[] pixels, int width, int height, int x, int y);
    /**
     * Native entry taking pattern and marker ARGB pixel arrays of the same size. Its boolean
     * result becomes waterShedDone, and the pattern array is written back to editBitmap after the
     * call.
     */
    private native boolean nativeWaterShed(int[] patternPixels, int[] markerPixels, int width, int height);
    private TSBannerAdViewEx mAdBannerView;

	/**
	 * Binds views and listeners, builds the paints and the cache, and restores the history lists
	 * and tool ids. No bitmap is touched here, so the brush controls and all undo and redo buttons
	 * start disabled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_eraser);

		OtherUtil.activityCreate(this);

		mAdBannerView = (TSBannerAdViewEx) this.findViewById(TSResourceUtil.getId(this, "ad_banner_id"));

		titleBackButton = (Button)findViewById(R.id.eraserTitleAndBackButton);
		offsetSeekBar = (SeekBar)findViewById(R.id.eraserOffsetSeekBar);
		offsetTitle = (TextView)findViewById(R.id.eraserOffsetSeekBarTitleTextView);
		Button helpButton = (Button)findViewById(R.id.eraserHelpButton);
		doneButton = (Button)findViewById(R.id.eraserDoneButton);
		// Back and done get their listeners here, but both buttons start unclickable.
		titleBackButton.setOnClickListener(new BackButtonListener(this));
		titleBackButton.setClickable(false);
		helpButton.setOnClickListener(new HelpButtonListener(this));
		doneButton.setOnClickListener(new DoneButtonListener(this));
		doneButton.setClickable(false);

		eraserFrame = (FrameLayout)findViewById(R.id.eraserFrameLayout);
		backgroundColorButton = (Button)findViewById(R.id.eraserBackgroundColorButton);
		backgroundColorButton.setOnClickListener(new BackgroundColorListener(this));
		isBright = true;
		// The theme flag is read before applyBackgroundColor so that a recreated screen keeps its
		// backdrop.
		if (savedInstanceState != null) {
			isBright = savedInstanceState.getBoolean("KEY_OF_IS_BRIGHT");
		}
		applyBackgroundColor();

		imageView = (EraserImageView)findViewById(R.id.eraserImageView);
		imageView.setOnTouchListener(this);

		extractorPanel = (LinearLayout)findViewById(R.id.eraserExtractorPanel);
		keepButton = (Button)findViewById(R.id.eraserExtractorKeepButton);
		removeButton = (Button)findViewById(R.id.eraserExtractorRemoveButton);
		unselectButton = (Button)findViewById(R.id.eraserExtractorUnselectButton);
		extractorZoomButton = (Button)findViewById(R.id.eraserExtractorZoomButton);
		extractorUndoButton = (Button)findViewById(R.id.eraserExtractorUndoButton);
		extractorRedoButton = (Button)findViewById(R.id.eraserExtractorRedoButton);
		keepButton.setOnClickListener(this);
		removeButton.setOnClickListener(this);
		unselectButton.setOnClickListener(this);
		extractorZoomButton.setOnClickListener(this);
		extractorUndoButton.setOnClickListener(this);
		extractorRedoButton.setOnClickListener(this);
		keepButton.setSelected(false);
		removeButton.setSelected(false);
		unselectButton.setSelected(false);
		extractorZoomButton.setSelected(false);

		seekBarTitle = (TextView)findViewById(R.id.eraserSeekBarTitleTextView);
		seekBar = (SeekBar)findViewById(R.id.eraserSeekBar);
		seekBarValue = (TextView)findViewById(R.id.eraserSeekBarValueTextView);

		undoButton = (Button)findViewById(R.id.eraserUndoButton);
		redoButton = (Button)findViewById(R.id.eraserRedoButton);
		undoButton.setOnClickListener(this);
		redoButton.setOnClickListener(this);

		extractorButton = (Button)findViewById(R.id.eraserExtractorButton);
		autoButton = (Button)findViewById(R.id.eraserAutoButton);
		manualButton = (Button)findViewById(R.id.eraserManualButton);
		repairButton = (Button)findViewById(R.id.eraserRepairButton);
		zoomButton = (Button)findViewById(R.id.eraserZoomButton);
		extractorButton.setOnClickListener(this);
		autoButton.setOnClickListener(this);
		manualButton.setOnClickListener(this);
		repairButton.setOnClickListener(this);
		zoomButton.setOnClickListener(this);
		extractorButton.setSelected(false);
		autoButton.setSelected(false);
		manualButton.setSelected(false);
		repairButton.setSelected(false);
		zoomButton.setSelected(false);

		eraserPaint = new Paint();
		// SRC with anti-aliasing off writes exact colors, so marker pixels are either fully
		// painted or left untouched. Blue is the default keep color.
		eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		eraserPaint.setStrokeCap(Paint.Cap.ROUND);
		eraserPaint.setStrokeJoin(Paint.Join.ROUND);
		eraserPaint.setAntiAlias(false);
		eraserPaint.setColor(Color.BLUE);

		clearPaint = new Paint();
		// CLEAR zeroes every channel under the stroke, which makes erased pixels fully
		// transparent.
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		clearPaint.setStrokeCap(Paint.Cap.ROUND);
		clearPaint.setStrokeJoin(Paint.Join.ROUND);
		clearPaint.setAntiAlias(true);

		maskPaint = new Paint();
		final float s = 255f;
		// Each output channel is 255 times the source alpha on the 0..255 scale, clamped to 255.
		// Alpha 0 stays 0, while alpha 1 gives 255, so any visible pixel becomes opaque white and
		// editBitmap's surviving area turns into a mask.
		float[] mArray = new float[] {0,0,0,s,0, 0,0,0,s,0, 0,0,0,s,0, 0,0,0,s,0};
		maskPaint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(mArray)));

		repairStrokePaint = new Paint();
		// The repair stroke is opaque white, so it adds to the mask the same way surviving pixels
		// do.
		repairStrokePaint.setColor(Color.WHITE);
		repairStrokePaint.setStrokeCap(Paint.Cap.ROUND);
		repairStrokePaint.setStrokeJoin(Paint.Join.ROUND);
		repairStrokePaint.setAntiAlias(true);

		repairMaskPaint = new Paint();
		// SRC_IN keeps source pixels only where the destination already has alpha, so drawing
		// originalBitmap through it fills the mask with original pixels.
		repairMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		repairCopyPaint = new Paint();
		// SRC replaces the target rect outright, including the transparent pixels outside the
		// mask.
		repairCopyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

		dirtyRect = new Rect();

		// The offset slider spans 0..90 and starts at its maximum, which is passed to the view as
		// the cursor offset in dip.
		offsetSeekBar.setMax(90);
		offsetSeekBar.setProgress(90);
		imageView.setCursorOffsetDip(offsetSeekBar.getProgress());
		offsetSeekBar.setOnSeekBarChangeListener(new OffsetSeekBarListener(this));

		// Brush size and auto threshold share this 0..50 slider; selectTool loads the value for
		// the current tool.
		seekBar.setMax(50);
		seekBar.setOnSeekBarChangeListener(new EraserSizeSeekBarListener(this));

		// The cache budget is a quarter of the heap still available. With a 256 MB max and 64 MB
		// in use, 192 MB remain and the cache gets 48 MB.
		long memoryTotal = Runtime.getRuntime().totalMemory();
		long memoryMax = Runtime.getRuntime().maxMemory();
		long memoryUsed = memoryTotal - Runtime.getRuntime().freeMemory();
		long memoryAvail = memoryMax - memoryUsed;
		memoryMax = (int)(memoryAvail / 4L);

		bitmapCache = new ImageCache(this, (int)memoryMax);

		// After recreation the saved lists come back; a first launch starts with empty lists.
		if (savedInstanceState != null) {
			undoList = savedInstanceState.getStringArrayList(undoEraserKey);
			redoList = savedInstanceState.getStringArrayList(redoEraserKey);
		}
		else {
			undoList = new ArrayList<>();
			redoList = new ArrayList<>();
		}
		updateEraserUndoRedo(false);

		if (savedInstanceState != null) {
			extractorUndoList = savedInstanceState.getStringArrayList(undoExtractorKey);
			extractorRedoList = savedInstanceState.getStringArrayList(redoExtractorKey);
		}
		else {
			extractorUndoList = new ArrayList<>();
			extractorRedoList = new ArrayList<>();
		}
		updateExtractorUndoRedo(false);
		// Defaults for a fresh start. onRestoreInstanceState runs after onCreate and overwrites
		// them with the saved values.
		eraserWidthDip = 15.0;
		autoThreshold = 25.0;

		// Saved ids are whatever onSaveInstanceState chose; a fresh start selects manual erasing
		// and the keep marker.
		if (savedInstanceState != null) {
			selectedEraserButtonId = savedInstanceState.getInt(eraserButtonKey);
			selectedExtractorButtonId = savedInstanceState.getInt(extractorButtonKey);
		}
		else {
			selectedEraserButtonId = manualButton.getId();
			selectedExtractorButtonId = keepButton.getId();
		}

		setBrushControlsEnabled(false);
	}
	
    @Override
	protected void onDestroy() {
		// Forwards the lifecycle to the ad banner before the activity is torn down.
		OtherUtil.activityPause(this);

        mAdBannerView.onDestroy();

		super.onDestroy();
	}

    /**
     * The back key is consumed and asks for confirmation instead of finishing; other keys get the
     * default handling.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showStopEditingDialog();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onPause() {
		OtherUtil.activityPause(this);

        mAdBannerView.onPause();

        super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// getDouble yields 0.0 for a missing key, and any exception leaves the onCreate defaults
		// in place.
		try {
			eraserWidthDip = savedInstanceState.getDouble(eraserWidthKey);
            autoThreshold = savedInstanceState.getDouble(autoThresholdKey);
		}
		catch (Exception exception) { }
	}

	@Override
	protected void onResume() {
		OtherUtil.activityResume(this);

        mAdBannerView.onResume();

        super.onResume();
		// The load task starts only on the first resume of this instance, so resuming after a
		// pause doesn't reload.
		if ( ! initialized) {
			initialized = true;
			new EditorLoadTask(this).execute();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putStringArrayList(undoEraserKey, undoList);
		outState.putStringArrayList(redoEraserKey, redoList);
		outState.putStringArrayList(undoExtractorKey, extractorUndoList);
		outState.putStringArrayList(redoExtractorKey, extractorRedoList);
		outState.putDouble(eraserWidthKey, eraserWidthDip);
        outState.putDouble(autoThresholdKey, autoThreshold);
        outState.putBoolean("KEY_OF_IS_BRIGHT", isBright);

        // Records the selected main tool, checked in this order. If none is selected, manual is
        // stored.
        int eraserId = manualButton.getId();
        if (extractorButton.isSelected()) {
            eraserId = extractorButton.getId();
        }
        else if (autoButton.isSelected()) {
            eraserId = autoButton.getId();
        }
        else if (repairButton.isSelected()) {
            eraserId = repairButton.getId();
        }
        else if (zoomButton.isSelected()) {
            eraserId = zoomButton.getId();
        }
        outState.putInt(eraserButtonKey, eraserId);

        // Same for the extractor sub-tool, with keep as the default.
        int extractorId = keepButton.getId();
        if (removeButton.isSelected()) {
            extractorId = removeButton.getId();
        }
        else if (unselectButton.isSelected()) {
            extractorId = unselectButton.getId();
        }
        else if (extractorZoomButton.isSelected()) {
            extractorId = extractorZoomButton.getId();
        }
        outState.putInt(extractorButtonKey, extractorId);

        super.onSaveInstanceState(outState);
    }

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Routes each touch on the image view. Multi-touch handling for the drawing tools comes first,
	 * then the branch for the selected tool. It returns true when the event was used, so the view
	 * keeps receiving the rest of the gesture.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {

		boolean result = false;
		if (view.getId() == R.id.eraserImageView) {
			autoPending = false;
			if ( ! zoomButton.isSelected() && ! extractorZoomButton.isSelected()) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					moveCount = 0;
				}
				else if(event.getAction() == MotionEvent.ACTION_MOVE) {
					moveCount = moveCount + 1;
				}

				// When a second finger lands during a drawing tool, the stroke the first finger
				// began is settled once. Under 5 moves it counts as a slip and is undone by
				// redrawing the newest saved state; at 5 or more it is kept by saving a new state.
				// Auto has no branch here because it draws nothing before ACTION_UP.
				int touchCount = event.getPointerCount();
				if (touchCount > 1) {
					if ( ! multiTouchActive) {
						multiTouchActive = true;

						if (moveCount < 5) {
							if (extractorButton.isSelected()) {
								restoreExtractorState();
							}
							else if (manualButton.isSelected()) {
								restoreEraserState();
							}
							else if (repairButton.isSelected()) {
								restoreEraserState();
							}
						}
						else {
							if (extractorButton.isSelected()) {
								saveExtractorState();
							}
							else if (manualButton.isSelected()) {
								saveEraserState();
							}
							else if (repairButton.isSelected()) {
								saveEraserState();
							}
						}
					}

					// While two or more pointers are down, every event goes to the view's gesture
					// handling instead of drawing.
					return imageView.handleGesture(event);
				}
				// After a multi-touch gesture, leftover single-pointer events are swallowed so
				// they don't draw. ACTION_UP ends the gesture and is passed on.
				if (multiTouchActive) {
					if(event.getAction() == MotionEvent.ACTION_UP) {
						multiTouchActive = false;
						return imageView.handleGesture(event);
					}
					return true;
				}
			}

			// Extractor strokes paint markerBitmap with eraserPaint, whose color and mode
			// selectExtractorTool sets for keep, remove or unselect.
			if (extractorButton.isSelected() && ! extractorZoomButton.isSelected()) {

			    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The diameter is fixed for the stroke, and the starting dot covers taps that
                    // never move.
                    brushSize = imageView.getCursorRadiusOnImage() * 2.0;
                    eraserPaint.setStrokeWidth((float)brushSize);

                    double x = event.getX();
                    double y = event.getY();
                    imageView.moveCursor(x, y);
                    double pX = imageView.getCursorPointXOnImage();
                    double pY = imageView.getCursorPointYOnImage();
                    lastX = pX;
                    lastY = pY;
                    markerCanvas.drawCircle((float)pX, (float)pY, (float)brushSize / 2f, eraserPaint);
                    imageView.invalidate();
                    result = true;
                }
                else if(event.getAction() == MotionEvent.ACTION_MOVE) {
                    double x = event.getX();
                    double y = event.getY();
                    imageView.moveCursor(x, y);
                    double pX = imageView.getCursorPointXOnImage();
                    double pY = imageView.getCursorPointYOnImage();
                    markerCanvas.drawLine((float)lastX, (float)lastY, (float)pX, (float)pY, eraserPaint);
                    imageView.invalidate();
                    lastX = pX;
                    lastY = pY;
                    result = true;
                }
                else if(event.getAction() == MotionEvent.ACTION_UP) {
                    // At stroke end the marker layer is snapshotted, and PersistHistoryTask is
                    // also queued.
                    saveExtractorState();
                    persistUndoHistory();
                    result = true;
                }
			}
			else if (autoButton.isSelected()) {
				// The auto tool only moves the cursor while the finger is down; the fill runs
				// once, at the point where the finger lifts.
				if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					double x = event.getX();
					double y = event.getY();
					imageView.moveCursor(x, y);
					imageView.invalidate();
					result = true;
				}
				else if(event.getAction() == MotionEvent.ACTION_UP) {
					double x = event.getX();
					double y = event.getY();
					imageView.moveCursor(x, y);
					imageView.invalidate();
					floodFillAtCursor();
					result = true;
				}
			}
			else if (manualButton.isSelected()) {
				// Manual erase uses the same dot-then-segments stroke as the marker, but with
				// clearPaint on editCanvas.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					brushSize = imageView.getCursorRadiusOnImage() * 2.0;
					clearPaint.setStrokeWidth((float) brushSize);

					double x = event.getX();
					double y = event.getY();
					imageView.moveCursor(x, y);
					double pX = imageView.getCursorPointXOnImage();
					double pY = imageView.getCursorPointYOnImage();
					lastX = pX;
					lastY = pY;
					editCanvas.drawCircle((float)pX, (float)pY, (float)brushSize / 2f, clearPaint);
					imageView.invalidate();
					result = true;
				}
				else if(event.getAction() == MotionEvent.ACTION_MOVE) {
					double x = event.getX();
					double y = event.getY();
					imageView.moveCursor(x, y);
					double pX = imageView.getCursorPointXOnImage();
					double pY = imageView.getCursorPointYOnImage();
					editCanvas.drawLine((float)lastX, (float)lastY, (float)pX, (float)pY, clearPaint);
					imageView.invalidate();
					lastX = pX;
					lastY = pY;
					result = true;
				}
				else if(event.getAction() == MotionEvent.ACTION_UP) {
					// Each finished erase stroke becomes a new undo state.
					saveEraserState();
					result = true;
				}
			}
			else if (repairButton.isSelected()) {
				// Repair restores original pixels under the brush, working only inside the rect
				// the stroke touches and rebuilding the patch from scratch on each event.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					brushSize = imageView.getCursorRadiusOnImage() * 2.0;
					repairStrokePaint.setStrokeWidth((float)brushSize);

					double x = event.getX();
					double y = event.getY();
					imageView.moveCursor(x, y);
					double pX = imageView.getCursorPointXOnImage();
					double pY = imageView.getCursorPointYOnImage();
					lastX = pX;
					lastY = pY;
					// lastX and lastY equal pX and pY here, so the rect is the dot's bounding
					// square clamped to the image. With pX=40 and a 30 px brush, left=max(0,
					// 25)=25 and right=55.
					dirtyRect.set(
							(int)Math.max(    0, Math.min(pX, lastX) - brushSize / 2.0),
							(int)Math.max(    0, Math.min(pY, lastY) - brushSize / 2.0),
							(int)Math.min(imageWidth,  Math.max(pX, lastX) + brushSize / 2.0),
							(int)Math.min(imageHeight, Math.max(pY, lastY) + brushSize / 2.0));
					// Builds the patch in repairCanvas: clear it, lay down editBitmap's current
					// alpha as a white mask, add the stroke, then keep only original pixels inside
					// that mask. The SRC copy writes the result back, so pixels still present plus
					// the new stroke show the original image.
					repairCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
					repairCanvas.drawBitmap(editBitmap, dirtyRect, dirtyRect, maskPaint);
					repairCanvas.drawCircle((float)pX, (float)pY, (float)brushSize / 2f, repairStrokePaint);
					repairCanvas.drawBitmap(originalBitmap, dirtyRect, dirtyRect, repairMaskPaint);
					editCanvas.drawBitmap(repairBitmap, dirtyRect, dirtyRect, repairCopyPaint);
					imageView.invalidate();
					result = true;
				}
				else if(event.getAction() == MotionEvent.ACTION_MOVE) {
					double x = event.getX();
					double y = event.getY();
					imageView.moveCursor(x, y);
					double pX = imageView.getCursorPointXOnImage();
					double pY = imageView.getCursorPointYOnImage();
					// The rect spans both ends of the segment plus half a brush. With lastX=80,
					// pX=100 and a 20 px brush, left=70 and right=110.
					dirtyRect.set(
							(int)Math.max(    0, Math.min(pX, lastX) - brushSize / 2.0),
							(int)Math.max(    0, Math.min(pY, lastY) - brushSize / 2.0),
							(int)Math.min(imageWidth,  Math.max(pX, lastX) + brushSize / 2.0),
							(int)Math.min(imageHeight, Math.max(pY, lastY) + brushSize / 2.0));
					repairCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
					repairCanvas.drawBitmap(editBitmap, dirtyRect, dirtyRect, maskPaint);
					repairCanvas.drawLine((float)lastX, (float)lastY, (float)pX, (float)pY, repairStrokePaint);
					repairCanvas.drawBitmap(originalBitmap, dirtyRect, dirtyRect, repairMaskPaint);
					editCanvas.drawBitmap(repairBitmap, dirtyRect, dirtyRect, repairCopyPaint);
					imageView.invalidate();
					lastX = pX;
					lastY = pY;
					result = true;
				}
				else if(event.getAction() == MotionEvent.ACTION_UP) {
					saveEraserState();
					result = true;
				}
			}
			else if (zoomButton.isSelected() || extractorZoomButton.isSelected()) {
				result = imageView.handleGesture(event);
			}
		}
		return result;
	}

	/**
	 * Applies one extractor sub-tool by updating the four button states, the view's mode and how
	 * eraserPaint writes on the marker layer. An id matching none of the four buttons changes
	 * nothing.
	 */
	private void selectExtractorTool(int selectedId) {
		if (selectedId == keepButton.getId()) {
			selectedExtractorButtonId = selectedId;
			keepButton.setSelected(true);
			removeButton.setSelected(false);
			unselectButton.setSelected(false);
			extractorZoomButton.setSelected(false);
			imageView.setMode(5);
			eraserPaint.setColor(Color.BLUE);
			eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			imageView.setOverlayEnabled(true);
			setBrushControlsEnabled(true);
		}
		else if (selectedId == removeButton.getId()) {
			selectedExtractorButtonId = selectedId;
			keepButton.setSelected(false);
			removeButton.setSelected(true);
			unselectButton.setSelected(false);
			extractorZoomButton.setSelected(false);
			imageView.setMode(6);
			eraserPaint.setColor(Color.RED);
			eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			imageView.setOverlayEnabled(false);
			setBrushControlsEnabled(true);
		}
		else if (selectedId == unselectButton.getId()) {
			selectedExtractorButtonId = selectedId;
			keepButton.setSelected(false);
			removeButton.setSelected(false);
			unselectButton.setSelected(true);
			extractorZoomButton.setSelected(false);
			imageView.setMode(7);
			// Unselect only switches eraserPaint to CLEAR and keeps the previous color. Keep and
			// remove both set SRC again, so switching to either restores painting.
			eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			setBrushControlsEnabled(true);
		}
		else if (selectedId == extractorZoomButton.getId()) {
			selectedExtractorButtonId = selectedId;
			keepButton.setSelected(false);
			removeButton.setSelected(false);
			unselectButton.setSelected(false);
			extractorZoomButton.setSelected(true);
			// Zoom disables the brush sliders because it draws nothing.
			imageView.setMode(8);
			setBrushControlsEnabled(false);
		}
	}

	private void setBrushControlsEnabled(Boolean enabled) {
		seekBarTitle.setEnabled(enabled);
		seekBarValue.setEnabled(enabled);
		seekBar.setEnabled(enabled);
		offsetTitle.setEnabled(enabled);
		offsetSeekBar.setEnabled(enabled);
	}

	/**
	 * With false, both eraser buttons are disabled and their labels are left as they are. With
	 * true, undo needs at least two entries because index 0 is the current state, and its label
	 * shows how many steps back are possible: 4 entries show 3. Redo shows the redo list size.
	 * Both stay disabled while extracting.
	 */
	private void updateEraserUndoRedo(boolean bEnabled) {
		if ( ! bEnabled) {
			undoButton.setEnabled(false);
			redoButton.setEnabled(false);
		}
		else {
			if (undoList.size() > 1 && ! extracting) {
				undoButton.setEnabled(true);
				undoButton.setText(String.valueOf(undoList.size() - 1));
			}
			else {
				undoButton.setEnabled(false);
				undoButton.setText(getText(R.string.undo));
			}

			if (redoList.size() > 0 && ! extracting) {
				redoButton.setEnabled(true);
				redoButton.setText(String.valueOf(redoList.size()));
			}
			else {
				redoButton.setEnabled(false);
				redoButton.setText(getText(R.string.redo));
			}
		}
	}
	
	/**
	 * INVISIBLE keeps the panel's space in the layout, so the other controls don't shift.
	 */
	private void setExtractorPanelVisible(Boolean bVisible) {
		if (bVisible) {
			extractorPanel.setVisibility(View.VISIBLE);
		}
		else {
			extractorPanel.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Same rules as the eraser buttons, but without the extracting check.
	 */
	private void updateExtractorUndoRedo(boolean bEnabled) {
		if ( ! bEnabled) {
			extractorUndoButton.setEnabled(false);
			extractorRedoButton.setEnabled(false);
		}
		else {
			if (extractorUndoList.size() > 1) {
				extractorUndoButton.setEnabled(true);
				extractorUndoButton.setText(String.valueOf(extractorUndoList.size() - 1));
			}
			else {
				extractorUndoButton.setEnabled(false);
				extractorUndoButton.setText(getText(R.string.undo));
			}

			if (extractorRedoList.size() > 0) {
				extractorRedoButton.setEnabled(true);
				extractorRedoButton.setText(String.valueOf(extractorRedoList.size()));
			}
			else {
				extractorRedoButton.setEnabled(false);
				extractorRedoButton.setText(getText(R.string.redo));
			}
		}
	}

	// Puts the second newest eraser state back on the canvas and drops the newest one.
	static void discardLatestEraserState(EraserActivity activity) {
		// Needs at least two states: index 1 is drawn back, then index 0 is removed and its name
		// is handed to RemoveEraserStateTask. On a cache miss the file is read synchronously on
		// the calling thread.
		if (activity.undoList.size() > 1) {
			String filename = activity.undoList.get(1);
			Bitmap bitmap = activity.bitmapCache.get(filename);
			if (bitmap == null) {
				bitmap = ImageFileUtil.readBitmap(ImageFileUtil.getPath(activity, filename));
				activity.bitmapCache.put(filename, bitmap);
			}
			activity.editCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
			activity.editCanvas.drawBitmap(bitmap, 0f, 0f, null);
			String name = activity.undoList.remove(0);
			(new RemoveEraserStateTask(activity, name)).execute();
		}
	}

	/**
	 * Package-visible wrappers that let helper classes holding the activity re-enable the undo and
	 * redo buttons.
	 */
	static void enableEraserUndoRedo(EraserActivity activity) {
		activity.updateEraserUndoRedo(true);
	}

	static void enableExtractorUndoRedo(EraserActivity activity) {
		activity.updateExtractorUndoRedo(true);
	}

	/**
	 * Disables eraser undo and redo, snapshots editBitmap as a mutable ARGB_8888 copy, puts it at
	 * the head of undoList and in the cache under a new file name, then hands it to
	 * SaveEraserTask. This method doesn't re-enable the buttons itself.
	 */
	final void saveEraserState() {
		updateEraserUndoRedo(false);
		Bitmap bitmap = editBitmap.copy(Bitmap.Config.ARGB_8888, true);
		String filename = ImageFileUtil.createFileName();
		undoList.add(0, filename);
		bitmapCache.put(filename, bitmap);
		(new SaveEraserTask(this, bitmap, filename)).execute();
	}
	
	/**
	 * Redraws the newest eraser state, undoList index 0, over editCanvas and reads the file
	 * synchronously on a cache miss. The lists are unchanged, and an empty list does nothing.
	 */
	private void restoreEraserState() {
		if (undoList.size() > 0) {
			String filename = undoList.get(0);
			Bitmap bitmap = bitmapCache.get(filename);
			if (bitmap == null) {
				bitmap = ImageFileUtil.readBitmap(ImageFileUtil.getPath(this, filename));
				bitmapCache.put(filename, bitmap);
			}
			editCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
			editCanvas.drawBitmap(bitmap, 0f, 0f, null);
			imageView.invalidate();
		}
	}
	
	/**
	 * Marker-layer counterpart of saveEraserState, writing into extractorUndoList and handing the
	 * copy to SaveExtractorTask.
	 */
	private void saveExtractorState() {
		updateExtractorUndoRedo(false);
		Bitmap bitmap = markerBitmap.copy(Bitmap.Config.ARGB_8888, true);
		String filename = ImageFileUtil.createFileName();
		bitmapCache.put(filename, bitmap);
		extractorUndoList.add(0, filename);
		(new SaveExtractorTask(this, bitmap, filename)).execute();
	}
	
	/**
	 * Marker-layer counterpart of restoreEraserState, redrawing extractorUndoList index 0 onto
	 * markerCanvas.
	 */
	private void restoreExtractorState() {
		if (extractorUndoList.size() > 0) {
			String filename = extractorUndoList.get(0);
			Bitmap bitmap = bitmapCache.get(filename);
			if (bitmap == null) {
				bitmap = ImageFileUtil.readBitmap(ImageFileUtil.getPath(this, filename));
				bitmapCache.put(filename, bitmap);
			}
			markerCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
			markerCanvas.drawBitmap(bitmap, 0f, 0f, null);
			imageView.invalidate();
		}
	}
	
	private void persistUndoHistory() {
		(new PersistHistoryTask(this)).execute();
	}
	
	/**
	 * Swaps the frame backdrop and the button's top icon together so that the icon matches the
	 * current mode.
	 */
	final void applyBackgroundColor() {
		Resources resources = getResources();
		if (isBright) {
			eraserFrame.setBackgroundDrawable(resources.getDrawable(R.drawable.backdrop_bright));
			backgroundColorButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.background_button_bright, 0, 0);
		}
		else {
			eraserFrame.setBackgroundDrawable(resources.getDrawable(R.drawable.backdrop_dark));
			backgroundColorButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.background_button_dark, 0, 0);
		}
	}
	
	/**
	 * Selects one main tool and sets up its slider, view mode and overlay. callerSelectedId is
	 * used only by the extractor, to pick its sub-tool, and the view is redrawn at the end in
	 * every case.
	 */
	final void selectTool(int buttonId, int callerSelectedId) {
		if (buttonId == extractorButton.getId()) {
			extractorButton.setSelected(true);
			autoButton.setSelected(false);
			manualButton.setSelected(false);
			repairButton.setSelected(false);
			zoomButton.setSelected(false);
			// The guard means that pressing the extractor button while already extracting only
			// re-applies the sub-tool. The first entry disables eraser undo and redo and gives the
			// view sourceBitmap as its base image.
			if ( ! extracting) {
				extracting = true;
				seekBarTitle.setText(getResources().getString(R.string.marker_size));
				seekBar.setProgress((int)eraserWidthDip);
				updateSeekBarValue();
				updateEraserUndoRedo(false);
				if (sourceBitmap == null) {
					sourceBitmap = editBitmap.copy(Bitmap.Config.ARGB_8888, true);
				}
				imageView.setOriginalBitmap(sourceBitmap);
			}
			setExtractorPanelVisible(true);
			selectExtractorTool(callerSelectedId);
		}
		else if (buttonId == autoButton.getId()) {
			extractorButton.setSelected(false);
			autoButton.setSelected(true);
			manualButton.setSelected(false);
			repairButton.setSelected(false);
			zoomButton.setSelected(false);
			// The auto tool shows autoThreshold on the slider, while the brush tools show
			// eraserWidthDip.
			seekBarTitle.setText(getResources().getString(R.string.auto_threshold));
			seekBar.setProgress((int)autoThreshold);
			updateSeekBarValue();
			imageView.setMode(1);
			imageView.setOverlayEnabled(false);
			setBrushControlsEnabled(true);
			setExtractorPanelVisible(false);
		}
		else if (buttonId == manualButton.getId()) {
			extractorButton.setSelected(false);
			autoButton.setSelected(false);
			manualButton.setSelected(true);
			repairButton.setSelected(false);
			zoomButton.setSelected(false);
			seekBarTitle.setText(getResources().getString(R.string.manual_size));
			seekBar.setProgress((int)eraserWidthDip);
			updateSeekBarValue();
			imageView.setMode(2);
			imageView.setOverlayEnabled(false);
			setBrushControlsEnabled(true);
			setExtractorPanelVisible(false);
		}
		else if (buttonId == repairButton.getId()) {
			extractorButton.setSelected(false);
			autoButton.setSelected(false);
			manualButton.setSelected(false);
			repairButton.setSelected(true);
			zoomButton.setSelected(false);
			seekBarTitle.setText(getResources().getString(R.string.repair_size));
			seekBar.setProgress((int)eraserWidthDip);
			updateSeekBarValue();
			imageView.setMode(3);
			imageView.setOverlayEnabled(true);
			setBrushControlsEnabled(true);
			setExtractorPanelVisible(false);
		}
		else if (buttonId == zoomButton.getId()) {
			extractorButton.setSelected(false);
			autoButton.setSelected(false);
			manualButton.setSelected(false);
			repairButton.setSelected(false);
			zoomButton.setSelected(true);
			imageView.setMode(4);
			setBrushControlsEnabled(false);
			setExtractorPanelVisible(false);
		}
		imageView.invalidate();
	}
	
	/**
	 * Values below 10 get a leading space: 7 shows as " 7" and 15 as "15".
	 */
	final void updateSeekBarValue() {
		int value = seekBar.getProgress();
		if (value < 10) {
			seekBarValue.setText(" " + value);
		}
		else {
			seekBarValue.setText(String.valueOf(value));
		}
	}
	
	/**
	 * Leaves the extractor. If the last watershed run reported success, the result already in
	 * editBitmap is first saved as an eraser state. Then eraser undo and redo are re-enabled, and
	 * the view is pointed back at originalBitmap before ResetEraserTask runs.
	 */
	final void exitExtractorMode() {
		extracting = false;
		if (waterShedDone) {
			waterShedDone = false;
			saveEraserState();
		}
		updateEraserUndoRedo(true);
		imageView.setOriginalBitmap(originalBitmap);
		(new ResetEraserTask(this)).execute();
	}
	
	/**
	 * Both arrays hold width*height ARGB ints, so a 1000x800 image needs 800,000 ints, about 3.2
	 * MB, per array. markerBitmap and editBitmap are accessed with sourceBitmap's size, so both
	 * must be at least that large. The pattern array goes into editBitmap whatever the native call
	 * returns; only waterShedDone depends on the result.
	 */
	final boolean runWaterShed() {
		int width = sourceBitmap.getWidth();
		int height = sourceBitmap.getHeight();
		int pixelCount = width * height;
		int[] handyImage = new int[pixelCount];
		int[] markImage = new int[pixelCount];
		sourceBitmap.getPixels(handyImage, 0, width, 0, 0, width, height);
		markerBitmap.getPixels(markImage, 0, width, 0, 0, width, height);
		boolean done = nativeWaterShed(handyImage, markImage, width, height);
		editBitmap.setPixels(handyImage, 0, width, 0, 0, width, height);
		waterShedDone = done;
		return done;
	}
	
	/**
	 * Starts a FloodFillTask only when the cursor is at least one pixel inside the visible part of
	 * the image and the pixel under it isn't transparent. With visible left 0 and right 500, x
	 * must be 1..499. A null or zero-size visible rect does nothing.
	 */
	final void floodFillAtCursor() {
		final int x = (int)imageView.getCursorPointXOnImage();
		final int y = (int)imageView.getCursorPointYOnImage();
		Rect visibleRect = imageView.getVisibleRectOnImage();

		if (visibleRect != null) {
			int left = visibleRect.left;
			int top = visibleRect.top;
			int right = visibleRect.right;
			int bottom = visibleRect.bottom;
			int width = right - left;
			int height = bottom - top;
			if (width != 0 && height != 0) {
				if (x >= left + 1 && y >= top + 1 && x <= right - 1 && y <= bottom - 1) {
					// To skip filling empty space, we can check the color at the cursor.
					if (Color.alpha(editBitmap.getPixel(x, y)) != 0) {
						(new FloodFillTask(this, width, y, top, x, left, height)).execute();
					}
				}
			}
		}
	}
	
	/**
	 * Asks whether to stop editing; the two listeners decide what each choice does.
	 */
	public final void showStopEditingDialog() {
		(new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppAlertDialog))
		.setTitle(getResources().getText(R.string.dialog_title_stop_editing))
		.setMessage(getResources().getText(R.string.dialog_message_stop_editing))
		.setPositiveButton(getResources().getText(R.string.stop_editing), new ConfirmStopListener(this))
		.setNegativeButton(getResources().getText(R.string.cancel), new CancelStopListener(this)))
		.show();
	}
	
	/**
	 * Handles every button registered with this listener in onCreate.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.eraserAutoButton) {
			autoPending = false;
		}

		switch(v.getId()) {
		case R.id.eraserExtractorKeepButton:
		case R.id.eraserExtractorRemoveButton:
		case R.id.eraserExtractorUnselectButton:
		case R.id.eraserExtractorZoomButton:
			selectExtractorTool(v.getId());
			imageView.invalidate();
			break;
		// Extractor undo draws index 1 onto the marker layer and moves the current head onto the
		// redo list. Removing by value drops the first match, which is the head just read. On a
		// cache miss the buttons stay disabled and LoadExtractorUndoTask takes over.
		case R.id.eraserExtractorUndoButton:
			if (extractorUndoList.size() > 1) {
				updateExtractorUndoRedo(false);
				String filename = extractorUndoList.get(1);
				Bitmap bitmap = bitmapCache.get(filename);
				if (bitmap != null) {
					markerCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
					markerCanvas.drawBitmap(bitmap, 0f, 0f, null);
					imageView.invalidate();
					String name = extractorUndoList.get(0);
					extractorRedoList.add(0, name);
					extractorUndoList.remove(name);
					updateExtractorUndoRedo(true);
					persistUndoHistory();
				}
				else {
					(new LoadExtractorUndoTask(this, filename)).execute();
				}
			}
			break;
		// Extractor redo moves the redo head back onto the undo list after drawing it onto the
		// marker layer.
		case R.id.eraserExtractorRedoButton:
			if (extractorRedoList.size() > 0) {
				updateExtractorUndoRedo(false);
				String filename = extractorRedoList.get(0);
				Bitmap bitmap = bitmapCache.get(filename);
				if (bitmap != null) {
					markerCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
					markerCanvas.drawBitmap(bitmap, 0f, 0f, null);
					imageView.invalidate();
					extractorUndoList.add(0, filename);
					extractorRedoList.remove(filename);
					updateExtractorUndoRedo(true);
					persistUndoHistory();
				}
				else {
					(new LoadExtractorRedoTask(this, filename)).execute();
				}
			}
			break;
		// Eraser undo follows the same steps on editCanvas, and LoadEraserUndoTask handles a cache
		// miss.
		case R.id.eraserUndoButton:
			if (undoList.size() > 1) {
				updateEraserUndoRedo(false);
				String filename = undoList.get(1);
				Bitmap bitmap = bitmapCache.get(filename);
				if (bitmap != null) {
					editCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
					editCanvas.drawBitmap(bitmap, 0f, 0f, null);
					imageView.invalidate();
					String name = undoList.get(0);
					redoList.add(0, name);
					undoList.remove(name);
					updateEraserUndoRedo(true);
				}
				else {
					(new LoadEraserUndoTask(this, filename)).execute();
				}
			}
			break;
		// Eraser redo; LoadEraserRedoTask handles a cache miss.
		case R.id.eraserRedoButton:
			if (redoList.size() > 0) {
				updateEraserUndoRedo(false);
				String filename = redoList.get(0);
				Bitmap bitmap = bitmapCache.get(filename);
				if (bitmap != null) {
					editCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
					editCanvas.drawBitmap(bitmap, 0f, 0f, null);
					imageView.invalidate();
					undoList.add(0, filename);
					redoList.remove(filename);
					updateEraserUndoRedo(true);
				}
				else {
					(new LoadEraserRedoTask(this, filename)).execute();
				}
			}
			break;
		case R.id.eraserExtractorButton:
			selectTool(v.getId(), selectedExtractorButtonId);
			break;
		// While extracting, leaving with any marker history needs confirmation. With no history,
		// the extractor is exited at once and the new tool is selected.
		case R.id.eraserAutoButton:
		case R.id.eraserManualButton:
		case R.id.eraserRepairButton:
		case R.id.eraserZoomButton:
			if (extracting) {
				if (extractorUndoList.size() > 1 || extractorRedoList.size() > 0) {
					(new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppAlertDialog))
					.setTitle(getResources().getText(R.string.dialog_title_exit_extractor))
					.setMessage(getResources().getText(R.string.dialog_message_exit_extractor))
					.setPositiveButton(getResources().getText(R.string.exit_extractor), new ExitExtractorListener(this, v))
					.setNegativeButton(getResources().getText(R.string.cancel), new CancelExitListener(this)))
					.show();
				}
				else {
					exitExtractorMode();
					selectTool(v.getId(), selectedExtractorButtonId);
				}
			}
			else {
				selectTool(v.getId(), selectedExtractorButtonId);
			}
			break;
		}
    }
}
