/*
 * Supplies an array of class names for a given context.
 */
package com.mivorio.dev771023.app932499;

import android.content.Context;

public interface ClassNamesProvider {
    String[] getClassNamesArray(Context context);
}
