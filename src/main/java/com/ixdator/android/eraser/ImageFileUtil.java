/*
 * Saves bitmaps to raw pixel files and loads them back. toBytes puts a big-endian width and height
 * ahead of the pixel copy, and decodeBitmap rebuilds an ARGB_8888 bitmap only when the byte length
 * matches that header exactly. readBytes, writeBytes and readBitmap do the file I/O by key or path
 * and turn an IOException into null or false instead of throwing.
 */
package com.ixdator.android.eraser;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.UUID;

/**
 * Working files in the app's internal files dir. A file holds the width and height, then the
 * bitmap's ARGB_8888 pixel bytes.
 */
final class ImageFileUtil {
    static String getPath(Context context, String name) {
        return new File(context.getFilesDir(), name).getPath();
    }

    static String createFileName() {
        // A random UUID gives each new working file its own name.
        return UUID.randomUUID() + ".bitmapbytes";
    }

    static byte[] readBytes(Context context, String key) {
        try {
            return Files.readAllBytes(new File(getPath(context, key)).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    static boolean writeBytes(Context context, String key, byte[] bytes) {
        try (OutputStream out = new FileOutputStream(getPath(context, key))) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static byte[] toBytes(Bitmap bitmap) {
        // The buffer holds 8 header bytes plus the pixels; a 100x50 ARGB_8888 bitmap needs 8 +
        // 20,000 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(8 + bitmap.getByteCount());
        buffer.putInt(bitmap.getWidth()).putInt(bitmap.getHeight());
        bitmap.copyPixelsToBuffer(buffer);
        return buffer.array();
    }

    static Bitmap decodeBitmap(byte[] bytes) {
        if (bytes == null || bytes.length < 8) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        int width = buffer.getInt();
        int height = buffer.getInt();
        // The length check is done in long, so a large width times height can't overflow; e.g.
        // 100x50 must be exactly 20,008 bytes.
        if (width <= 0 || height <= 0 || bytes.length != 8 + 4L * width * height) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Reads the pixels from position 8, just after the two header ints.
        bitmap.copyPixelsFromBuffer(buffer);
        return bitmap;
    }

    static Bitmap readBitmap(String path) {
        try {
            return decodeBitmap(Files.readAllBytes(new File(path).toPath()));
        } catch (IOException e) {
            return null;
        }
    }

    // The history budget in KB: a third of the heap, as the history is kept in the cache too.
    static long getMaxUndoRedoMemSize(Context context) {
        // maxMemory is in bytes; e.g. a 384 MB heap gives 393,216 KB, and a third of that is
        // 131,072 KB.
        return Runtime.getRuntime().maxMemory() / 1024L / 3L;
    }
}
