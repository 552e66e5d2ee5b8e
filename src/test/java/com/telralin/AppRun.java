package com.telralin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/**
 * The start command's host, not a test (its name keeps it out of the test command): starts the
 * server's stand-in from stubs/ on this machine, points Utils.updateAndMoreAppAPI at it, starts
 * the manifest's launcher activity under Robolectric and prints each screen and dialog it reaches.
 * -Dtaps="id or text,..." taps those views one after the other ("back" closes a dialog);
 * -Ddata=FILE gives the stand-in another data file.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    private final List<Dialog> printed = new ArrayList<>();

    @Test
    public void run() throws Exception {
        AppServer server = Screens.serve(Paths.get(System.getProperty("data", "stubs/apps.json")));
        // Robolectric decodes no audio: the host tells the player that each track lasts 3 s, as the raw tones do.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity screen = settle(null, Screens.launch());
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty())
                continue;
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean inDialog = dialog != null && dialog.isShowing();
            if (tap.equals("back") && inDialog) {
                System.out.println("back");
                dialog.onBackPressed();
            } else {
                View root = (inDialog ? dialog.getWindow() : screen.getWindow()).getDecorView();
                int id = screen.getResources().getIdentifier(tap, "id", screen.getPackageName());
                View view = id != 0 && root.findViewById(id) != null ? root.findViewById(id) : Screens.withText(root, tap);
                System.out.println("tap " + tap + (view == null ? ": not on the screen" : ""));
                if (view != null)
                    view.performClick();
            }
            screen = settle(inDialog ? screen : null, screen);
        }
        server.stop();
    }

    /**
     * Lets the app work for 2.5 s, prints the screen when it is new and the dialogs it shows, and
     * follows the intents that it starts.
     */
    private Activity settle(Activity shown, Activity screen) throws Exception {
        int[] steps = {50};
        Screens.waitFor(() -> --steps[0] < 0);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        if (intent != null && intent.getComponent() != null)
            return settle(null, Screens.start(intent));
        if (intent != null && Intent.ACTION_CHOOSER.equals(intent.getAction()))
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (intent != null)
            System.out.println("opens " + intent.getAction() + " " + (intent.getType() != null ? intent.getType() + " "
                    + intent.getParcelableExtra(Intent.EXTRA_STREAM) : intent.getData()));
        if (screen != shown) {
            printed.clear();
            print("screen " + screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && !printed.contains(dialog)) {
                printed.add(dialog);
                print("dialog", dialog.getWindow().getDecorView());
            }
        }
        return screen;
    }

    private static String picture(Drawable drawable) {
        int resource = shadowOf(drawable).getCreatedFromResId();
        return resource > 0 ? RuntimeEnvironment.getApplication().getResources().getResourceEntryName(resource) : "loaded";
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        print(root, "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        String id = view.getId() > 0xffffff ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + id + " \"" + ((TextView) view).getText() + "\"" + (view.isEnabled() ? "" : " (disabled)"));
        else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
            System.out.println(indent + id + " (picture " + picture(((ImageView) view).getDrawable()) + ")");
        else if (view instanceof SeekBar)
            System.out.println(indent + id + " (at " + ((SeekBar) view).getProgress() + " of 100)");
        else if (view instanceof ImageView)
            System.out.println(indent + id + " (button)");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
