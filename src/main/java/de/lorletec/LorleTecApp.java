package de.lorletec;

import java.util.Locale;

import de.lorletec.core.db.Settings;
import de.lorletec.core.store.Prefs;

public class LorleTecApp extends BaseLorleTecApp {

    // the running app's state, read by RequestParams.create
    public static Settings settings;
    public static Prefs prefs;

    /**
     * settings and prefs are only set here, so they stay null until the application has been
     * created.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        settings = new Settings();
        prefs = new Prefs(this);
    }

    /** The language of the current locale, e.g. "de" or "en". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
