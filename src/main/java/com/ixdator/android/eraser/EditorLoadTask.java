/*
 * Loads the editor state for EraserActivity off the main thread while a LoadingDialog is shown,
 * and writes its results straight into the activity's fields. It rebuilds the edit, repair and
 * marker bitmaps from the saved undo history when there is one, or from the cropped image file
 * otherwise. After a successful load, both undo lists hold at least one entry. It then derives
 * historyLimit from the image size. On success, onPostExecute hands the bitmaps to the image view,
 * enables undo and redo, reselects the tools and fades the view in. On failure it finishes the
 * activity.
 */
package com.ixdator.android.eraser;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;

import com.power.photo.cut.background.R;

final class EditorLoadTask extends AsyncTask<Void, Void, Boolean> {
    LoadingDialog progressDialog;
    final EraserActivity eraserActivity;
    
    EditorLoadTask(EraserActivity eraserActivity) {
        super();
        this.eraserActivity = eraserActivity;
    }
    
    @Override
    protected final void onPreExecute() {
        // Created in onPreExecute so the dialog is built and shown on the main thread before
        // doInBackground starts.
        progressDialog = new LoadingDialog(eraserActivity);
        progressDialog.show();
        super.onPreExecute();
    }
    
    private Boolean loadBitmaps() {
        // Start time for the minimum-duration pause at the end of the load.
        long lastTime = System.currentTimeMillis();
        //////////////////
        //Bitmap を読み込み
        //////////////////
        if (eraserActivity.undoList.size() > 0) {
            String key = eraserActivity.undoList.get(eraserActivity.undoList.size() - 1);
            // Each decoded bitmap goes into bitmapCache under its file key. A failed decode
            // returns false, and onPostExecute then finishes the activity.
            Bitmap bitmap = ImageFileUtil.decodeBitmap(ImageFileUtil.readBytes(eraserActivity, key));
            if (bitmap == null) {
                return false;
            } else {
                eraserActivity.bitmapCache.put(key, bitmap);
                eraserActivity.originalBitmap = bitmap;
                eraserActivity.imageWidth = eraserActivity.originalBitmap.getWidth();
                eraserActivity.imageHeight = eraserActivity.originalBitmap.getHeight();
            }
            
            
            String bottomKey = eraserActivity.undoList.get(0);
            bitmap = ImageFileUtil.decodeBitmap(ImageFileUtil.readBytes(eraserActivity, bottomKey));
            if (bitmap == null) {
                return false;
            }
            eraserActivity.bitmapCache.put(bottomKey, bitmap);
            // editBitmap is a fresh mutable ARGB_8888 bitmap sized from the last entry, so
            // editCanvas can draw into it.
            eraserActivity.editBitmap = Bitmap.createBitmap(
                    (int)eraserActivity.imageWidth, (int)eraserActivity.imageHeight, Bitmap.Config.ARGB_8888
            );
            eraserActivity.editCanvas = new Canvas(eraserActivity.editBitmap);
            eraserActivity.editCanvas.drawBitmap(bitmap, 0, 0, null);
        } else {
            // Without history, the cropped image file is both the original and the starting edit
            // image. Its key is pushed as entry 0, so undoList is no longer empty.
            Bitmap bitmap = ImageFileUtil.decodeBitmap(
                    ImageFileUtil.readBytes(eraserActivity, "cropped.bitmapbytes")
            );
            if (bitmap == null) {
                return false;
            } else {
                eraserActivity.originalBitmap = bitmap;
                eraserActivity.imageWidth = eraserActivity.originalBitmap.getWidth();
                eraserActivity.imageHeight = eraserActivity.originalBitmap.getHeight();

                eraserActivity.editBitmap = Bitmap.createBitmap(
                        (int)eraserActivity.imageWidth, (int)eraserActivity.imageHeight, Bitmap.Config.ARGB_8888
                );
                eraserActivity.editCanvas = new Canvas(eraserActivity.editBitmap);
                eraserActivity.editCanvas.drawBitmap(eraserActivity.originalBitmap, 0, 0, null);
                
                eraserActivity.undoList.add(0, "cropped.bitmapbytes");
                eraserActivity.bitmapCache.put("cropped.bitmapbytes", bitmap);
            }
        }
        // The repair and marker layers start fully transparent at the image size.
        eraserActivity.repairBitmap = Bitmap.createBitmap(
                (int)eraserActivity.imageWidth, (int)eraserActivity.imageHeight, Bitmap.Config.ARGB_8888
        );
        eraserActivity.repairCanvas = new Canvas(eraserActivity.repairBitmap);
        
        eraserActivity.markerBitmap = Bitmap.createBitmap(
                (int)eraserActivity.imageWidth, (int)eraserActivity.imageHeight, Bitmap.Config.ARGB_8888
        );
        eraserActivity.markerCanvas = new Canvas(eraserActivity.markerBitmap);
        
        // Entry 0 of extractorUndoList is drawn onto the empty marker layer.
        if (eraserActivity.extractorUndoList.size() > 0) {
            String top = eraserActivity.extractorUndoList.get(0);
            Bitmap bitmap = ImageFileUtil.decodeBitmap(ImageFileUtil.readBytes(eraserActivity, top));
            if (bitmap == null) {
                return false;
            }
            eraserActivity.bitmapCache.put(top, bitmap);
            eraserActivity.markerCanvas.drawBitmap(bitmap, 0, 0, null);
        } else {
            //コピーを取り、保存する
            Bitmap copy = eraserActivity.markerBitmap.copy(Bitmap.Config.ARGB_8888, true);
            String key = ImageFileUtil.createFileName();
            eraserActivity.bitmapCache.put(key, copy);
            eraserActivity.extractorUndoList.add(0, key);
            
            byte[] bytes = ImageFileUtil.toBytes(copy);
            ImageFileUtil.writeBytes(eraserActivity, key, bytes);
        }
        
        if (eraserActivity.selectedEraserButtonId == R.id.eraserExtractorButton) {
            // sourceBitmap gets its own mutable copy of editBitmap, and runWaterShed is then
            // called from this background thread.
            eraserActivity.sourceBitmap = eraserActivity.editBitmap.copy(Bitmap.Config.ARGB_8888, true);
            eraserActivity.runWaterShed();
        }
        
        //////////////////
        //履歴の最大保持数を計算
        //////////////////
        long bitmapActualSize = eraserActivity.originalBitmap.getByteCount() / 1024;
        bitmapActualSize = Math.max(bitmapActualSize, 1);
        long maxUndoRedoMemSize = ImageFileUtil.getMaxUndoRedoMemSize(eraserActivity);
        // With a getMaxUndoRedoMemSize result of 100,000, this is 100000 / 3906 = 25, then 25 / 3
        // = 8 entries before the clamp.
        eraserActivity.historyLimit = (maxUndoRedoMemSize / bitmapActualSize) / 3;
        // 下限 5、上限 200 に収めます。
        eraserActivity.historyLimit = Math.max(eraserActivity.historyLimit, 5);
        eraserActivity.historyLimit = Math.min(eraserActivity.historyLimit, 200);
        
        long elapsedTime = System.currentTimeMillis() - lastTime;
        // Pads the load to at least 500 ms, so the dialog stays up at least that long. For
        // example, 120 ms of work sleeps 380 ms, and an interrupt just ends the pause early.
        if (elapsedTime < 500) {
            try {
                Thread.sleep(500 - elapsedTime);
            } catch (InterruptedException ex) {
            }
        }
        
        return eraserActivity.originalBitmap != null && eraserActivity.editBitmap != null;
    }
    
    @Override
    protected final Boolean doInBackground(Void... params) {
        return loadBitmaps();
    }
    
    @Override
    protected final void onPostExecute(Boolean result) {
        // A null imageView takes the same path as a failed load, and the activity finishes.
        if (result && eraserActivity.imageView != null) {
            EraserActivity.enableEraserUndoRedo(eraserActivity);
            EraserActivity.enableExtractorUndoRedo(eraserActivity);
            
            eraserActivity.imageView.setBitmap(eraserActivity.editBitmap);
            eraserActivity.imageView.setOriginalBitmap(eraserActivity.originalBitmap);
            eraserActivity.imageView.setMarkerBitmap(eraserActivity.markerBitmap);
            eraserActivity.imageView.invalidate();
    
            // selectTool reapplies the saved tool choices after the bitmaps are in place.
            eraserActivity.selectTool(eraserActivity.selectedEraserButtonId, eraserActivity.selectedExtractorButtonId);
            
            //Show Editor
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(eraserActivity.imageView, View.ALPHA, 0f, 1f);
            objectAnimator.setDuration(500);
            objectAnimator.addListener(new EditorFadeInListener(this));
            objectAnimator.start();
        } else {
            eraserActivity.finish();
        }
        
        // The dialog is dismissed on both paths, after the fade has started or after finish() has
        // been called.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        
        super.onPostExecute(result);
    }
}
