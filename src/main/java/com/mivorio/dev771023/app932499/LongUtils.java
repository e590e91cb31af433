/*
 * Tests two long values for equality with the == operator.
 */
package com.mivorio.dev771023.app932499;

public final class LongUtils {
    public static boolean areEqual(long a, long b) {
        return a == b;
    }
}
