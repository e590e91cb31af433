/*
 * Shows a grid of photo thumbnails read from the app's assets and lets the user open, share or set
 * each one as wallpaper. onCreate sizes square cells from the display and gives a PhotoAdapter to
 * the RecyclerView; each view holder reports taps to openPhoto and builds a context menu whose
 * item id is the adapter position. onContextItemSelected reads that position back: sharing sends a
 * provider content URI, while setting wallpaper first checks the storage write permission, keeps
 * the position in pendingItemPosition and resumes in onRequestPermissionsResult. applyWallpaper
 * copies the asset into public Pictures storage, registers it with MediaStore and offers the
 * system "Set as" chooser, or writes the asset straight to WallpaperManager. A receiver registered
 * in onCreate and removed in onDestroy shows a success toast when the wallpaper changes while
 * wallpaperPending is set.
 */
package com.mivorio.dev771023.app932499;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery194946 extends MivorioActivity
    implements ItemClickListener {

    /**
     * Static so that the static PhotoViewHolder can read them; together they decide whether a long
     * press builds a context menu at all and which of its two entries appear.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once, when the class is loaded, so a later change in DeviceSupport's answer is not
     * seen until the process starts again.
     */
    private static boolean wallpaperEnabled = !DeviceSupport.isWallpaperDisabled();
    /**
     * Shared by all instances; only isParentReachable uses it.
     */
    private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();

    /**
     * Set to 2 before a permission request. The rationale dialog passes this field while the
     * direct request passes a literal 2, and onRequestPermissionsResult acts only on 2, so all
     * three must stay equal.
     */
    int permissionRequestCode;
    /**
     * Adapter position kept across the asynchronous permission prompt, so that
     * onRequestPermissionsResult knows which photo to apply once access is granted.
     */
    private int pendingItemPosition;

    /**
     * -1 means the theme has not been looked up yet; onCreate fills it once from ThemeUtils using
     * this class's name.
     */
    int themeResId = -1;

    private int selectedIndex = -1;

    /**
     * Raised just before a direct WallpaperManager write and lowered on IOException or by the
     * receiver, so the success toast appears only for a change this activity started. The chooser
     * path never raises it.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

    /**
     * Also receives wallpaper changes made by other apps; those are ignored unless
     * wallpaperPending is set, and clearing the flag means one write gives at most one toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;

    /**
     * Both stay zero until onCreate computes them from the display size.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 0 gives a one-column list and 1 a grid of columnCount columns with spacing; any other value
     * falls back to the list.
     */
    private int layoutStyle = 1;

    /**
     * Binds one square thumbnail per entry of the thumbnail file array, so the item count is that
     * array's length. The positions it hands out are also used by the activity to index the
     * full-size array in getPhotoPath, so both arrays must list the photos in the same order.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private ImageCache imageCache = null;
        String[] photoFiles;
        /**
         * Field initializers run before the constructor body, so this id is already set when the
         * constructor loads photoFiles from it.
         */
        int arrayResId = R.array.Gallery194946_photo_index_files;
        Resources resources;
        private int thumbSize;
        private ItemClickListener itemClickListener;

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final PhotoViewHolder photoHolder = (PhotoViewHolder) holder;

            if (photoHolder != null && photoHolder.thumbnail != null) {
                // Thumbnails come from the same asset folder that getPhotoPath uses for full-size
                // photos; only the file names, taken from different arrays, differ.
                String fileName = "Gallery194946/gallery_932499_771023_194946/" + photoFiles[position];

                ImageLoadTask task = new ImageLoadTask(photoHolder.thumbnail, fileName);

                // The view is tagged with the path before the cache lookup. When loadDrawable
                // returns a drawable at once it is shown and the tag is cleared; otherwise the
                // path stays as the tag and the image is left to the task passed with it.
                photoHolder.thumbnail.setTag(fileName);

                BitmapDrawable drawable = imageCache.loadDrawable(fileName, task);
                if (drawable != null) {
                    photoHolder.thumbnail.setImageDrawable(drawable);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
            // only so the layout params of the row resolve against it.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbSize, itemClickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            private ItemClickListener clickListener = null;

            /**
             * Every holder gets the same thumbSize and the listener, which is the activity itself
             * as passed by onCreate.
             */
            public PhotoViewHolder(final View itemView, int thumbSize, ItemClickListener clickListener) {
                super(itemView);

                this.clickListener = clickListener;

                itemView.setOnClickListener(this);
                // With both actions disabled no context menu is registered, so a long press does
                // nothing.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                // Width and height are both thumbSize, which keeps each cell square; onCreate
                // picked the size so the columns fill the screen width.
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(thumbSize, thumbSize);

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View view) {
                if (this.clickListener != null) {
                    // Trigger the callback method passing through item index
                    int index = getAdapterPosition();
                    this.clickListener.openPhoto(index);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Read on each menu build, so the entries always carry the holder's current
                // position even after rows were recycled.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // The item id carries the position and the group id the action;
                    // onContextItemSelected decodes both. Menu.FIRST means wallpaper.
                    menu.add(Menu.FIRST, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    // Menu.FIRST + 2 means share; Menu.FIRST + 1 is never added here and is
                    // handled as a no-op.
                    menu.add(Menu.FIRST + 2, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * The file name array is loaded once, so the list is fixed for the adapter's life and
         * getItemCount never changes.
         */
        public PhotoAdapter(Context context, int thumbSize, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);

            imageCache = ImageCache.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(arrayResId);

            this.thumbSize = thumbSize;
            this.itemClickListener = clickListener;
        }

        private final LayoutInflater inflater;
    }

    /**
     * Copies the whole asset in 8 KB chunks through buffered streams; an IOException is logged and
     * thrown again so copyAssetToPictures can report the failure, and both streams are closed in
     * the finally block.
     */
    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File destinationFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));
            int len;

            // read returns -1 at end of stream; only len bytes of each read are written, since the
            // last chunk is usually shorter than the buffer.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns the asset path of the full-size photo at position, or an empty string when the array
     * entry is empty; every caller checks for that empty string and then does nothing.
     */
    private String getPhotoPath(int position) {
        String photoPath = "";

        String[] files = getResources().getStringArray(R.array.Gallery194946_photo_files);
        if (!"".equals(files[position])) {
            photoPath = "Gallery194946/gallery_932499_771023_194946/" + files[position];
        }
        return photoPath;
    }

    private Uri copyAssetToPictures(int position, boolean forWallpaper) {
        Uri sourceUri = null;
        Uri destinationUri = null;
        File destinationFile = null;

        String photoPath = getPhotoPath(position);

        if (!"".equals(photoPath)) {
            sourceUri = Uri.parse(photoPath);

            if (sourceUri != null) {
                String initialName = sourceUri.getLastPathSegment();
                // A name without a dot is taken as a JPEG, like every photo of this gallery.
                int dot = initialName.lastIndexOf(".");
                // For "a.b.png", lastIndexOf finds the last dot and the extension becomes ".png".
                String extension = dot < 0 ? ".jpg" : initialName.substring(dot);

                String baseName;
                // A shared copy keeps the asset's own file name, while a wallpaper copy always
                // uses the base name "wallpaper" with the asset's extension.
                if (!forWallpaper) {
                    if (initialName != null && !"".equals(initialName)) {
                        baseName = initialName;
                    } else {
                        baseName = "image";
                        extension = ".jpg";
                    }
                } else {
                    if (initialName != null && !"".equals(initialName)) {
                        extension = dot < 0 ? ".jpg" : initialName.substring(dot);
                        baseName = "wallpaper";
                    } else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                }

                // Obtain a directory to which to save
                File destinationPath = null;

                // From API 8 the public Pictures directory comes from the platform; older devices
                // build the same location from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destinationPath = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator +
                            "Glitch Wallpapers HD");
                } else {
                    destinationPath = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" + File.separator +
                            "Glitch Wallpapers HD");
                }

                // Create the destination directory if needed
                if (!destinationPath.exists()) {
                    destinationPath.mkdirs();
                }

                String uriStr = null;

                // Pick a file name that does not collide with an existing image
                String outPath = destinationPath.getAbsolutePath();
                if (outPath != null) {
                    // Adds a number to the base name when needed, so earlier copies are never
                    // overwritten.
                    uriStr = uniqueFileUri(outPath, baseName, extension);
                }

                // Convert to Uri
                if (uriStr != null) {
                    destinationUri = Uri.parse(uriStr);

                    if (destinationUri != null) {
                        destinationFile = new File(destinationUri.getPath());
                    }
                }

                // Save the File to device Image Gallery
                if (destinationFile != null) {
                    try {
                        // Copy the file
                        AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(photoPath);

                        copyStream(assetFileDescriptor, destinationFile);

                        // Schedule the gallery to scan the new file
                        sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));

                    } catch (IOException e) {
                        e.printStackTrace();
                        // No partial copy is left behind for the caller to offer.
                        destinationFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return destinationUri;
    }

    private static String uniqueFileUri(String path, String baseName, String extension) {
        int n = 0;

        String base = baseName + extension;
        File outFile = new File(path, base);
        while (outFile.exists()) {
            base = baseName + (++n) + extension;
            outFile = new File(path, base);
        }
        return "file://" + path + File.separator + base;
    }

    /**
     * Sets the photo at position as wallpaper; callers reach it only after the write permission
     * has been checked or granted.
     */
    private void applyWallpaper(int position) {
        if (wallpaperEnabled) {
            // Old devices set the wallpaper directly; the rest go through the system's "Set as" chooser
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {

                if (wallpaperEnabled) {
                    String photoPath = getPhotoPath(position);

                    if (!"".equals(photoPath)) {
                        // The copy on external storage gives the chooser a real image file to work
                        // with, since the asset itself lives inside the package.
                        Uri uriToSend = copyAssetToPictures(position, true);

                        File file = new File(uriToSend.getPath());
                        String absolutePath = file.getAbsolutePath();
                        // Looks for an existing MediaStore row whose DATA column equals the copy's
                        // absolute path.
                        Cursor mediaCursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);

                        Uri contentUri = null;
                        if (mediaCursor != null && mediaCursor.moveToFirst()) {
                            // The row id is appended to the external images URI, so id 42 gives
                            // the content URI of that row ending in /42.
                            int id = mediaCursor.getInt(mediaCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            contentUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
                        } else {
                            // MediaStore says the file isn't there, so we'll add it as a new one.
                            if (file.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, absolutePath);
                                // Inserting only the DATA path is enough to get a content URI that
                                // the chooser's targets can open.
                                contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        if (mediaCursor != null) {
                            mediaCursor.close();
                        }

                        if (contentUri != null) {
                            // ACTION_ATTACH_DATA with an image type is what the system lists as
                            // "Set as"; the read and write grant flags let the picked app open the
                            // content URI.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(contentUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            getActivityTitleForAnalytics();

                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK starts the chooser in its own task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                // With no app able to handle the chooser, a custom handler is used
                                // when WallpaperHelper has one; otherwise the asset is written
                                // straight to WallpaperManager.
                                if (WallpaperHelper.hasCustomHandler()) {
                                    WallpaperHelper.openCustomHandler(this);
                                } else {
                                    try {
                                        // No chooser available, set the wallpaper directly
                                        if (!"".equals(photoPath)) {
                                            try {
                                                // Raised before the write so the broadcast sent by
                                                // setStream finds it set and shows the success
                                                // toast.
                                                wallpaperPending = true;
                                                AssetManager assets = getResources().getAssets();
                                                InputStream stream = assets.open(photoPath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(stream);
                                                } finally {
                                                    stream.close();
                                                }

                                                getActivityTitleForAnalytics();
                                            } catch (IOException e1) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ignored) {
                                        // Silently give up
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Direct path: the asset stream goes straight to WallpaperManager without a copy
                // on external storage or a chooser.
                String photoPath = getPhotoPath(position);
                if (!"".equals(photoPath)) {
                    try {
                        wallpaperPending = true;
                        AssetManager assets = this.getResources().getAssets();
                        InputStream stream = assets.open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        } finally {
                            stream.close();
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate; the receiver lives exactly as long as the
        // activity.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listen for changes to the wallpaper
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before any wallpaper can be set, so the first direct write already gets its
        // toast.
        registerReceiver(wallpaperChangeReceiver, filter);

        // Obtain the selected theme
        if (this.themeResId == -1) {
            // The -1 check means a value already set on this instance is kept.
            this.themeResId = ThemeUtils.getThemeForClass(this, getClass().getName());
        }
        setToolbarTitle(R.string.Gallery194946_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Obtain the display to size the thumbnails
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

            // Initially set the columns and cell size to their target display dimensions
            thumbnailSize = Math.min((display.getWidth() / 3), (display.getHeight() / 3));
            columnCount = display.getWidth() / thumbnailSize;
            // The double division keeps the fraction, so a partial column rounds the count up; a
            // display whose width divides evenly, such as 1080 by 360, keeps 3 columns of 360.
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                ++columnCount;
            }

            // Now recalculate the size so the columns fill the width
            thumbnailSize = display.getWidth() / columnCount;

            // Thumbnail sizes never change, so RecyclerView can skip measuring itself again when
            // the content changes.
            recyclerView.setHasFixedSize(true);

            switch (layoutStyle) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                }
                default: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }

            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutStyle == 1) {
                // Spacing is added only to the grid; the list layout keeps its rows flush.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        this.findViewById(R.id.contentAdLayout);
        // Ads are requested on each create and again from onDelayedAdLoad.
        AdManager.loadAds();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        this.findViewById(R.id.contentAdLayout);
        AdManager.loadAds();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery194946_activity_title);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        // The parent is reachable only while themeHelper reports the "material" theme.
        return themeHelper.isTheme(this, "material");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void openPhoto(int position) {
        try {
            // The detail screen is found by name at run time; if that class can't be loaded, the
            // tap does nothing.
            Class<?> itemClass = Class.forName("com.mivorio.dev771023.app932499." + "Gallery194946" + "_Content");

            Intent intent = new Intent(this, itemClass);
            // CLEAR_TOP reuses an existing detail screen in the back stack instead of stacking
            // another copy; the position goes in the "index_position" extra.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

            Navigator.open(this, intent);

        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty grant array means the request was cancelled, which counts as a denial,
                // so nothing is applied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The storage permission was granted, so set the wallpaper
                    applyWallpaper(pendingItemPosition);
                }
                break;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intent intent;
        int index;
        boolean handledItem = true;

        // The item id carries the adapter position set in onCreateContextMenu.
        index = item.getItemId();

        // The item id carries the adapter position set in onCreateContextMenu. It is
        // RecyclerView.NO_POSITION when the holder had no position, so such items go to the
        // superclass.
        if (index != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case Menu.FIRST: {
                    if (wallpaperEnabled) {
                        // The code and the position are stored before any prompt, because the
                        // answer arrives later in onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        pendingItemPosition = index;
                        if (ContextCompat
                                .checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {

                            // The WRITE_EXTERNAL_STORAGE permission has not been granted.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                // Provide an additional rationale to the user. This would happen if the user
                                // denied the permission previously, but didn't check the "Never ask again".

                                // Build the alert dialog
                                String message = getString(R.string.file_save_permission_request);
                                // Only the OK button starts the request; Cancel drops the
                                // wallpaper action without asking again.
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery194946.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };

                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // Permission already held, so the wallpaper is applied at once with no
                            // prompt.
                            applyWallpaper(pendingItemPosition);
                        }
                    }
                    break;
                }
                // This group is never added to the menu; it is consumed without action.
                case Menu.FIRST + 1: {
                    break;
                }
                case Menu.FIRST + 2: {
                    intent = null;
                    if (shareEnabled) {
                        Intent shareIntent = null;

                        if (shareEnabled) {
                            // The share sends a content URI of the FileAssetProvider authority
                            // with the asset path appended, so no copy on external storage is
                            // needed; an empty path starts nothing.
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");

                            String photoPath = getPhotoPath(index);
                            if (!"".equals(photoPath)) {
                                shareIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.mivorio.dev771023.app932499.provider.FileAssetProvider/" + photoPath));
                                intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        } else {
                            intent = null;
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }

                    break;
                }
                default: {
                    // Groups this activity did not add are passed to the superclass, whose answer
                    // becomes the result.
                    handledItem = super.onContextItemSelected(item);
                }
            }
        } else {
            handledItem = super.onContextItemSelected(item);
        }

        return handledItem;
    }
}
