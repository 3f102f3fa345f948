package de.lorletec.common.utils;

import java.util.Objects;

/**
 * One null and one non-null string are never equal.
 */
public class Compare {

    /** Null-safe: two nulls are equal. */
    public static boolean equal(String a, String b) {
        return Objects.equals(a, b);
    }
}
