/*
 * Robolectric tests drive the app from the launcher, either against a local server serving
 * stubs/apps.json or offline. They check that the more-app rows, the banner and the full-screen
 * dialog appear, and that tapping each one starts a store intent for the expected package. setUp
 * resets the screens and sets the download flag before every test, so each run reaches
 * StartActivity from the launcher.
 */
package com.telralin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telralin.util.SettingStore;
import com.telralin.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Paths;

import server.AppServer;

/** The server's more apps and house ads, from the launcher to the ringtone screen. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() throws Exception {
        Screens.reset();
        // With this flag set, the launcher leads to StartActivity instead of the download screen,
        // as DownloadStartTest also shows.
        SettingStore.getInstance(RuntimeEnvironment.getApplication()).setPRE_Download(true);
    }

    private static void waitForFullScreenAd() throws Exception {
        // Reads Utils' private fullScreenBitmap by reflection. Polling until it is non-null waits
        // for the asynchronous image load to finish.
        Field loaded = Utils.class.getDeclaredField("fullScreenBitmap");
        loaded.setAccessible(true);
        Screens.waitFor(() -> {
            try {
                return loaded.get(null) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    private static Activity openMain(Activity start) throws Exception {
        start.findViewById(R.id.btnStart).performClick();
        return Screens.next(start);
    }

    private static String tapOpens(Activity screen, View ad) {
        ad.performClick();
        // Returns the data URI of the intent that the tap started, such as the market URI built by
        // Utils.openStore.
        return shadowOf(screen).getNextStartedActivity().getDataString();
    }

    private static Dialog shownAd() {
        Dialog dialog = Screens.dialog();
        // A dismissed dialog counts as no ad, so callers see only an ad that is still on screen.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void serverAdsShowAsBannerAndFullScreenAndOpenTheirStorePages() throws Exception {
        AppServer server = Screens.serve(Paths.get("stubs/apps.json"));
        try {
            Activity splash = Screens.launch();
            // Waits for the splash dialog and cancels it to move on to the start screen.
            Screens.waitFor(() -> Screens.dialog() != null);
            Screens.dialog().findViewById(R.id.btnCancel).performClick();
            Activity start = Screens.next(splash);
            // The stub's more-app list gives two rows.
            assertEquals(2, ((LinearLayout) start.findViewById(R.id.llMoreApps)).getChildCount());
            waitForFullScreenAd();

            Activity main = openMain(start);
            LinearLayout banner = main.findViewById(R.id.banner1);
            // The first banner and the first full-screen ad both name com.telralin.prayers because
            // each kind keeps its own rotation list.
            assertEquals("market://details?id=com.telralin.prayers", tapOpens(main, banner.getChildAt(0)));
            Dialog full = shownAd();
            assertEquals("market://details?id=com.telralin.prayers",
                    tapOpens(main, ((ViewGroup) full.findViewById(android.R.id.content)).getChildAt(0)));
            // Tapping the full-screen picture dismisses the dialog before the store opens.
            assertFalse(full.isShowing());

            // ShowFullScreen started the next load, so the test waits for it before paging.
            waitForFullScreenAd();
            ViewPager pager = main.findViewById(R.id.ViewPager);
            pager.setCurrentItem(1);
            pager.setCurrentItem(2);
            // No ad is showing after the move to page 2; after page 3, the dialog shows the next
            // full-screen entry, com.telralin.wallpapers.
            assertNull(shownAd());
            pager.setCurrentItem(3);
            assertEquals("market://details?id=com.telralin.wallpapers",
                    tapOpens(main, ((ViewGroup) shownAd().findViewById(android.R.id.content)).getChildAt(0)));

            // A second MainActivity's banner moves on to the next package because the banner key
            // list was saved during the first.
            Activity next = openMain(start);
            LinearLayout nextBanner = next.findViewById(R.id.banner1);
            assertEquals("market://details?id=com.telralin.wallpapers", tapOpens(next, nextBanner.getChildAt(0)));
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutAdsNothingShows() throws Exception {
        // Offline, no ads arrive, so banner1 stays empty and no page change opens a dialog.
        Screens.offline();
        Activity main = openMain(Screens.next(Screens.launch()));
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.banner1)).getChildCount());
        ViewPager pager = main.findViewById(R.id.ViewPager);
        for (int page = 1; page <= 3; page++)
            pager.setCurrentItem(page);
        assertNull(Screens.dialog());
    }
}
