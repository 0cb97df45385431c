/*
 * Maps each content uri to a file under the app's cache dir by the uri's path and opens that file
 * in the requested mode, while getUri builds the matching uri from a package name and a
 * cache-relative path. Only file access is served: query and insert return null, and delete and
 * update report zero rows.
 */
package com.priterex.android.essentialkit.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves files of the app's cache dir to apps that are granted their uri, such as the camera.
 */
public class CacheFileProvider extends ContentProvider {
    public static Uri getUri(String packageName, String path) {
        return new Uri.Builder().scheme("content").authority(packageName + ".cachefiles").path(path).build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // The type comes from the file's image header, so a missing or non-image file gives null.
        try (FileInputStream stream = new FileInputStream(getFile(uri))) {
            return Asset.getMimeType(stream);
        } catch (IOException e) {
            return null;
        }
    }

    private File getFile(Uri uri) {
        // The uri path starts with a slash, but File joins it under the cache dir rather than at
        // the file system root.
        return new File(getContext().getCacheDir(), uri.getPath());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
