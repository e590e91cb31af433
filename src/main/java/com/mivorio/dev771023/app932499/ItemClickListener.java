package com.mivorio.dev771023.app932499;

/**
 * Told when a photo of the grid is tapped, with its position.
 */
public interface ItemClickListener {
    void openPhoto(int position);
}
