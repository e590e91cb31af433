/*
 * Builds the cards for a RecyclerView list of activities: regular cards come from parallel
 * string-array resources by position, followed by an optional tail of generated extra cards. For a
 * regular position, the class name at that index selects a theme, and a context wrapped in that
 * theme supplies the card's primary color and its wide, square and banner images. Each image is
 * either a theme URL or a drawable resource turned into a URL.
 */
package com.mivorio.dev771023.app932499;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.ApplicationVersionSignature;
import com.bumptech.glide.signature.EmptySignature;

public final class AppListAdapter extends CardAdapter {
    private CardViewListener listener;
    /**
     * Parallel to subtitles and descriptions and indexed by card position; the length of titles
     * alone sets how many regular cards exist.
     */
    private String[] titles;
    private String[] subtitles;
    private String[] descriptions;
    /**
     * Null when the icon array resource is missing, in which case every card gets icon id 0.
     */
    private TypedArray iconsTypedArray;
    // Number of extra cards to include
    private int extraItemCount;
    /**
     * Added to the position when formatting the extra cards' image URLs; for example, offset 100
     * at position 3 formats 103.
     */
    private int extraItemOffset;
    private int classNamesResId;
    private String titleFormat;
    private String subtitleFormat;
    private String descriptionFormat;
    private String imageUrlFormat;
    // Theme attr resourceIds
    private int wideImageDrawableAttr = R.attr.activity_wide_image_drawable;
    private int wideImageUrlAttr = R.attr.activity_wide_image_url;
    /**
     * Zero turns the banner lookups off: both resolve helpers return null for attr 0, so regular
     * cards get a null banner URL, a null key and resource id 0.
     */
    private int bannerImageDrawableAttr = 0;
    private int bannerImageUrlAttr = 0;
    private int squareImageDrawableAttr = R.attr.activity_square_image_drawable;
    private int squareImageUrlAttr = R.attr.activity_square_image_url;

    public AppListAdapter(Context context, CardViewListener cardViewListener, String filterAttr) {
        super(new CardBinder(), filterAttr);
        listener = cardViewListener;
        // Activity card data
        Resources res = context.getResources();
        if (res != null) {
            titles = res.getStringArray(R.array.activity_000_titles);
            subtitles = res.getStringArray(R.array.activity_000_subtitles);
            descriptions = res.getStringArray(R.array.activity_000_descriptions);
            classNamesResId = R.array.activity_000_classes;
            try {
                iconsTypedArray = res.obtainTypedArray(R.array.activity_000_icons_48dp);
            } catch (Resources.NotFoundException ex) {
                // Icons are optional
                iconsTypedArray = null;
            }
        }
    }

    @Override
    public CardItem createItem(Context context, int position, int viewType) {
        // Positions below the title count are regular cards. Later positions become extra cards
        // while extraItemCount is positive. Extra cards are built from the position alone, so
        // position 12 fills the title and subtitle formats with 12. They get no icon or square
        // image and take colorPrimary from the caller's theme.
        if (position < titles.length) {
            // Typical item
            // Get the class name, and from that get the theme
            String className = context.getResources().getStringArray(this.classNamesResId)[position];
            int styleResId = ThemeUtils.getThemeForClass(context, className);
            // Create the theme wrapper and get the colorPrimary
            ContextThemeWrapper cw = new ContextThemeWrapper(context, styleResId);
            // The wrapped context applies the activity's own style, so colorPrimary and the image
            // attrs resolve from that theme instead of the caller's.
            int colorPrimary = ThemeUtils.resolveColorAttr(cw, R.attr.colorPrimary);
            // Pick a cache signature for each image
            String wideImageUrl = resolveString(cw, wideImageUrlAttr);
            Key wideImageKey;
            int wideImageResId;
            // A non-empty theme URL wins and gets EmptySignature, so Glide caches it by URL alone,
            // and the drawable attr's resource id is passed along with it. Otherwise the drawable
            // becomes a resource URL keyed by app version, so cached copies refresh after an
            // update, and the resource id is 0. The square and banner images below make the same
            // choice.
            if (wideImageUrl != null) {
                wideImageKey = EmptySignature.obtain();
                wideImageResId = ThemeUtils.resolveResourceIdAttr(cw, wideImageDrawableAttr);
            } else {
                wideImageUrl = resolveResourceString(cw, wideImageDrawableAttr);
                wideImageKey = getImageKey(cw, wideImageUrl);
                wideImageResId = 0;
            }
            String squareImageUrl = resolveString(cw, squareImageUrlAttr);
            Key squareImageKey;
            int squareImageResId;
            if (squareImageUrl != null) {
                squareImageKey = EmptySignature.obtain();
                squareImageResId = ThemeUtils.resolveResourceIdAttr(cw, squareImageDrawableAttr);
            } else {
                squareImageUrl = resolveResourceString(cw, squareImageDrawableAttr);
                squareImageKey = getImageKey(cw, squareImageUrl);
                squareImageResId = 0;
            }
            String bannerImageUrl = resolveString(cw, bannerImageUrlAttr);
            int bannerImageResId;
            Key bannerImageKey;
            if (bannerImageUrl != null) {
                bannerImageKey = EmptySignature.obtain();
                bannerImageResId = ThemeUtils.resolveResourceIdAttr(cw, bannerImageDrawableAttr);
            } else {
                bannerImageUrl = resolveResourceString(cw, bannerImageDrawableAttr);
                bannerImageKey = getImageKey(cw, bannerImageUrl);
                bannerImageResId = 0;
            }
            // Icon ids are taken by position from the optional typed array, and are 0 when the
            // array is absent or holds no resource at that index.
            int iconResId = iconsTypedArray != null ? iconsTypedArray.getResourceId(position, 0) : 0;
            // Build the item
            return new ActivityCardItem.Builder()
                    .setTitle(titles[position])
                    .setSubtitle(subtitles[position])
                    .setDescription(descriptions[position])
                    .setWideImage(wideImageUrl, wideImageKey, wideImageResId)
                    .setBannerImage(bannerImageUrl, bannerImageKey, bannerImageResId)
                    .setSquareImage(squareImageUrl, squareImageKey, squareImageResId)
                    .setIconResId(iconResId)
                    .setViewType(viewType)
                    .setColorPrimary(colorPrimary)
                    .setCompactCards(compactCards)
                    .setListener(listener)
                    .setCardStyle(cardStyle)
                    .setTablet(DeviceInfo.isTablet)
                    .setContext(context)
                    .build();
        } else if (extraItemCount > 0) {
            // Extra item
            return new ActivityCardItem.Builder()
                    .setCompactCards(compactCards)
                    .setTitle(String.format(titleFormat, position))
                    .setSubtitle(String.format(subtitleFormat, position))
                    .setDescription(descriptionFormat)
                    .setWideImage(String.format(imageUrlFormat, (extraItemOffset + position)), EmptySignature.obtain())
                    .setBannerImage(String.format(imageUrlFormat, (position + extraItemOffset)), EmptySignature.obtain())
                    .setViewType(viewType)
                    .setListener(listener)
                    .setCardStyle(cardStyle)
                    .setTablet(DeviceInfo.isTablet)
                    .setContext(context)
                    .setColorPrimary(ThemeUtils.resolveColorAttr(context, R.attr.colorPrimary))
                    .build();
        }
        // Reached only past the titles when extraItemCount is 0 or negative.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every card returns RecyclerView.NO_ID, so cards have no stable ids.
        return RecyclerView.NO_ID;
    }

    @Override
    public int getItemCount() {
        // Regular cards come first, then extras: 5 titles and 3 extras give 8, with positions 5 to
        // 7 being extras.
        return titles.length + extraItemCount;
    }

    /**
     * A null URL yields a null key; any other URL gets the app-version signature.
     */
    private static Key getImageKey(Context context, String url) {
        Key key = null;
        if (url != null) {
            key = ApplicationVersionSignature.obtain(context);
        }
        return key;
    }

    /**
     * A zero attr id and an empty resolved string both give null, which sends createItem to the
     * drawable fallback.
     */
    private static String resolveString(Context context, int resId) {
        String s = null;
        if (resId != 0) {
            s = ThemeUtils.resolveStringAttr(context, resId);
            if ("".equals(s)) {
                s = null;
            }
        }
        return s;
    }

    /**
     * Two steps: the theme attr gives a resource id, then getResourceUrl turns that id into a URL;
     * a 0 from either step gives null.
     */
    private static String resolveResourceString(Context context, int resId) {
        String s = null;
        if (resId != 0) {
            resId = ThemeUtils.resolveResourceIdAttr(context, resId);
            if (resId != 0)
                s = ThemeUtils.getResourceUrl(context, resId);
        }
        return s;
    }
}
