package de.lorletec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.lorletec.core.CustomTabsManager;
import de.lorletec.core.api.RequestParams;
import de.lorletec.ui.deeplink.CustomTabMainActivity;

/**
 * The start: Robolectric, the Android host here, creates LorleTecApp from the manifest; a screen
 * opens a link through CustomTabsManager, the browser comes back with a token, and the screen
 * prints it, then the request params of the running app. Run with mvn -q test -Dtest=Example.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /** Stands for a screen of the app that hands its results to the manager. */
    public static class Screen extends Fragment {
        /**
         * Public so showScreen can set it after the fragment is added.
         */
        public CustomTabsManager manager;
        public boolean callback;
        public String token;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Both get the same arguments; after a close, callback is false but token may still
            // hold the back link.
            callback = manager.hasCallbackResult(requestCode, resultCode, data);
            token = manager.getResultParam(requestCode, resultCode, data, "token");
        }
    }

    public static Screen showScreen() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Screen screen = new Screen();
        activity.getSupportFragmentManager().beginTransaction().add(screen, "screen").commitNow();
        screen.manager = new CustomTabsManager(activity, screen);
        return screen;
    }

    /**
     * Plays the custom tab that the activity started and the browser in it: the browser comes
     * back through the link, or the user closes the tab when link is null. Returns the url the
     * tab showed.
     */
    public static String browse(Activity activity, String link) throws Exception {
        // This intent is also the key that receiveResult matches the result to.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<CustomTabMainActivity> tab = Robolectric.buildActivity(CustomTabMainActivity.class, started).setup();
        // The intent the tab activity started carries the url the browser shows.
        String shown = shadowOf(tab.get()).getNextStartedActivity().getDataString();
        // Pausing and stopping stand for the browser covering the tab activity.
        tab.pause().stop();
        if (link != null) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // the system starts the activity that the manifest names for the link
            String name = activity.getPackageManager().resolveActivity(view, 0).activityInfo.name;
            // The activity created with the link forwards it as its next started intent, which
            // goes to the waiting tab.
            Activity linked = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), view).create().get();
            tab.newIntent(shadowOf(linked).getNextStartedActivity());
        } else {
            // Coming back without the link reaches a second onResume, which cancels because
            // tabShown is set.
            tab.restart().start().resume();
        }
        // the result reaches the screen once the tab has finished
        if (tab.get().isFinishing()) {
            // Robolectric does not carry results back by itself, so the result is handed over
            // here.
            shadowOf(activity).receiveResult(started, shadowOf(tab.get()).getResultCode(), shadowOf(tab.get()).getResultIntent());
        }
        return shown;
    }

    @Test
    public void run() throws Exception {
        Screen screen = showScreen();
        screen.manager.openFromJson("{\"link\":\"https://shop.example/pay?order=7\",\"backLink\":\"https://shop.example/back\"}", new Gson());
        System.out.println("tab opened: " + browse(screen.requireActivity(), "lftsqt://app.example?token=abc"));
        System.out.println("token: " + screen.token);
        // create reads the app's static Settings, here still a new guest.
        for (int api : new int[]{RequestParams.WOD, RequestParams.SHOP, RequestParams.BANNERS}) {
            RequestParams p = RequestParams.create(api);
            System.out.println("api " + api + ": project=" + p.project + " subProject=" + p.subProject
                    + " subSubProject=" + p.subSubProject + " country=" + p.country + " projects=" + p.projects);
        }
    }
}
