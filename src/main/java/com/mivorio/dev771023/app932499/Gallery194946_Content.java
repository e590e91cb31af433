/*
 * Shows a fixed set of bundled photo assets in a swipeable full-screen pager, where three parallel
 * string-array resources give each photo's file name, title and caption. onCreate builds a
 * PhotoPagerAdapter on the ViewPager, jumps to an "index_position" extra if one is given, and
 * registers a receiver for wallpaper-change broadcasts. The menus lead to sharing, to toggling
 * captions, or to setting a wallpaper. Captions are pushed to live fragments and saved under
 * "CaptionState". Wallpaper requests pass through checkStoragePermission to applyWallpaper, either
 * at once or after the permission result with request code 2. The wallpaperPending flag links a
 * direct wallpaper set to the receiver's success toast.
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
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mivorio.dev771023.app932499.ads.AdSettings;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery194946_Content extends MivorioActivity
                                   implements ViewPager.OnPageChangeListener{
    /**
     * When true, onCreate honours the "index_position" extra; nothing in this class changes it.
     */
    private boolean restorePosition = true;
    /**
     * Read once per activity instance; it gates both wallpaper menu entries and applyWallpaper
     * itself.
     */
    private boolean wallpaperEnabled = !DeviceSupport.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * Also the starting caption state on a fresh launch; if false, onCreateOptionsMenu removes the
     * captions item.
     */
    private boolean captionsEnabled = true;

    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * a fragment for each of the photos.
     */
    PhotoPagerAdapter pagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    PhotoViewPager viewPager;

    /**
     * Registered in onCreate and unregistered in onDestroy; being final guarantees both calls use
     * the same instance.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * Set true just before a direct WallpaperManager.setStream and cleared on IOException or when
     * the receiver fires, so the success toast appears only for wallpapers set directly here and
     * not for those set through the chooser.
     */
    private boolean wallpaperPending = false;

    /**
     * Overwritten by saved state in onCreate and onRestoreInstanceState, handed to every new
     * fragment in getItem, and flipped by the captions menu item.
     */
    private boolean captionState = captionsEnabled;

    int selectedIndex = -1;

    /**
     * Shared cache that is passed into each PhotoViewerFragment, so it must be non-null before the
     * adapter creates any fragment.
     */
    private ImageCache imageCache = null;

    /**
     * Set to 2 in checkStoragePermission and used by the rationale dialog's request;
     * onRequestPermissionsResult matches that literal value.
     */
    private int permissionRequestCode;

    /**
     * Static, so one helper is shared by every instance of the activity; only isParentReachable
     * uses it.
     */
    private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();

    private Uri copyAssetToPictures(int position, boolean setAsWallpaper) {
        File file = null;
        File destinationPath = null;
        Uri fileUri = null;
        String fileUriString = null;
        Uri sourceUri = null;
        String assetPath = null;
        String fileName;
        String fileExtension;

        assetPath = getPhotoPath(position);

        if (!"".equals(assetPath)) {
            sourceUri = Uri.parse(assetPath);
            if(sourceUri != null) {
                fileName = sourceUri.getLastPathSegment();
                // A name without a dot is taken as a JPEG, like every photo of this gallery.
                int dot = fileName.lastIndexOf(".");
                fileExtension = dot < 0 ? ".jpg" : fileName.substring(dot);
                // Define the name of the wallpaper file - or generic filename if this isn't for wallpaper use
                if(setAsWallpaper) {
                    // For wallpaper copies the base name is always "wallpaper", and only the
                    // source extension is kept, so repeated sets produce wallpaper.png,
                    // wallpaper1.png and so on.
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        fileExtension = dot < 0 ? ".jpg" : fileName.substring(dot);
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                // Get the location where pictures are stored
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    // Froyo and later use the platform's public Pictures directory; older versions
                    // build the same path by hand under the external storage root.
                    destinationPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Glitch Wallpapers HD");
                } else {
                    destinationPath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Glitch Wallpapers HD");
                }

                // The folder is created on first use so that both the name probe and the copy have
                // a directory to work in.
                if(!destinationPath.exists()) {
                    destinationPath.mkdirs();
                }

                if( destinationPath != null ) {
                    String dir = destinationPath.getAbsolutePath();
                    if(dir != null) {
                        // Picks the first free name; the name is only claimed by the write below,
                        // not by this check.
                        fileUriString = uniqueFileUri(dir, fileName, fileExtension);
                    }

                    if(fileUriString != null) {
                        fileUri = Uri.parse(fileUriString);
                        if(fileUri != null) {
                            file = new File(fileUri.getPath());
                        }
                    }
                }

                if(file != null) {
                    try {
                        // openFd needs the asset to be stored uncompressed in the package;
                        // otherwise it throws, which lands in the catch below.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
                        copyStream(afd, file);
                        // The scan broadcast is asynchronous, so applyWallpaper may not yet find a
                        // MediaStore row for this file and then inserts one itself.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // No partial copy is left behind for the caller to offer.
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return fileUri;
    }

    private static String uniqueFileUri(String directoryPath, String baseFilename, String fileExtension) {
        File file = null;
        int index = 0;
        String filename = baseFilename + fileExtension;

        file = new File(directoryPath, filename);
        while (file.exists()) {
            index ++;
            filename = baseFilename + index + fileExtension;
            file = new File(directoryPath, filename);
        }

        return "file://" + directoryPath + File.separator + filename;
    }

    /**
     * Gates the wallpaper action on WRITE_EXTERNAL_STORAGE. If it is already granted, the current
     * page is applied at once. Otherwise permission is requested with code 2, first through a
     * rationale dialog when the system asks for one, and onRequestPermissionsResult finishes the
     * job. The hard-coded 2 in the direct request must stay equal to that handler's case.
     */
    private void checkStoragePermission() {
        // Check for permission to access external storage
        permissionRequestCode = 2; // Permission WRITE_EXTERNAL_STORAGE request code

        // Check whether the permission is already granted
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Check if we should show an expanation
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an expanation to the user *asynchronously* - don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                String message = getString(R.string.file_save_permission_request);
                // Only the positive button requests the permission; cancel drops the wallpaper
                // action without any message.
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery194946_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                // Do nothing
                                break;
                        }
                    }};
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

                dialogBuilder.setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create().show();
            } else {
                // No explanation needed, we can request the permisson
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            // The page is read at this moment, so the photo applied is whatever page is showing
            // now.
            applyWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * Pushes caption state to the fragment at position. Positions outside the page range are
     * ignored, so position+1 on the last page does nothing. Going through instantiateItem returns
     * the existing fragment or creates one, and also refreshes fragmentCache.
     */
    private void updateFragment(int position, boolean captionState, boolean updateSize) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment f = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
            if (f != null) {
                f.setCaptionState(captionState, updateSize);
            }
        }
    }

    /**
     * A {@link FragmentStatePagerAdapter} that returns a fragment corresponding to
     * one of the photos.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps each position to a weak reference to the fragment last instantiated there, so
         * destroyed fragments can be collected; onOptionsItemSelected walks it to reach pages that
         * are off screen but still alive.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Resources resources = getResources();
            if(resources != null) {
                PhotoViewerFragment fragment = null;
                // The three arrays are read as parallel: index i of each describes the same photo,
                // so titles and captions need at least as many entries as files, since getCount
                // uses the file array's length.
                String[] mediaFileNames = resources.getStringArray(R.array.Gallery194946_photo_files);
                String[] mediaTitles = resources.getStringArray(R.array.Gallery194946_photo_titles);
                String[] mediaCaptions = resources.getStringArray(R.array.Gallery194946_photo_captions);
                if (mediaFileNames != null && mediaTitles != null && mediaCaptions != null) {
                    // This folder prefix must match the one in getPhotoPath, so that pages,
                    // sharing and wallpaper all address the same asset.
                    String assetFileName = "Gallery194946/gallery_932499_771023_194946/" + mediaFileNames[position];
                    // imageCache must already be set, which is why onCreate assigns it before
                    // setAdapter.
                    fragment = PhotoViewerFragment.newInstance(assetFileName, mediaTitles[position], mediaCaptions[position], captionState, imageCache);
                }
                return fragment;
            } else {
                return null;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            if(object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                // A re-instantiated position replaces its entry; the old reference is cleared so
                // stale lookups yield null.
                WeakReference<Fragment> oldFragment = fragmentCache.get(position);
                if(oldFragment != null) {
                    oldFragment.clear();
                }
                fragmentCache.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key stays in the map with a cleared reference, so the map holds at most one
            // entry per position ever shown, and later get() calls return null.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragment = fragmentCache.get(position);
            if(fragment != null) {
                fragment.clear();
            }
        }

        @Override
        public int getCount() {
            // The count is re-read from resources on each call and equals the number of file
            // names.
            return getResources().getStringArray(R.array.Gallery194946_photo_files).length;
        }
    }

    /**
     * During a drag, both the page being left and the one coming in are given the current caption
     * state, without resizing.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Update the visible fragments - the current one and the next
        updateFragment(position, captionState, false);
        updateFragment(position+1, captionState, false);
    }

    @Override
    public void onPageScrollStateChanged(int position) {
        // do nothing
    }

    @Override
    public void onPageSelected(int position) {
        // Refresh the caption state of the newly visible page
        updateFragment(position, captionState, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery194946_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps the two unpinned detail styles for their pinned counterparts; any other style passes
     * through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int defaultResId = super.getDetailOverridesResId();
        int newResId = defaultResId;

        if(defaultResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            newResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if(defaultResId == R.style.DetailOverrides_UnpinnedNoImage) {
            newResId = R.style.DetailOverrides_PinnedNoImage;
        }

        return newResId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Parent navigation is offered only under the "material" theme.
        return themeHelper.isTheme(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    /**
     * Acts on the page showing when the menu item is chosen. Wallpaper goes through the permission
     * check; share builds a chooser and starts it only when createShareIntent returns one.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentItem = viewPager.getCurrentItem();
        if(currentItem != -1) {
            // Group ids must match those given in onCreateContextMenu: Menu.FIRST for wallpaper and
            // Menu.FIRST + 2 for share. Menu.FIRST + 1 is never added there.
            switch(item.getGroupId()) {
                case Menu.FIRST: // Set As Wallpaper
                    if(wallpaperEnabled) {
                        checkStoragePermission();
                    }
                    break;

                case Menu.FIRST + 1:
                    break;

                case Menu.FIRST + 2: // Share
                    if(shareEnabled) {
                        Intent shareIntent = createShareIntent(currentItem);
                        if(shareIntent != null){
                            startActivity(shareIntent);
                        }
                    }
                    break;

                // Unknown groups go to the superclass, while the handled groups return true even
                // when their feature flag blocked the action.
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery194946_activity_title);

        // Saved state wins, with true as the default when the key is missing; a fresh launch
        // starts from captionsEnabled.
        captionState = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;

        imageCache = ImageCache.getInstance(this);

        // register the receiver that will check to see if we successfully set the wallpaper
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Unregistered in onDestroy; broadcasts received while the activity lives end up in
        // WallpaperSetReceiver.
        registerReceiver(wallpaperReceiver, filter);

        // Create the adapter that will return a fragment for each photo.
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewPager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts 16dp to pixels for the gap between pages; at a density of 2.0 that is 32 px.
        int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.setAdapter(pagerAdapter);

        // The listener is attached before the jump below, so moving to a different page fires
        // onPageSelected and the target page gets the caption state.
        viewPager.setOnPageChangeListener(this);
        // Does the caller want to view a specified photo?
        if(restorePosition) {
            Bundle bundle = getIntent().getExtras();
            int position = -1;
            if (bundle != null) {
                position = bundle.getInt("index_position", -1);
            }
            if (position != -1) {
                // ViewPager clamps an out-of-range index to the first or last page; passing false
                // skips the scroll animation.
                viewPager.setCurrentItem(position, false);
            }
        }

        // Load the ad
        findViewById(R.id.contentAdLayout);
        int adLoadDelay = AdSettings.loadDelay;
        // Ads are requested here and again from onDelayedAdLoad.
        AdManager.loadAds();
    }

    /**
     * The group id identifies the action, and every item id is 0; onContextItemSelected switches
     * on these group ids.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(wallpaperEnabled) {
            menu.add(Menu.FIRST, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if(shareEnabled) {
            menu.add(Menu.FIRST + 2, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * The inflated menu is trimmed by the feature flags; share is added in code as an
     * always-visible action with an icon, under the R.id.share id that onOptionsItemSelected
     * matches.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null){
            if(!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if(!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if(shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if(shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Load the ad
        findViewById(R.id.contentAdLayout);
        int adLoadDelay = AdSettings.loadDelay;
        AdManager.loadAds();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id) {
            // Flips captions, resizes only the current page, then updates the other live cached
            // pages without resizing; pages created later read captionState in getItem.
            case R.id.captions:
                captionState = !captionState;
                int currentIndex = viewPager.getCurrentItem();
                updateFragment(currentIndex, captionState, true);

                // Positions never instantiated have no entry, and destroyed ones hold cleared
                // references, so both are skipped through the null check.
                for(int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> reference = pagerAdapter.fragmentCache.get(i);
                    if(reference != null) {
                        fragment = reference.get();
                    }
                    PhotoViewerFragment f = (PhotoViewerFragment) fragment;
                    if(i != currentIndex && f != null) {
                        f.setCaptionState(captionState, false);
                    }
                }
                return true;

            case R.id.share:
                // createShareIntent returns null when sharing is off or the page has no asset, so
                // then nothing starts.
                Intent shareIntent = createShareIntent(viewPager.getCurrentItem());
                if(shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;

            case R.id.set_as_wallpaper:
                checkStoragePermission();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    /**
     * Code 2 comes from checkStoragePermission. A denial ends silently, with no wallpaper and no
     * message; other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // The request is for setting the wallpaper
                // If the request is cancelled, result arrays are empty
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted
                    applyWallpaper(viewPager.getCurrentItem());
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * onCreate has already read the same key, so this reapplies that value, with true as the
     * default when the key is missing.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore UI state from the savedInstanceState. This bundle has also been passed to onCreate.
        if(savedInstanceState != null) {
            // Restore the selection status of the Captions option
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is killed and restarted.
        super.onSaveInstanceState(savedInstanceState);
        if(savedInstanceState != null) {
            // Uses the same "CaptionState" key that onCreate and onRestoreInstanceState read back.
            savedInstanceState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    protected void onStart(){
        super.onStart();
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }


    /**
     * Receives every wallpaper change on the device, including those from other apps, but shows a
     * toast only when this activity flagged a direct set. Clearing the flag gives one toast per
     * set.
     */
    private class WallpaperSetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

                wallpaperPending = false;
            }
        }
    }

    /**
     * Copies the descriptor's stream into the file in chunks of up to 8192 bytes; a 20,000-byte
     * asset may arrive as 8192 + 8192 + 3616 bytes before read returns -1. Both streams are closed
     * in finally, and an IOException from copying or closing is logged and rethrown to the caller.
     */
    private static void copyStream(AssetFileDescriptor afd, File file) throws IOException {
        final int BUFFER_SIZE = 8192;
        InputStream is = null;
        OutputStream os = null;

        try {
            byte[] buffer = new byte[BUFFER_SIZE];

            is = new BufferedInputStream(afd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(file));

            int count;
            while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if(is != null) {
                    is.close();
                }
                if(os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Builds an ACTION_SEND intent of type image/jpeg whose EXTRA_STREAM is a content URI made of
     * the provider authority plus the asset path, wrapped in a chooser. Returns null when sharing
     * is off or the index has no asset.
     */
    private Intent createShareIntent(int index) {
        Intent shareIntent = null;
        Uri mediaUri = null;
        String assetPath;

        if(shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");

            assetPath = getPhotoPath(index);
            if (!"".equals(assetPath)) {
                // The path after the authority is the asset path itself, so the provider must
                // resolve it against the package assets.
                mediaUri = Uri.parse("content://com.mivorio.dev771023.app932499.provider.FileAssetProvider/" + assetPath);
                shareIntent.putExtra(Intent.EXTRA_STREAM, mediaUri);
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Returns the prefixed asset path for index, or the empty string when the index is out of
     * range or the entry is blank; callers test for "" rather than null.
     */
    private String getPhotoPath(int index) {
        Resources resources = getResources();
        String [] assets = resources.getStringArray(R.array.Gallery194946_photo_files);
        String assetPath = "";
        if((index >= 0) && (index < assets.length)) {
            if(!"".equals(assets[index])) {
                assetPath = "Gallery194946/gallery_932499_771023_194946/"+assets[index];
            }
        }
        return assetPath;
    }

    /**
     * Sets the photo at index as wallpaper by one of two routes. Before Gingerbread, unless a
     * chooser is preferred, it streams the asset straight to WallpaperManager. Otherwise it copies
     * the asset to Pictures, finds or creates a MediaStore row for the copy, and offers an
     * ACTION_ATTACH_DATA chooser. If no activity can take that chooser, it falls back to a custom
     * handler or to the direct stream.
     */
    private void applyWallpaper(int index) {
        Uri wallpaperUri = null;
        String pathToFile = "";

        if(wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
                pathToFile = getPhotoPath(index);
                if (!"".equals(pathToFile)) {
                    InputStream stream = null;
                    try {
                        // Raised before setStream so the wallpaper-changed broadcast that follows
                        // is recognised; lowered again on failure.
                        wallpaperPending = true;
                        stream = getResources().getAssets().open(pathToFile);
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
            } else if(wallpaperEnabled) {
                pathToFile = getPhotoPath(index);
                if (!"".equals(pathToFile)) {
                    // wallpaperEnabled is true on this path, so the copy is named "wallpaper" with
                    // the source extension.
                    wallpaperUri = copyAssetToPictures(index, wallpaperEnabled);
                    File copiedFile = new File(wallpaperUri.getPath());
                    String path = copiedFile.getAbsolutePath();

                    // Looks for an existing MediaStore row whose DATA column equals the copy's
                    // absolute path.
                    Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{path}, null);
                    int id = -1;
                    Uri oldImageUri = null;

                    if (cur != null && cur.moveToFirst()) {
                        id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
                        oldImageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    if (cur != null) {
                        cur.close();
                    }

                    Uri uri = null;

                    // A row is inserted only when none was found and the copy exists; if neither
                    // holds, uri stays null and nothing further happens.
                    if (oldImageUri == null && copiedFile.exists()) {
                        ContentValues v = new ContentValues();
                        v.put(MediaStore.Images.Media.DATA, path);
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
                    } else {
                        uri = oldImageUri;
                    }

                    if (uri != null) {
                        Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        setAsIntent.setDataAndType(uri, "image/*");
                        setAsIntent.putExtra("mimeType", "image/*");
                        // Grants the chosen app access to the MediaStore URI so it can read the
                        // image.
                        setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                        if(chooser != null) {
                            // The chooser is started as a new task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }

                        boolean handledByIntent = false;
                        getActivityTitleForAnalytics();

                        try {
                            // Try using the Set As intent to set the wallpaper.
                            startActivity(chooser);
                            handledByIntent = true;
                        } catch(ActivityNotFoundException e) {
                            handledByIntent = false;
                        }

                        // Reached only when startActivity threw ActivityNotFoundException; a
                        // custom handler takes priority over a direct stream to WallpaperManager.
                        if (!handledByIntent) {
                            if (WallpaperHelper.hasCustomHandler()) {
                                WallpaperHelper.openCustomHandler(this);
                            } else {
                                try {
                                    if (!"".equals(pathToFile)) {
                                        InputStream stream = null;
                                        try {
                                            wallpaperPending = true;
                                            stream = getResources().getAssets().open(pathToFile);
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
                                } catch (NullPointerException e) {
                                    // Ignore any NPE on older Android versions
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
