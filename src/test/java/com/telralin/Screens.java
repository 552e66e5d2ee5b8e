package com.telralin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telralin.activity.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Does Android's part under Robolectric: runs the main looper while the app's threads work, and
 * starts the activities that the app asks for, as the manifest names them.
 */
public class Screens {

    /** Runs the main looper, 50 ms of its time a step, until done or about 20 s have passed. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    public static Activity start(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Android's media store for files outside /storage, which Robolectric's lacks: it keeps the
     * rows that the app writes and hands out their URIs.
     */
    public static class MediaStoreProvider extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<>();

        public boolean onCreate() {
            return true;
        }

        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }

        public String getType(Uri uri) {
            return null;
        }
    }

    /** The manifest's launcher activity, started as the launcher starts it. */
    public static Activity launch() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Context app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The next intent that the activity starts, once it has started one. */
    public static Intent nextIntent(Activity from) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    public static Activity next(Activity from) throws Exception {
        return start(nextIntent(from));
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The view that shows this text, or its nearest clickable parent. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View view = root;
            while (!view.isClickable() && view.getParent() instanceof View)
                view = (View) view.getParent();
            return view;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Forgets what an earlier run of the app left in its static fields: a new process has none. */
    public static void reset() throws Exception {
        StartActivity.arrayList = null;
        StartActivity.jsonAds = null;
        String[][] fields = {{"util.Utils", "fullScreenBitmap"}, {"util.AppSingleton", "mAppSingletonInstance"},
                {"util.SettingStore", "store"}, {"activity.MainActivity", "count"}};
        for (String[] name : fields) {
            Field field = Class.forName("com.telralin." + name[0]).getDeclaredField(name[1]);
            field.setAccessible(true);
            field.set(null, field.getType() == int.class ? (Object) 0 : null);
        }
    }
}
