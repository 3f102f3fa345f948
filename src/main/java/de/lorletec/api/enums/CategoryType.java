/*
 * Two category kinds that RequestParamsTest passes to RequestParams when it checks CATEGORIES.
 */
package de.lorletec.api.enums;

public enum CategoryType {
    playlist,
    course
}
