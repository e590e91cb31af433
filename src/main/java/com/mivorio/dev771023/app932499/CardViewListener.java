package com.mivorio.dev771023.app932499;

/**
 * Told when a card is tapped, with the card's adapter position.
 */
public interface CardViewListener {
    void onCardClicked(int position);
}
