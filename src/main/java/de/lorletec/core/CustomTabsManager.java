/*
 * Opens links in CustomTabMainActivity, started from the fragment when one was given and from the
 * activity otherwise, and reads what the tab hands back. openFromJson parses a payload with Gson,
 * keeps its backLink, appends a query parameter to the link and opens it on the UI thread; a
 * payload that fails to parse or has no link shows a toast instead. After the tab returns under
 * request code 248, hasCallbackResult says whether a link came back and getResultParam yields
 * either backLink or one query value of that link.
 */
package de.lorletec.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import de.lorletec.api.modelnoproguard.OpenLinkModel;
import de.lorletec.common.utils.Empty;
import de.lorletec.ui.deeplink.CustomTabMainActivity;

/**
 * Pops up the chrome custom tab browser and listens to the cancel event of the user.
 */
public class CustomTabsManager {

    private Activity activity;
    private Fragment fragment;
    /**
     * Set only by openFromJson from the last payload that had a link, and read by getResultParam
     * on a non-OK result, so it stays null until such a payload was opened.
     */
    private String backLink;

    public CustomTabsManager(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    private void openLink(OpenLinkModel m) {
        // openFromJson posts this to the UI thread, so the activity may already be finishing by
        // the time it runs.
        if (activity.isFinishing()) return;

        if (fragment != null) {
            CustomTabMainActivity.openFromFragment(fragment, m.link);
        } else {
            CustomTabMainActivity.openFromActivity(activity, m.link);
        }
    }

    /**
     * Unlike openLink, the url is opened unchanged and the finishing state is not checked.
     */
    public void openUrl(String url) {
        if (fragment != null) {
            CustomTabMainActivity.openFromFragment(fragment, url);
        } else {
            CustomTabMainActivity.openFromActivity(activity, url);
        }
    }

    public void openFromJson(String json, Gson gson) {
        try {
            OpenLinkModel m = gson.fromJson(json, OpenLinkModel.class);
            if (m != null && !Empty.isEmpty(m.link)) {
                backLink = m.backLink;
                // The parameter is joined with "&", so it reads as a query parameter only when the
                // link already has a query.
                m.link += "&mobileBrowser=app.example";
                activity.runOnUiThread(() -> openLink(m));
                return;
            }
        } catch (Throwable t) {
            // Parse errors fall through to the toast, as do a null result and an empty link.
            t.printStackTrace();
        }
        Toast.makeText(activity, "Incorrect link", Toast.LENGTH_LONG).show();
    }

    /**
     * Returns the back link when the tab was not completed, otherwise the value of the searchKey
     * taken from the query of the returned link.
     */
    public String getResultParam(int requestCode, int resultCode, Intent data, String searchKey) {
        // 248 is the request code the custom tab activity is started with
        if (requestCode == 248) {
            // Any non-OK result, such as the user closing the tab, returns backLink without
            // reading data.
            if (resultCode != Activity.RESULT_OK) return backLink; // customTab Cancel event

            String link = data.getStringExtra(CustomTabMainActivity.EXTRA_URL);
            if (link != null && link.startsWith("lftsqt://app.example") && !Empty.isEmpty(searchKey) && link.contains(searchKey)) {
                Uri uri = Uri.parse(link);
                String query = uri.getQuery();
                // Only a query that starts with searchKey and "=" matches; for "?token=abc" and
                // searchKey "token", the query "token=abc" has length 9 > 6 and "abc" is returned,
                // along with any later "&" parameters.
                if (query != null && query.startsWith(searchKey + "=") && query.length() > searchKey.length() + 1) {
                    return query.substring(searchKey.length() + 1);
                }
            }
        }
        return null;
    }

    public void release() {
        activity = null;
        fragment = null;
    }

    /**
     * Checks data for null before reading it, unlike getResultParam, so it can be called first to
     * see whether a link came back.
     */
    public boolean hasCallbackResult(int requestCode, int resultCode, Intent data) {
        return requestCode == 248 && resultCode == Activity.RESULT_OK && data != null && data.hasExtra(CustomTabMainActivity.EXTRA_URL);
    }
}
