/*
 * Extends the card data with banner and square images, layout options and a context, all filled in
 * through a fluent Builder. Each Builder setter writes straight into the single ActivityCardItem
 * the Builder creates, and build hands that same object back rather than a copy.
 */
package com.mivorio.dev771023.app932499;

import android.content.Context;

import com.bumptech.glide.load.Key;

/**
 * A dashboard card that opens one of the app's screens.
 */
public class ActivityCardItem extends CardItem {
    /**
     * These fields are package-private like CardItem's, so code in this package reads them
     * directly; the Builder is the only place shown that sets them.
     */
    String bannerImageUrl;
    Key bannerImageKey;
    int bannerImageResId;
    String squareImageUrl;
    Key squareImageKey;
    int squareImageResId;
    int viewType;
    boolean compactCards;
    int cardStyle;
    boolean tablet;
    Context context;

    public static final class Builder {
        /**
         * Every setter writes into this one instance. Setters called after build therefore change
         * the item already returned, and calling build twice gives the same object.
         */
        private final ActivityCardItem item = new ActivityCardItem();

        public Builder setTitle(String title) {
            item.title = title;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            item.subtitle = subtitle;
            return this;
        }

        public Builder setDescription(String description) {
            item.description = description;
            return this;
        }

        public Builder setWideImage(String url, Key key) {
            // Delegates with 0 as the placeholder resource id; the three-argument form stores
            // whatever id it is given.
            return setWideImage(url, key, 0);
        }

        public Builder setWideImage(String url, Key key, int placeholderResId) {
            item.wideImageUrl = url;
            item.wideImageKey = key;
            item.wideImageResId = placeholderResId;
            return this;
        }

        public Builder setBannerImage(String url, Key key) {
            // Same as the wide-image overload: 0 is passed as the placeholder resource id.
            return setBannerImage(url, key, 0);
        }

        public Builder setBannerImage(String url, Key key, int placeholderResId) {
            item.bannerImageUrl = url;
            item.bannerImageKey = key;
            item.bannerImageResId = placeholderResId;
            return this;
        }

        public Builder setSquareImage(String url, Key key, int placeholderResId) {
            item.squareImageUrl = url;
            item.squareImageKey = key;
            item.squareImageResId = placeholderResId;
            return this;
        }

        public Builder setIconResId(int iconResId) {
            item.iconResId = iconResId;
            return this;
        }

        public Builder setViewType(int viewType) {
            item.viewType = viewType;
            return this;
        }

        public Builder setColorPrimary(int colorPrimary) {
            item.colorPrimary = colorPrimary;
            return this;
        }

        public Builder setCompactCards(boolean compactCards) {
            item.compactCards = compactCards;
            return this;
        }

        public Builder setListener(CardViewListener listener) {
            item.listener = listener;
            return this;
        }

        public Builder setCardStyle(int cardStyle) {
            item.cardStyle = cardStyle;
            return this;
        }

        public Builder setTablet(boolean tablet) {
            item.tablet = tablet;
            return this;
        }

        public Builder setContext(Context context) {
            item.context = context;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy, so the builder should not be reused for
         * a second card.
         */
        public ActivityCardItem build() {
            return item;
        }
    }
}
