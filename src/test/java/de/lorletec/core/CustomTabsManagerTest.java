/*
 * Checks CustomTabsManager's round trip through CustomTabMainActivity under Robolectric. A link
 * opened from an activity or from a Screen fragment starts the tab for result with request code
 * 248. Example.browse then plays the browser or the user closing the tab, and the Screen records
 * the callback flag and token. Other tests cover the JSON path, where closing the tab yields the
 * back link, and bad JSON, which only toasts. One test checks the guards in getResultParam.
 */
package de.lorletec.core;

import static de.lorletec.Example.browse;
import static de.lorletec.Example.showScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import de.lorletec.Example.Screen;
import de.lorletec.ui.deeplink.CustomTabMainActivity;

@RunWith(RobolectricTestRunner.class)
public class CustomTabsManagerTest {

    @Test
    public void openUrlFromActivityStartsTheTabForResult() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // With a null fragment, the test expects the start for result to be recorded on the
        // activity itself.
        new CustomTabsManager(activity, null).openUrl("https://a.example/x?a=1");
        assertEquals(248, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        // A null link plays the user closing the tab, and the url shown must be exactly the one
        // given, with nothing appended.
        assertEquals("https://a.example/x?a=1", browse(activity, null));
    }

    @Test
    public void openUrlFromFragmentGivesTheReturnedToken() throws Exception {
        Screen screen = showScreen();
        screen.manager.openUrl("https://a.example/x?a=1");
        // The lftsqt link comes back through onNewIntent with RESULT_OK, so the token in its query
        // reaches the screen.
        assertEquals("https://a.example/x?a=1", browse(screen.requireActivity(), "lftsqt://app.example?token=abc"));
        assertTrue(screen.callback);
        assertEquals("abc", screen.token);
    }

    @Test
    public void openFromJsonAddsTheBrowserAndClosingGivesTheBackLink() throws Exception {
        Screen screen = showScreen();
        screen.manager.openFromJson("{\"link\":\"https://a.example/x?a=1\",\"backLink\":\"https://a.example/back\"}", new Gson());
        // openFromJson appends mobileBrowser=app.example to the link's query. Closing the tab
        // gives no callback, and the back link comes back as the token param.
        assertEquals("https://a.example/x?a=1&mobileBrowser=app.example", browse(screen.requireActivity(), null));
        assertFalse(screen.callback);
        assertEquals("https://a.example/back", screen.token);
    }

    @Test
    public void incorrectJsonShowsToastAndOpensNothing() {
        // A cut-off document and an empty link both count as incorrect.
        for (String json : new String[]{"{\"link\":", "{\"link\":\"\",\"backLink\":\"https://a.example/back\"}"}) {
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            new CustomTabsManager(activity, null).openFromJson(json, new Gson());
            assertEquals("Incorrect link", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void resultParamNeedsTheRequestCodeSchemeAndKeyFirst() {
        CustomTabsManager manager = new CustomTabsManager(Robolectric.setupActivity(FragmentActivity.class), null);
        Intent token = new Intent().putExtra(CustomTabMainActivity.EXTRA_URL, "lftsqt://app.example?token=abc");
        // Each null below comes from one broken rule: a wrong request code, a scheme other than
        // lftsqt, a key that is not first in the query, and an empty value.
        assertNull(manager.getResultParam(1, Activity.RESULT_OK, token, "token"));
        assertNull(manager.getResultParam(248, Activity.RESULT_OK,
                new Intent().putExtra(CustomTabMainActivity.EXTRA_URL, "https://app.example?token=abc"), "token"));
        assertNull(manager.getResultParam(248, Activity.RESULT_OK,
                new Intent().putExtra(CustomTabMainActivity.EXTRA_URL, "lftsqt://app.example?a=1&token=abc"), "token"));
        assertNull(manager.getResultParam(248, Activity.RESULT_OK,
                new Intent().putExtra(CustomTabMainActivity.EXTRA_URL, "lftsqt://app.example?token="), "token"));
        // cancel before any openFromJson: no back link
        assertNull(manager.getResultParam(248, Activity.RESULT_CANCELED, null, "token"));
        // The callback check rejects any request code but 248, even with a valid token link.
        assertFalse(manager.hasCallbackResult(1, Activity.RESULT_OK, token));
    }
}
