package com.telralin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telralin.util.Constants;
import com.telralin.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        AppServer server = new AppServer(Paths.get(System.getProperty("data", "stubs/apps.json")), 0);
        Utils.updateAndMoreAppAPI = "http://127.0.0.1:" + server.port() + "/" + Constants.Avts_List;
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
     * Lets the app work for 3 s, prints the screen when it is new and the dialogs it shows, and
     * follows the intents that it starts.
     */
    private Activity settle(Activity shown, Activity screen) throws Exception {
        int[] steps = {60};
        Screens.waitFor(() -> --steps[0] < 0);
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
        Intent intent = shadowOf(screen).getNextStartedActivity();
        if (intent == null)
            return screen;
        if (intent.getComponent() != null)
            return settle(screen, Screens.start(intent));
        System.out.println("opens " + intent + (intent.getData() != null ? " " + intent.getData() : ""));
        return settle(screen, screen);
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
            System.out.println(indent + id + " (picture " + ((ImageView) view).getDrawable().getClass().getSimpleName() + ")");
        else if (view instanceof ImageView)
            System.out.println(indent + id + " (button)");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
