package de.lorletec;

import android.app.Application;

/**
 * Base application, whose flag is fixed per build by BuildConfig.
 */
public class BaseLorleTecApp extends Application {

    /** The club app's content is its club's own and is asked for without a language filter. */
    public static boolean ignoreLanguage() {
        return BuildConfig.CLUB_APP;
    }
}
