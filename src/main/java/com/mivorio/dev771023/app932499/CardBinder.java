/*
 * Fills the card_item views from a CardItem on each bind, loading the wide image with Glide when
 * there is a URL. It also installs a click listener that reports the holder's adapter position at
 * tap time.
 */
package com.mivorio.dev771023.app932499;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Puts a card item on the views of card_item: texts, icon, colour and wide image, and reports taps
 * to the item's listener.
 */
public class CardBinder {

    public void bind(final RecyclerView.ViewHolder holder, CardItem item) {
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.card_title)).setText(item.title);
        ((TextView) view.findViewById(R.id.card_subtitle)).setText(item.subtitle);
        ((TextView) view.findViewById(R.id.card_description)).setText(item.description);
        ((ImageView) view.findViewById(R.id.card_icon)).setImageResource(item.iconResId);
        view.findViewById(R.id.card_header).setBackgroundColor(item.colorPrimary);
        ImageView image = (ImageView) view.findViewById(R.id.card_image);
        // Recycled holders keep the previous card's state, so both branches set visibility. The
        // else branch also clears any pending Glide load, so an older card's image cannot land in
        // this view.
        if (item.wideImageUrl != null) {
            image.setVisibility(View.VISIBLE);
            Glide.with(view.getContext())
                    .load(item.wideImageUrl)
                    .signature(item.wideImageKey)
                    .placeholder(item.wideImageResId)
                    .into(image);
        } else {
            Glide.clear(image);
            image.setVisibility(View.GONE);
        }
        final CardViewListener listener = item.listener;
        // A new listener replaces the old one on every bind. getAdapterPosition is read when the
        // tap happens, so a card moved since binding reports where it is now; it can be
        // NO_POSITION (-1) once the item is removed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCardClicked(holder.getAdapterPosition());
                }
            }
        });
    }
}
