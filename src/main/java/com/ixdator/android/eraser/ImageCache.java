/*
 * LRU bitmap cache whose capacity is counted in bytes, because each entry's size is its bitmap's
 * byte count rather than 1.
 */
package com.ixdator.android.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

final class ImageCache extends LruCache<String, Bitmap> {
    ImageCache(Context context, int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
