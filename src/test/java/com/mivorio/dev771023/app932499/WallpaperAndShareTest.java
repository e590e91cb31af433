/*
 * Tests the two photo actions, set as wallpaper and share, from the grid's context menu and from
 * the viewer. For wallpaper, with storage permission granted, the photo asset is copied into a
 * folder under the public Pictures directory and recorded as a MediaStore row. The row's URI is
 * then offered through a chooser that wraps ACTION_ATTACH_DATA. When no activity can take that
 * chooser, an existing SET_WALLPAPER handler is opened; without one, the wallpaper is set
 * directly. Without permission, the request goes out with code 2, after a rationale dialog when
 * one is due. Share sends a FileAssetProvider URI that serves the asset's bytes. setUp registers
 * MediaProvider for the media authority, so inserts and queries land in an in-memory table that
 * copyOf reads back.
 */
package com.mivorio.dev771023.app932499;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperAndShareTest {
    /**
     * The first photo of the gallery, shown at position 0.
     */
    static final String PHOTO = "Gallery194946/gallery_932499_771023_194946/photo1.jpg";
    /**
     * Authority prefix of FileAssetProvider; a shared URI is this prefix followed by the asset
     * path.
     */
    static final String PROVIDER = "content://com.mivorio.dev771023.app932499.provider.FileAssetProvider/";

    /**
     * The host's part: a plain media provider that keeps the rows it is given, as Android does for
     * an app on the legacy storage model (Robolectric's own refuses the DATA column).
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) makes an in-memory database, so rows live only as long as
         * this provider instance, which setUp builds fresh for each test.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Only _id and _data are stored, which is all that copyOf reads back.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI is ignored and every query goes to the one table; the selection arguments
            // pass through, so copyOf's _id lookup works.
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the given URI, so row 1 inserted under the external
            // images URI comes back as that URI plus /1, and copyOf reads the 1 back as the id.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // media is MediaStore's authority, so the resolver sends MediaStore URIs to this provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    static MenuItem contextItem(android.view.View view, int index) {
        // Builds the context menu as a long press would and returns the item at the given index: 0
        // is wallpaper and 1 is share.
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        return menu.getItem(index);
    }

    static Gallery194946 grid() {
        return Robolectric.setupActivity(Gallery194946.class);
    }

    static MenuItem wallpaperItem(Gallery194946 activity, int position) {
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        return contextItem(recycler.findViewHolderForAdapterPosition(position).itemView, 0);
    }

    static Intent attachData(Intent chooser) {
        // Checks that the chooser wraps an ACTION_ATTACH_DATA intent and returns that inner
        // intent, whose data is the MediaStore URI.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, target.getAction());
        return target;
    }

    /** The copied file that a MediaStore row names. */
    File copyOf(Uri mediaUri) {
        // The last path segment of the row's URI is its _id in the external images table.
        try (Cursor row = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media._ID + "=?", new String[]{mediaUri.getLastPathSegment()}, null)) {
            assertTrue(row.moveToFirst());
            // The _data column holds the copy's absolute path.
            return new File(row.getString(row.getColumnIndex(MediaStore.Images.Media.DATA)));
        }
    }

    void assertCopyOf(String asset, File copy) throws Exception {
        try (InputStream in = app.getAssets().open(asset)) {
            // The copy must match the asset byte for byte.
            assertArrayEquals(readAll(in), Files.readAllBytes(copy.toPath()));
        }
    }

    @Test
    public void gridSetsWallpaperThroughCopyMediaStoreRowAndChooser() throws Exception {
        // With the permission granted up front, the action goes straight to copying with no
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery194946 activity = grid();
        assertTrue(activity.onContextItemSelected(wallpaperItem(activity, 0)));
        Intent target = attachData(shadowOf(activity).getNextStartedActivity());
        File copy = copyOf(target.getData());
        assertEquals("wallpaper.jpg", copy.getName());
        // The copy is named wallpaper.jpg and sits in a subfolder of the public Pictures
        // directory, which is why the grandparent is compared.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), copy.getParentFile().getParentFile());
        assertCopyOf(PHOTO, copy);

        // A second copy gets a name of its own.
        activity.onContextItemSelected(wallpaperItem(activity, 0));
        File second = copyOf(attachData(shadowOf(activity).getNextStartedActivity()).getData());
        // The second copy becomes wallpaper1.jpg in the same folder, and the first copy is kept.
        assertEquals(new File(copy.getParentFile(), "wallpaper1.jpg"), second);
        assertTrue(copy.exists());
    }

    @Test
    public void existingMediaStoreRowIsReused() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery194946 activity = grid();
        activity.onContextItemSelected(wallpaperItem(activity, 0));
        Uri first = attachData(shadowOf(activity).getNextStartedActivity()).getData();
        // The file goes, its row stays: the next copy takes the same name and finds that row.
        assertTrue(copyOf(first).delete());
        activity.onContextItemSelected(wallpaperItem(activity, 0));
        // Same URI as before: the row is found by the file's path and is not inserted again.
        assertEquals(first, attachData(shadowOf(activity).getNextStartedActivity()).getData());
    }

    @Test
    public void withoutChooserAppWallpaperIsSetFromAssetAndChangeIsAnnounced() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With checkActivities(true) and no handler installed, the chooser cannot start, so the
        // screen sets the wallpaper from the asset itself.
        shadowOf(app).checkActivities(true);
        Gallery194946_Content activity = Gallery194946ContentTest.open(0).get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // The screen's toast is tied to the WALLPAPER_CHANGED broadcast, so the test sends one and
        // idles to deliver it.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutChooserAppSetAsHandlerIsOpenedWhenThereIsOne() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).checkActivities(true);
        // A handler for ACTION_SET_WALLPAPER with the DEFAULT category, which implicit activity
        // intents must carry to match.
        ComponentName handler = new ComponentName("org.example.wallpapers", "org.example.wallpapers.SetAs");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);
        Gallery194946 activity = grid();
        activity.onContextItemSelected(wallpaperItem(activity, 1));
        // With a handler present, that handler is opened and no wallpaper is set directly.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void storagePermissionIsAskedThenGrantResumesSamePhotoAndDenialDoesNothing() throws Exception {
        Gallery194946 activity = grid();
        // Position 2 is the third photo, and the permission request uses code 2.
        activity.onContextItemSelected(wallpaperItem(activity, 2));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        shadowOf(activity).getNextStartedActivity(); // the system's permission prompt

        // On denial nothing starts and no copy is written, so the Pictures folder is missing or
        // empty.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        String[] pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list();
        assertTrue(pictures == null || pictures.length == 0);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting later resumes with the photo chosen before the request, photo3 from position 2,
        // not the first photo.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertCopyOf("Gallery194946/gallery_932499_771023_194946/photo3.jpg",
                copyOf(attachData(shadowOf(activity).getNextStartedActivity()).getData()));
    }

    @Test
    public void rationaleDialogRequestsPermissionOnOk() {
        // When a rationale is due, a dialog comes before the permission request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery194946_Content activity = Gallery194946ContentTest.open(1).get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void viewerSharesPhotoThroughProviderWhichServesTheAsset() throws Exception {
        Gallery194946_Content activity = Gallery194946ContentTest.open(0).get();
        // Item 1 of the photo's context menu is share.
        activity.onContextItemSelected(contextItem(Gallery194946ContentTest.page(activity, 0).findViewById(R.id.photo), 1));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is the provider prefix followed by the asset path.
        assertEquals(Uri.parse(PROVIDER + PHOTO), stream);

        // The provider is registered under the URI's own authority so the resolver can reach it.
        Robolectric.setupContentProvider(FileAssetProvider.class, stream.getAuthority());
        byte[] asset = readAll(app.getAssets().open(PHOTO));
        try (Cursor cursor = app.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The display name is the last path segment, the size is the asset's length and the
            // MIME type is image/jpeg.
            assertEquals("photo1.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        }
        try (InputStream in = app.getContentResolver().openAssetFileDescriptor(stream, "r").createInputStream()) {
            assertArrayEquals(asset, readAll(in));
        }
    }

    @Test
    public void providerAnswersMissingAssetWithFileNotFound() {
        Robolectric.setupContentProvider(FileAssetProvider.class, Uri.parse(PROVIDER).getAuthority());
        Uri missing = Uri.parse(PROVIDER + "Gallery194946/missing.jpg");
        try {
            // A missing asset surfaces as FileNotFoundException whose message formats the
            // unable_to_open_file string with the URI.
            app.getContentResolver().openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        // Reads the stream to its end; closing the stream is left to the caller.
        return in.readAllBytes();
    }
}
