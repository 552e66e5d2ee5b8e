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
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telralin.activity.StartActivity;
import com.telralin.util.Constants;
import com.telralin.util.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AppServer;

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
     * Android's media store for files outside /storage, which Robolectric's refuses: it keeps the
     * rows that the app writes and a file for each.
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

        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = new File(getContext().getCacheDir(), "media-" + ContentUris.parseId(uri));
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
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

    /** Starts the server's stand-in on this data and points the app at it. */
    public static AppServer serve(Path data) throws IOException {
        AppServer server = new AppServer(data, 0);
        Utils.updateAndMoreAppAPI = "http://127.0.0.1:" + server.port() + "/" + Constants.Avts_List;
        return server;
    }

    public static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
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
