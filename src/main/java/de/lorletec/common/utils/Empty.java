/*
 * This is a null-safe emptiness check: null and "" count as empty, but blanks do not.
 */
package de.lorletec.common.utils;

public class Empty {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
