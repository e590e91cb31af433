/*
 * Serves files bundled in the app's assets through a read-only content provider. The URI path,
 * minus its leading slash, names the asset. The open methods hand back a descriptor from the
 * AssetManager captured in onCreate, and query reports the asset's name, size, MIME type and data
 * in one row. Every item is typed as JPEG, and insert, update and delete change nothing.
 */
package com.mivorio.dev771023.app932499;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    /**
     * Set in onCreate; the open and query methods depend on it, so they rely on onCreate having
     * run first.
     */
    private AssetManager assets;

    /**
     * Builds the message for each FileNotFoundException thrown here by formatting the URI into an
     * app string resource.
     */
    private static String getOpenErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Dropping the leading slash turns "/photos/a.jpg" into "photos/a.jpg", the asset-relative
        // name that openFd expects; an empty path yields null.
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (path == null) throw new FileNotFoundException(getOpenErrorMessage(uri));
        try {
            return assets.openFd(path);
        } catch (IOException e) {
            // Any IOException from openFd, such as a missing asset, is rethrown as
            // FileNotFoundException, the only checked exception this override may throw.
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mode, Bundle opts) throws FileNotFoundException {
        // Derives the path the same way as openAssetFile; the mode and opts arguments are not
        // used.
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (path == null) throw new FileNotFoundException(getOpenErrorMessage(uri));
        try {
            return assets.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        // Stays 0 when the path is empty or the asset cannot be opened, and the column choice
        // below treats 0 as an unknown size.
        long size = 0;
        if (path != null) {
            try {
                AssetFileDescriptor afd = assets.openFd(path);
                if (afd != null) {
                    size = afd.getLength();
                    try {
                        // The descriptor is opened only to read its length, so it is closed at
                        // once, and a failure to close is ignored.
                        afd.close();
                    } catch (IOException e) { /* ignored */ }
                }
            } catch (IOException e) { /* ignored */ }
        }
        // The size column is only reported when the asset length is known
        String[] cols = size == 0 ? new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA} :
                new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(cols);
        // Each row's values line up with the chosen columns, and the last path segment serves as
        // both display name and data, so "/photos/a.jpg" gives "a.jpg" for both; projection,
        // selection and sort order are not applied.
        cursor.addRow(size == 0 ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} :
                new Object[]{uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
