package com.mivorio.dev771023.app932499;

import com.bumptech.glide.load.Key;

/**
 * What a card shows; CardBinder puts it on the card's views.
 */
public class CardItem {
    String title;
    String subtitle;
    String description;
    int iconResId;
    int colorPrimary;
    String wideImageUrl;
    Key wideImageKey;
    int wideImageResId;
    CardViewListener listener;
}
