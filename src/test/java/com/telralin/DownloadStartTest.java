/*
 * Robolectric tests launch the app with no network and check the first screens. Without the
 * download flag the launcher reaches DownloadActivity: its pulsing button opens a store page, and
 * its later button moves to StartActivity and is remembered for the next launch. With the flag,
 * StartActivity shows one row for each StartActivity.arrayList entry, and each row opens that
 * app's store page.
 */
package com.telralin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralin.Model.ModelMoreApp;
import com.telralin.activity.DownloadActivity;
import com.telralin.activity.MainActivity;
import com.telralin.activity.StartActivity;
import com.telralin.util.SettingStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The download screen and the start screen, reached from the launcher offline. */
@RunWith(RobolectricTestRunner.class)
public class DownloadStartTest {

    @Before
    public void setUp() throws Exception {
        Screens.reset();
        // Offline, the server's more apps never arrive, so the start screen has no rows unless a
        // test sets arrayList.
        Screens.offline();
    }

    @Test
    public void downloadOpensTheStoreAndIsRememberedLaterGoesToStart() throws Exception {
        Activity download = Screens.next(Screens.launch());
        assertTrue(download instanceof DownloadActivity);
        Animation pulse = download.findViewById(R.id.imgDownload).getAnimation();
        // Only the repeat count is checked, so any infinitely repeating animation passes.
        assertEquals(Animation.INFINITE, pulse.getRepeatCount());

        download.findViewById(R.id.imgDownload).performClick();
        // By default Robolectric accepts any started intent, so the first tap records the market
        // URI and the screen stays open.
        assertEquals("market://details?id=com.lord.shivawallpaper.godimages", shadowOf(download).getNextStartedActivity().getDataString());
        assertFalse(download.isFinishing());
        // checkActivities(true) makes an intent with no matching activity fail. With only the web
        // store URL resolvable, the second tap must fall back to the https address.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lord.shivawallpaper.godimages"));
        shadowOf(download.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        download.findViewById(R.id.imgDownload).performClick();
        assertEquals(web.getData(), shadowOf(download).getNextStartedActivity().getData());

        download.findViewById(R.id.imgLater).performClick();
        // Later starts StartActivity and finishes the download screen. The launch below then goes
        // straight to StartActivity, showing the choice is remembered.
        assertEquals(StartActivity.class.getName(), shadowOf(download).getNextStartedActivity().getComponent().getClassName());
        assertTrue(download.isFinishing());

        assertTrue(Screens.next(Screens.launch()) instanceof StartActivity);
    }

    @Test
    public void startListsTheMoreAppsThatOpenTheStoreAndStartsTheRingtones() throws Exception {
        SettingStore.getInstance(RuntimeEnvironment.getApplication()).setPRE_Download(true);
        Activity start = Screens.next(Screens.launch());
        // No list is set yet, so there are zero rows.
        assertEquals(0, ((LinearLayout) start.findViewById(R.id.llMoreApps)).getChildCount());

        // Set before the next launch because StartActivity reads the list only in onCreate.
        StartActivity.arrayList = new ArrayList<>(Arrays.asList(
                new ModelMoreApp("1", "Morning Prayers", "com.telralin.prayers", "", ""),
                new ModelMoreApp("2", "Temple Wallpapers", "com.telralin.wallpapers", "", "")));
        start = Screens.next(Screens.launch());
        LinearLayout list = start.findViewById(R.id.llMoreApps);
        assertEquals(2, list.getChildCount());
        // Rows follow list order, so index 1 is the second entry, Temple Wallpapers.
        assertEquals("Temple Wallpapers", ((TextView) list.getChildAt(1).findViewById(R.id.tvAppName)).getText());
        list.getChildAt(1).performClick();
        Intent store = shadowOf(start).getNextStartedActivity();
        assertEquals("market://details?id=com.telralin.wallpapers", store.getDataString());

        start.findViewById(R.id.btnStart).performClick();
        assertTrue(Screens.next(start) instanceof MainActivity);
    }
}
