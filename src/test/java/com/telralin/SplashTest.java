/*
 * Drives the splash screen's update check end to end: each test writes an edited copy of
 * stubs/apps.json, starts AppServer on it, launches the app's launcher activity and then checks
 * for the update dialog or the next started activity. serve must come before launch, since it sets
 * the address the app posts to. Screens.reset before each test clears static state so results come
 * from this run, and tearDown stops the last server started.
 */
package com.telralin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telralin.activity.DownloadActivity;
import com.telralin.activity.StartActivity;
import com.telralin.util.Constants;
import com.telralin.util.SettingStore;
import com.telralin.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Consumer;

import server.AppServer;

/** The splash's update check against the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // Without this, StartActivity.arrayList from an earlier test could satisfy the size and
        // content checks with no fetch at all.
        Screens.reset();
    }

    @After
    public void tearDown() {
        if (server != null)
            server.stop();
    }

    /** Serves stubs/apps.json as edited, and points the app at it. */
    private void serve(Consumer<JsonObject> edit) throws Exception {
        JsonObject apps = JsonParser.parseString(Files.readString(Paths.get("stubs/apps.json"))).getAsJsonObject();
        edit.accept(apps);
        // A fresh temporary folder per call keeps the edits out of the stub file shared by all
        // tests.
        Path data = Files.createTempDirectory("apps").resolve("apps.json");
        Files.writeString(data, apps.toString());
        server = Screens.serve(data);
    }

    private static JsonObject app(JsonObject apps) {
        return apps.getAsJsonObject("com.telralin");
    }

    private static Dialog updateDialog() throws InterruptedException {
        // If no dialog shows within the wait, this returns null and the caller fails on it.
        Screens.waitFor(() -> Screens.dialog() != null);
        return Screens.dialog();
    }

    @Test
    public void newerVersionWithSoftUpdateShowsDialogWhoseCancelGoesOn() throws Exception {
        serve(apps -> {});
        Activity splash = Screens.launch();
        Dialog dialog = updateDialog();
        assertTrue(dialog.isShowing());
        assertEquals(2, StartActivity.arrayList.size());
        assertTrue(StartActivity.jsonAds.contains("bannerads"));

        // With the download flag unset, cancelling leads to DownloadActivity rather than
        // StartActivity.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertEquals(DownloadActivity.class.getName(), Screens.nextIntent(splash).getComponent().getClassName());
    }

    @Test
    public void hardUpdateDisablesCancelAndUpdateOpensTheUrl() throws Exception {
        serve(apps -> app(apps).addProperty("hard_update", "1"));
        Activity splash = Screens.launch();
        Dialog dialog = updateDialog();
        assertFalse(dialog.findViewById(R.id.btnCancel).isEnabled());
        assertEquals(0.5f, dialog.findViewById(R.id.btnCancel).getAlpha(), 0);

        // Android 6 and older refuse any activity started from outside an activity without a new task.
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.M;
        dialog.findViewById(R.id.btnUpdate).performClick();
        // The market intent is read from the application's shadow, not the splash's.
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("market://details?id=com.telralin", update.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void sameVersionGoesOnToStartOnceDownloadedAndKeepsMoreAppsAndAds() throws Exception {
        serve(apps -> app(apps).addProperty("version_code", "1"));
        // Setting the download flag before launch is what sends the splash to StartActivity
        // instead of DownloadActivity.
        SettingStore.getInstance(RuntimeEnvironment.getApplication()).setPRE_Download(true);
        Activity splash = Screens.launch();
        assertEquals(StartActivity.class.getName(), Screens.nextIntent(splash).getComponent().getClassName());
        assertNull(Screens.dialog());
        assertEquals("Temple Wallpapers", StartActivity.arrayList.get(1).getName());
        assertTrue(StartActivity.jsonAds.contains("full2.png"));
    }

    /**
     * Each call launches a new splash, so the helper can be reused after the server or network
     * changes.
     */
    private static void assertGoesOn() throws Exception {
        Activity splash = Screens.launch();
        assertEquals(DownloadActivity.class.getName(), Screens.nextIntent(splash).getComponent().getClassName());
        assertNull(Screens.dialog());
    }

    @Test
    public void missingKeyErrorStatusUnknownPackageAndOfflineEachGoOn() throws Exception {
        serve(apps -> app(apps).remove("url"));
        assertGoesOn();

        // No context on the server matches this path, so the request gets the HTTP server's 404.
        Utils.updateAndMoreAppAPI = Utils.updateAndMoreAppAPI.replace(Constants.Avts_List, "Main/Missing");
        assertGoesOn();

        // Stopped here because serve replaces the field and tearDown stops only the latest server.
        server.stop();
        serve(apps -> apps.remove("com.telralin"));
        assertGoesOn();

        // The server stays up; only the app's view of the network goes.
        Screens.offline();
        assertGoesOn();
    }
}
