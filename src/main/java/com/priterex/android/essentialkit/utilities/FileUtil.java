/*
 * Places files in folders under the app's cache dir, writes byte arrays to files, shrinks images
 * to a size limit as JPEG, and names cache files by content uris that CacheFileProvider resolves
 * back under the same cache dir. createLocalCacheFileUri ties these together: it reserves or fills
 * a file and returns its uri.
 */
package com.priterex.android.essentialkit.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.priterex.android.essentialkit.common.CacheFileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
    public static File getLocalFile(Context context, String dir, String name) {
        File folder = new File(context.getCacheDir(), dir);
        // mkdirs creates any missing parents and does nothing when the folder exists; the file
        // itself is not created here.
        folder.mkdirs();
        return new File(folder, name);
    }

    /**
     * A content:// uri, since a file:// one handed to another app throws on API 24 and up.
     */
    public static Uri createLocalCacheFileUri(Context context, byte[] data, int length, String dir, String name) {
        File file = getLocalFile(context, dir, name);
        // With null data only the folder is made, leaving the file for another app, such as a
        // camera, to write through the uri.
        if (data != null) {
            getSavedFile(data, length, file.getParentFile(), name, false);
        }
        return CacheFileProvider.getUri(context.getPackageName(), dir + "/" + name);
    }

    public static void limitImageToMaxResolution(Context context, int maxSize, Uri source, File destination) {
        // The image is decoded whole before destination, which may be the source, is written.
        try (InputStream input = context.getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            // The image only ever shrinks: 3000x2000 with maxSize 1024 scales by 0.3413 to
            // 1024x683, while an image already within the limit keeps its size but is still
            // re-encoded as JPEG at quality 90.
            float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            try (FileOutputStream output = new FileOutputStream(destination)) {
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, output);
            }
        } catch (IOException e) {
            // Read and write errors are only printed.
            e.printStackTrace();
        }
    }

    /**
     * Returns the file's path, or null when it cannot be written.
     */
    public static String getSavedFile(byte[] data, int length, File dir, String name, boolean isCameraDCIMDir) {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // Only the first length bytes are written, so length must not exceed data.length.
            stream.write(data, 0, length);
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
