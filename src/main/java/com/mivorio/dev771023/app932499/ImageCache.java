package com.mivorio.dev771023.app932499;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * Decoded asset images in memory, by asset path, up to an eighth of the heap.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String fileName, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Gives the cached drawable, or null after starting the task that loads it.
     */
    public BitmapDrawable loadDrawable(String fileName, ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(fileName);
        if (drawable == null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void put(String fileName, BitmapDrawable drawable) {
        drawables.put(fileName, drawable);
    }
}
