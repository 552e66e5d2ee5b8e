/*
 * Robolectric tests open MainActivity from the launcher, offline and with the download flag set.
 * They exercise its pager of 23 ringtone pages: the previous and next buttons, playback with the
 * seek bar and time labels, and the set menu, which writes and sets the tone, sets the wallpaper
 * or saves the files. They also cover the share menu, which sends the picture or the tone through
 * a chooser. Helpers read the private mediaPlayer by reflection and advance the main looper so
 * timed updates run.
 */
package com.telralin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telralin.activity.MainActivity;
import com.telralin.util.SettingStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The ringtone screen: pages, playing, setting, saving and sharing, from the launcher on. */
@RunWith(RobolectricTestRunner.class)
public class RingtonesTest {

    /**
     * Rebuilt for each test, because openMain runs before every one.
     */
    private MainActivity main;
    private ViewPager pager;

    @Before
    public void openMain() throws Exception {
        Screens.reset();
        Screens.offline();
        // Set so the launcher skips the download screen.
        SettingStore.getInstance(RuntimeEnvironment.getApplication()).setPRE_Download(true);
        Activity start = Screens.next(Screens.launch());
        start.findViewById(R.id.btnStart).performClick();
        main = (MainActivity) Screens.next(start);
        pager = main.findViewById(R.id.ViewPager);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static int resourceOf(View image) {
        // Robolectric records which resource a drawable was created from, so icons and pictures
        // can be compared by id.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private MediaPlayer player() throws Exception {
        // Read by reflection because the field is private. Comparing instances shows that play
        // replaces the player.
        Field field = MainActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(main);
    }

    private void idle(int millis) {
        // Runs the main-looper tasks that fall due within the given time, advancing the clock for
        // posted progress updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void pagesShowTheirPictureAndTitleAndPreviousAndNextStopAtTheEnds() {
        // There are 23 pages, and index 0 is the first tone.
        assertEquals(23, pager.getAdapter().getCount());
        assertEquals("Gopal Maro Parniye", text(R.id.tvRingtoneName));
        main.findViewById(R.id.ibtnPrev).performClick();
        // Previous on page 0 stays at 0.
        assertEquals(0, pager.getCurrentItem());

        main.findViewById(R.id.ibtnNext).performClick();
        assertEquals("He Kanha Hu Tane Chahu", text(R.id.tvRingtoneName));
        // ViewPager keeps only some pages as children, so the loop finds the page by its title
        // instead of by index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.tvName)).getText().equals("He Kanha Hu Tane Chahu"))
                assertEquals(R.drawable._2, resourceOf(page.findViewById(R.id.imgDisplay)));
        }

        pager.setCurrentItem(22);
        main.findViewById(R.id.ibtnNext).performClick();
        // Next on the last page, index 22, stays there.
        assertEquals(22, pager.getCurrentItem());
        assertEquals("Yashomati Maiya Che Bole", text(R.id.tvRingtoneName));
    }

    @Test
    public void playShowsTheTimesOfThePagesTrackSeeksAndPausesAndAPageChangeStopsIt() throws Exception {
        List<DataSource> played = new ArrayList<>();
        // Each prepared source is recorded and reported as lasting 3000 ms, so the times are
        // predictable.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(3000, 0);
        });
        SeekBar seekBar = main.findViewById(R.id.seekBarRingtone);
        pager.setCurrentItem(1);
        MediaPlayer unused = player();
        main.findViewById(R.id.ivPlay).performClick();
        // Play releases the player that existed before and creates a new one; END is the released
        // state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(unused).getState());
        MediaPlayer playing = player();
        idle(1100);
        // Page 1 plays raw/_2 here, and page 3 uses R.raw._4 in the set test, so page index n
        // plays raw/_(n+1).
        assertEquals(DataSource.toDataSource(main, Uri.parse("android.resource://com.telralin/raw/_2")), played.get(played.size() - 1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.llytSeekbarMp3).getVisibility());
        assertEquals(R.drawable.icon_pause, resourceOf(main.findViewById(R.id.ivPlay)));
        // Worked number: 3000 ms gives 3 seconds, 3 / 60 = 0 minutes and 3 % 60 = 3, padded to
        // "0:03".
        assertEquals("0:03", text(R.id.tvEndTime));
        assertEquals("0:01", text(R.id.tvCurrentTime));
        assertEquals(34, seekBar.getProgress());

        seekBar.setProgress(80);
        // Setting the progress alone does not seek, so onStopTrackingTouch is called. With
        // Utilities.progressToTimer, 80 of 100 on 3000 ms is 2400 ms, which the label shows as
        // "0:02".
        main.onStopTrackingTouch(seekBar);
        idle(150);
        assertEquals("0:02", text(R.id.tvCurrentTime));
        assertEquals(83, seekBar.getProgress());

        // A second tap pauses: the icon returns to play, the seek area hides and the bar keeps its
        // position.
        main.findViewById(R.id.ivPlay).performClick();
        idle(500);
        assertEquals(R.drawable.icon_play, resourceOf(main.findViewById(R.id.ivPlay)));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.llytSeekbarMp3).getVisibility());
        assertEquals(83, seekBar.getProgress());

        // Changing the page releases the playing player and resets the bar to 0.
        pager.setCurrentItem(2);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
        assertEquals(0, seekBar.getProgress());
        assertEquals(R.drawable.icon_play, resourceOf(main.findViewById(R.id.ivPlay)));
    }

    /** Chooses the item of the choice dialog that the button opens. */
    private void choose(int button, int item) {
        main.findViewById(button).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Selects the index directly instead of tapping a list row, then confirms with the
        // positive button.
        dialog.setSelectedIndex(item);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private void assertConfirms(String message) throws InterruptedException {
        // The confirmation can come after the saving work, so the test waits for the message
        // before asserting it.
        Screens.waitFor(() -> message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void setChoicesSetTheRingtoneAndTheWallpaperAndDownloadBoth() throws Exception {
        pager.setCurrentItem(3);
        // Files go to a Devotional Ringtones folder in external storage and are named after the
        // page title.
        File folder = new File(Environment.getExternalStorageDirectory(), "Devotional Ringtones");
        File ringtone = new File(folder, "Choti Choti Gaiya.mp3");
        long rawLength;
        // The raw tone's byte count is compared with the written file to show that the whole tone
        // was copied.
        try (InputStream raw = main.getResources().openRawResource(R.raw._4)) {
            rawLength = raw.readAllBytes().length;
        }

        // Item 0 copies page 3's tone and sets it as the default ringtone. Item 1 sets the
        // wallpaper, and items 2 and 3 save the tone and the PNG picture.
        choose(R.id.ibtnSet, 0);
        assertEquals(rawLength, ringtone.length());
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));
        assertConfirms("This tone will be set ringtone");

        choose(R.id.ibtnSet, 1);
        assertConfirms("This image set as wallpaper");
        assertNotNull(shadowOf(WallpaperManager.getInstance(main)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // The file written by item 0 is deleted, so item 2 must write it again.
        assertTrue(ringtone.delete());
        choose(R.id.ibtnSet, 2);
        assertConfirms("This ringtone download from sdcard/Devotional Ringtones/");
        assertEquals(rawLength, ringtone.length());

        choose(R.id.ibtnSet, 3);
        assertConfirms("This image download from sdcard/Devotional Ringtones");
        assertTrue(new File(folder, "Choti Choti Gaiya.PNG").length() > 0);
    }

    @Test
    public void setRingtoneThatCannotBeCopiedSetsNothing() throws Exception {
        // A plain file where the folder should be makes the copy fail. The assertions require that
        // no confirmation shows and no ringtone is set.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Devotional Ringtones").createNewFile());
        choose(R.id.ibtnSet, 0);
        idle(500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void shareChoicesSendTheImageOrTheRingtoneThroughAChooser() {
        // Page 4's tone is saved as Mithe Ras se Bhari.mp3, as the shared file name below shows.
        pager.setCurrentItem(4);
        choose(R.id.ibtnShare, 0);
        // Item 0's chooser wraps an image intent whose text ends with the app's package id.
        Intent image = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", image.getType());
        assertTrue(image.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.telralin"));
        assertNotNull(image.getParcelableExtra(Intent.EXTRA_STREAM));

        choose(R.id.ibtnShare, 1);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sound = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", sound.getType());
        // The audio stream is a file URI of the tone, written under the page title and not empty.
        Uri file = sound.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(file.getPath()).getName().equals("Mithe Ras se Bhari.mp3") && new File(file.getPath()).length() > 0);
    }
}
