/*
 * Checks that settings written through SettingStore and Preferences read back: flags through fresh
 * SettingStore instances, banner and full-screen key lists, a timer value and a date string, each
 * setter followed by its getter.
 */
package com.telralin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.telralin.util.Preferences;
import com.telralin.util.SettingStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The stored settings keep what is set, each under its own key. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void flagsKeyListsTimerAndDateAreKept() throws Exception {
        // A new SettingStore for each call means a read can only pass if the value was stored, not
        // just held in one object.
        Context app = RuntimeEnvironment.getApplication();
        assertFalse(new SettingStore(app).getPRE_Download());
        new SettingStore(app).setPRE_Download(true);
        assertTrue(new SettingStore(app).getPRE_Download());
        assertFalse(new SettingStore(app).getPRE_Rate());

        // Before any set, the banner list reads back empty rather than null.
        assertEquals(new ArrayList<String>(), Preferences.getBannerKeyList());
        Preferences.setBannerKeyList(new ArrayList<>(Arrays.asList("com.a", "com.b")));
        Preferences.setFullScreenKeyList(new ArrayList<>(Arrays.asList("com.c")));
        assertEquals(Arrays.asList("com.a", "com.b"), Preferences.getBannerKeyList());
        assertEquals(Arrays.asList("com.c"), Preferences.getFullScreenKeyList());

        Preferences.setTimer(90000);
        Preferences.setDateDialogOpen("18-12-2026");
        assertEquals(90000, Preferences.getTimer());
        assertEquals("18-12-2026", Preferences.getDateDialogOpen());
    }
}
