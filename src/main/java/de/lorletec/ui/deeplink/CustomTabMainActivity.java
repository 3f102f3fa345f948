package de.lorletec.ui.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;

/**
 * Opens a link in a Chrome Custom Tab and waits for the browser to come back through a
 * lftsqt://app.example link. Finishes with RESULT_OK and that link in EXTRA_URL, or with
 * RESULT_CANCELED when the user closes the tab.
 */
public class CustomTabMainActivity extends Activity {

    public static final String EXTRA_URL = "de.lorletec.EXTRA_URL";

    /**
     * False at the first onResume, which follows the tab launch; true from then on.
     */
    private boolean tabShown;

    public static void openFromActivity(Activity activity, String url) {
        // CustomTabsManager's result methods answer only for request code 248.
        activity.startActivityForResult(new Intent(activity, CustomTabMainActivity.class).putExtra(EXTRA_URL, url), 248);
    }

    public static void openFromFragment(Fragment fragment, String url) {
        fragment.startActivityForResult(new Intent(fragment.requireContext(), CustomTabMainActivity.class).putExtra(EXTRA_URL, url), 248);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getData() != null) {
            // Started by the link: hand it to the instance that waits for a result
            startActivity(new Intent(this, CustomTabMainActivity.class).setData(getIntent().getData())
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            // This instance only passes the link on and never opens a tab itself.
            finish();
            return;
        }
        new CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse(getIntent().getStringExtra(EXTRA_URL)));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getData() != null) {
            // Finishing here makes the next onResume skip the cancel, so RESULT_OK stays.
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_URL, intent.getDataString()));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back here without the link after the tab was shown: the user closed it
        if (tabShown && !isFinishing()) {
            setResult(RESULT_CANCELED);
            finish();
        }
        // Set after the check, so the first resume right after launching never counts as a close.
        tabShown = true;
    }
}
