package de.lorletec.core.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored preferences.
 */
public class Prefs {

    private final SharedPreferences prefs;

    public Prefs(Context context) {
        // RequestParamsTest writes the same file name "prefs" and key "countryProject" directly.
        prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    /** The project of the user's country, null while none is stored. */
    public String getCountryProject() {
        return prefs.getString("countryProject", null);
    }
}
