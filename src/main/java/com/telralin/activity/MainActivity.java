/*
 * Shows a swipeable pager of bundled image-and-tone pairs, plays the current page's tone with a
 * seek bar, and lets the user set, save or share the page's image or tone. Entry i of nameList
 * pairs with the resource name "_" + (i+1), which names both a raw audio file and a drawable, and
 * every action looks resources up by that name. Playback state is spread over mediaPlayer,
 * ringtonePosition and the seek bar's progress: a progress of 0 means the next play loads the
 * track again, and stopRing resets all three on each page change. A Handler reposts UpdateSongTime
 * every 100 ms while a tone plays, to refresh the time labels and the bar. Saved tones and images
 * go into saveImagePath, a folder under external storage named after the app.
 */
package com.telralin.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telralin.R;
import com.telralin.adapter.ImageRingtoneAdapter;
import com.telralin.util.Utilities;
import com.telralin.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The activity is its own click and seek-bar listener, so onClick tells its five buttons apart by
 * comparing view references.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private ImageRingtoneAdapter adapter;
    private Utilities utils;
    /**
     * Page index handed from selectedOption to saveImage and WallPaperSet, which read this field
     * instead of taking a parameter, so it must be set before either of them runs.
     */
    private int currPosition;

    private ImageButton ibtnPrev, ibtnNext, ibtnSet, ibtnShare, ivPlay;
    private ViewPager viewPager;
    private TextView tvCurrentTime, tvEndTime, tvRingtoneName;
    private SeekBar seekBarRingtone;
    private LinearLayout llytSeekbarMp3;

    /**
     * Built in findView with one entry per title, so it always has the same length as nameList;
     * index 0 holds "_1" and index 22 holds "_23".
     */
    private ArrayList<String> imageRingList;

    Context ctx;

    /**
     * Titles shown under the pager, also used as the file names of saved tones and images; their
     * order must match the numbered raw and drawable resources.
     */
    private String[] nameList = {
            "Gopal Maro Parniye",
            "He Kanha Hu Tane Chahu",
            "Radha Dhundh Rahi",
            "Choti Choti Gaiya",
            "Mithe Ras se Bhari",
            "Kanha ne Makhan Bhave",
            "O Kanha Hu Tane Chahu",
            "Kabhi Ram Banke",
            "Radhe Radhe Radhe",
            "Krishna Flute",
            "Krishna Murli",
            "Radhe Krishna",
            "Hulu lu Hala re",
            "Shyam Teri Bansi",
            "Hare Ram Hare Krishna",
            "Shyam Shyam",
            "Ek Var Shyam Tame",
            "Radha Shyam Rame",
            "Hare Krishna",
            "Achutam Keshvam",
            "Govind Radhe",
            "Govind Bolo Hari Gopal",
            "Yashomati Maiya Che Bole"
    };

    /**
     * -1 means no track is loaded; otherwise it holds the page whose tone the player last handled,
     * and ringtonePlay compares it with the requested page to decide whether to start over.
     */
    private int ringtonePosition = -1;
    /**
     * Replaced rather than reused after a stop, because a stopped player must be prepared again
     * and a released one cannot be used at all.
     */
    private MediaPlayer mediaPlayer = null;

    /**
     * Created on the main thread, so UpdateSongTime runs on the UI thread and may update views.
     */
    private Handler myHandler = new Handler();
    /**
     * Shared by saveImage and WallPaperSet; holds the bitmap most recently decoded by either.
     */
    private Bitmap finalBitmap = null;
    private String saveImagePath = "";

    /**
     * Static, so the tally of page changes is kept across instances of the activity in the same
     * process; it counts 1, 2, 3 and then goes back to 0.
     */
    static int count = 0;

    /**
     * findView must run before the title is set and before setViewPager, since both use the views
     * and the list it creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ctx = this;

        Utils.ShowFullScreen(ctx);
        Utils.bannerAd(findViewById(R.id.banner1), ctx);

        findView();

        // The pager starts on page 0 without reporting it through onPageSelected, so the first
        // title is set here.
        tvRingtoneName.setText(nameList[0]);

        setViewPager();

    }

    /**
     * Besides binding views and listeners, this builds imageRingList and saveImagePath and creates
     * the first player and the Utilities helper that later methods rely on.
     */
    private void findView() {

        imageRingList = new ArrayList<String>();
        // Counting starts at 1 so that nameList[0] pairs with "_1"; for the 23 titles the names
        // run from "_1" to "_23".
        for (int i = 1; i <= nameList.length; i++) {
            imageRingList.add("_" + i);
        }

        // The path ends with a separator, giving <external storage>/<app name>/, and callers build
        // file names under it.
        saveImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/";

        mediaPlayer = new MediaPlayer();
        utils = new Utilities();
        seekBarRingtone = findViewById(R.id.seekBarRingtone);
        viewPager = findViewById(R.id.ViewPager);
        ivPlay = findViewById(R.id.ivPlay);
        ibtnPrev = findViewById(R.id.ibtnPrev);
        ibtnNext = findViewById(R.id.ibtnNext);
        ibtnShare = findViewById(R.id.ibtnShare);
        ibtnSet = findViewById(R.id.ibtnSet);
        llytSeekbarMp3 = findViewById(R.id.llytSeekbarMp3);
        tvCurrentTime = findViewById(R.id.tvCurrentTime);
        tvEndTime = findViewById(R.id.tvEndTime);
        tvRingtoneName = findViewById(R.id.tvRingtoneName);

        seekBarRingtone.setOnSeekBarChangeListener(this);
        ivPlay.setOnClickListener(this);
        ibtnPrev.setOnClickListener(this);
        ibtnNext.setOnClickListener(this);
        ibtnShare.setOnClickListener(this);
        ibtnSet.setOnClickListener(this);
    }

    private void setViewPager() {

        adapter = new ImageRingtoneAdapter(ctx, nameList, imageRingList);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every third page selection calls Utils.ShowFullScreen and restarts the tally:
                // selections one and two do nothing, the third makes the call.
                count++;
                if (count == 3) {
                    Utils.ShowFullScreen(ctx);
                    count = 0;
                }
                tvRingtoneName.setText(nameList[position]);
                // Leaving a page stops its tone; the seek row is hidden and the button shows play
                // so the controls match the stopped state.
                stopRing();
                llytSeekbarMp3.setVisibility(View.INVISIBLE);
                ivPlay.setImageResource(R.drawable.icon_play);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * stopRing stops and replaces the player first, and the release that follows frees the fresh
     * player it leaves behind.
     */
    @Override
    public void onDestroy() {
        stopRing();
        mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * Gives the next play a fresh player and sets progress to 0, which makes ringtonePlay load
     * the track again instead of resuming. It also drops pending UpdateSongTime posts and sets
     * ringtonePosition back to -1, meaning nothing is loaded.
     */
    private void stopRing() {
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        seekBarRingtone.setProgress(0);

        myHandler.removeCallbacksAndMessages(UpdateSongTime);
        myHandler.removeCallbacks(UpdateSongTime);
        myHandler = new Handler();

        ringtonePosition = -1;

    }

    /**
     * Toggles playback for a page: it pauses if playing, otherwise resumes, or loads and starts
     * the raw resource when the bar is at 0. Every call also posts UpdateSongTime and sets the
     * completion listener on whichever player is current afterwards.
     */
    private void ringtonePlay(int position) {


        // Runs only when another page's tone was loaded; it swaps in a new player and resets the
        // bar to 0 so the branch below loads the new track. On first use ringtonePosition is -1
        // and this is skipped.
        if (mediaPlayer != null && ringtonePosition != -1 && ringtonePosition != position) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer = new MediaPlayer();
            ivPlay.setImageResource(R.drawable.icon_play);
            tvRingtoneName.setText(nameList[position]);
            seekBarRingtone.setProgress(0);
            llytSeekbarMp3.setVisibility(View.INVISIBLE);
        }
        ringtonePosition = position;

        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                ivPlay.setImageResource(R.drawable.icon_play);
                llytSeekbarMp3.setVisibility(View.INVISIBLE);
            } else {
                // A progress of 0 signals that nothing is loaded for this page, as stopRing, the
                // completion listener and the switch above all leave it; any other value resumes
                // the paused track where it stopped.
                if (seekBarRingtone.getProgress() == 0) {
                    mediaPlayer.release();
                    Uri mp3 = Uri.parse("android.resource://" + ctx.getPackageName() + "/raw/" + imageRingList.get(position));
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setDataSource(ctx, mp3);
                    // prepare is synchronous and blocks the UI thread until the track is ready to
                    // start.
                    mediaPlayer.prepare();
                    seekBarRingtone.setProgress(0);
                    seekBarRingtone.setMax(100);
                }

                mediaPlayer.start();
                ivPlay.setImageResource(R.drawable.icon_pause);
                llytSeekbarMp3.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Posted after both pause and play; after a pause UpdateSongTime finds the player idle and
        // does not repost, so the loop ends there.
        myHandler.postDelayed(UpdateSongTime, 100);

        // Set again on each call because the player object is often replaced; resetting the bar to
        // 0 makes the next press load the track from the start.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                seekBarRingtone.setProgress(0);
                ivPlay.setImageResource(R.drawable.icon_play);
                tvCurrentTime.setText("0:00");
                llytSeekbarMp3.setVisibility(View.INVISIBLE);
            }
        });

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Stops the periodic update while the thumb is dragged, so it does not move the thumb back
     * under the user's finger.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        myHandler.removeCallbacks(UpdateSongTime);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        myHandler.removeCallbacks(UpdateSongTime);
        int totalDuration = mediaPlayer.getDuration();
        // The seek bar works on a 0–100 scale set in ringtonePlay. utils converts that scale to
        // milliseconds within the track's duration before seeking.
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

        mediaPlayer.seekTo(currentPosition);

        // update timer progress again
        UpdateProgress();
    }

    /**
     * Reads position and duration from the player, updates both labels and the bar, and reposts
     * itself every 100 ms; the chain ends once the player is not playing or when stopRing or a
     * drag removes it.
     */
    public Runnable UpdateSongTime = new Runnable() {
        public void run() {
            if (mediaPlayer.isPlaying()) {

                long totalDuration = mediaPlayer.getDuration();
                long currentDuration = mediaPlayer.getCurrentPosition();

                // Displaying Total Duration time
                tvEndTime.setText(utils.milliSecondsToTimer(totalDuration));

                tvCurrentTime.setText(utils.milliSecondsToTimer(currentDuration));

                int progress = utils.getProgressPercentage(currentDuration, totalDuration);

                seekBarRingtone.setProgress(progress);

                // Reposting comes before the end check, so the loop keeps running after it resets
                // the bar.
                myHandler.postDelayed(this, 100);

                // End of track is detected when the position reaches the duration. The
                // progress > 0 check keeps this reset from firing again once the bar is already at
                // 0.
                if (currentDuration >= totalDuration && seekBarRingtone.getProgress() > 0) {
                    seekBarRingtone.setProgress(0);
                    ivPlay.setImageResource(R.drawable.icon_play);
                    tvCurrentTime.setText("0:00");
                }

            }
        }
    };

    /**
     * A single post is enough to restart updates after a seek, because each run reposts itself
     * while the tone plays.
     */
    private void UpdateProgress() {
        myHandler.postDelayed(UpdateSongTime, 100);
    }

    @Override
    public void onClick(View v) {
        if (v == ivPlay) {
            ringtonePlay(viewPager.getCurrentItem());
        } else if (v == ibtnPrev) {
            // Prev and Next stop at the first and last pages: with 23 pages, Next does nothing on
            // index 22. Changing page here fires onPageSelected, which stops playback.
            if (viewPager.getCurrentItem() != 0)
                viewPager.setCurrentItem((viewPager.getCurrentItem()) - 1);
        } else if (v == ibtnNext) {
            if (viewPager.getCurrentItem() != imageRingList.size() - 1)
                viewPager.setCurrentItem((viewPager.getCurrentItem()) + 1);
        } else if (v == ibtnShare) {
            showShareImageRingtoneChoice(viewPager.getCurrentItem());
        } else if (v == ibtnSet) {
            showSetImageRingtoneChoice();
        }
    }

    /**
     * The chosen item's text is matched against string resources in selectedOption, so the entries
     * of R.array.SetImageRingtone must equal those strings exactly.
     */
    public void showSetImageRingtoneChoice() {

        new MaterialDialog.Builder(ctx)
                .title(R.string.Choose_option)
                .items(R.array.SetImageRingtone)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int pos, CharSequence text) {
                        // pos is -1 when nothing was picked, which the -1 initial selection
                        // allows.
                        if (pos != -1)
                            selectedOption(viewPager.getCurrentItem(), "" + text);
                        return true;
                    }
                })
                .positiveText(R.string.choose_label)
                .show();
    }

    /**
     * Dispatches on the label text; text that matches none of the four strings does nothing.
     * Wallpaper and image saving read currPosition, so it is set just before they run.
     */
    private void selectedOption(int position, String selectedName) {

        if (selectedName.equals(getString(R.string.SetRingtone))) {
            setRingtone(position);
        } else if (selectedName.equals(getString(R.string.SetWallpaper))) {
            currPosition = position;
            // Runs asynchronously; its spinner and result dialog appear after this method has
            // returned.
            new WallPaperSet().execute();
        } else if (selectedName.equals(getString(R.string.DownloadRingtone))) {
            currPosition = position;
            new DownloadRingtone(position).execute();
        } else if (selectedName.equals(getString(R.string.DownloadImage))) {
            currPosition = position;
            saveImage();
        }

    }

    /**
     * Copies the page's raw tone to the save folder under its title, reusing an existing file as
     * it is, then registers it in MediaStore as ringtone, notification and alarm sound and makes
     * it the default ringtone.
     */
    private void setRingtone(int position) {

        // For page 0 this is <save folder>/Gopal Maro Parniye.mp3.
        File ringtoneFile = new File(saveImagePath, nameList[position] + ".mp3");
        if (!ringtoneFile.exists()) {
            try {
                File folder = new File(saveImagePath);
                if (!folder.exists()) {
                    // mkdir creates only the last folder level; if it fails, opening the output
                    // stream throws and the catch below handles it.
                    folder.mkdir();
                }

                FileOutputStream out = new FileOutputStream(saveImagePath + "/" + nameList[position] + ".mp3");

                // getIdentifier turns a name such as "_1" into the id of the raw resource to copy.
                InputStream in = getResources().openRawResource(getResources().getIdentifier(imageRingList.get(position), "raw", ctx.getPackageName()));

                byte[] buff = new byte[1024];
                int read = 0;
                try {
                    // Copies 1 KB at a time until read returns -1 at the end of the stream; the
                    // finally block closes both streams even when a write throws.
                    while ((read = in.read(buff)) > 0) {
                        out.write(buff, 0, read);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                // Without the whole file there is no ringtone: a partial copy goes, nothing is set.
                ringtoneFile.delete();
                return;
            }

        }

        // Create a database record and write it
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, "ring");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
        values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
        // Any earlier MediaStore row for the same path is deleted before inserting, so repeated
        // use leaves one entry per file.
        ctx.getContentResolver().delete(
                uri,
                MediaStore.MediaColumns.DATA + "=?",
                new String[]{ringtoneFile.getAbsolutePath()});

        Uri newUri = ctx.getContentResolver().insert(uri, values);

        try {
            // Writing the default ringtone needs the system settings write permission on newer
            // platform versions; any failure is only logged, and the confirmation dialog is then
            // not shown.
            RingtoneManager.setActualDefaultRingtoneUri(
                    ctx,
                    RingtoneManager.TYPE_RINGTONE, newUri);

            DialogDisplay("This tone will be set ringtone");
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Decodes the page's drawable and writes it as a PNG named after the title, such as <save
     * folder>/Gopal Maro Parniye.PNG, then confirms with a dialog; all of this runs on the UI
     * thread.
     */
    private void saveImage() {

        try {
            int resourceId = getResources().getIdentifier(imageRingList.get(currPosition), "drawable", ctx.getPackageName());
            finalBitmap = BitmapFactory.decodeResource(getResources(), resourceId);

            File folder = new File(saveImagePath);
            if (!folder.exists()) {
                folder.mkdir();
            }
            File file = new File(folder, nameList[currPosition] + ".PNG");
            FileOutputStream outStream = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();

            DialogDisplay("This image download from sdcard/" + getString(R.string.app_name));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a message in an alert titled with the app name; the OK button only closes it.
     */
    private void DialogDisplay(String message) {

        AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
        alertDialog.setTitle(getString(R.string.app_name));
        alertDialog.setMessage(message);
        alertDialog.setIcon(R.drawable.icon_splash);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * Decodes the image for currPosition and sets it as wallpaper off the UI thread, with a
     * spinner shown from onPreExecute until onPostExecute.
     */
    private class WallPaperSet extends AsyncTask<Void, Void, Bitmap> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(ctx, getString(R.string.app_name), "Please wait", true);
        }

        @Override
        protected Bitmap doInBackground(Void... arg0) {
            try {
                int resourceId = getResources().getIdentifier(imageRingList.get(currPosition), "drawable", ctx.getPackageName());
                finalBitmap = BitmapFactory.decodeResource(getResources(), resourceId);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // When nothing was decoded the wallpaper step is skipped, and a null result suppresses
            // the success dialog.
            if (finalBitmap != null) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // Half the screen size in pixels: a 1080 by 1920 display suggests 540 wide by 960
                // high.
                int height = displayMetrics.heightPixels / 2;
                int width = displayMetrics.widthPixels / 2;

                final WallpaperManager myWallpaperManager = WallpaperManager.getInstance(ctx);
                try {
                    myWallpaperManager.setBitmap(finalBitmap);
                    myWallpaperManager.suggestDesiredDimensions(width, height);
                } catch (IOException e) {
                    e.printStackTrace();
                    // null on failure so that onPostExecute shows no success message.
                    return null;
                }
            }

            return finalBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // The spinner is closed whatever the outcome; the confirmation appears only for a
            // non-null result.
            try {
                progress.cancel();
                if (result != null) {
                    DialogDisplay("This image set as wallpaper");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The page is captured in selectedPosition when the dialog opens, so swiping before choosing
     * does not change what is shared. The chosen text must equal the ImageShare or RingtoneShare
     * string.
     */
    private void showShareImageRingtoneChoice(final int selectedPosition) {

        new MaterialDialog.Builder(ctx)
                .title(R.string.Choose_option)
                .items(R.array.ShareImageRingtone)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int pos, CharSequence text) {
                        if (pos != -1) {
                            if (text.equals(getString(R.string.ImageShare))) {
                                shareImage(selectedPosition);
                            } else if (text.equals(getString(R.string.RingtoneShare))) {
                                shareRingtone(selectedPosition);
                            }
                        }
                        return true;
                    }
                })
                .positiveText(R.string.choose_label)
                .show();
    }

    /**
     * Inserts the decoded drawable into the device image store to get a content URI, then offers
     * it through a chooser together with a text link built from the package name.
     */
    private void shareImage(int position) {

        try {
            Uri bmpUri = null;
            try {
                // insertImage returns null when the insert fails, and parsing null throws
                // NullPointerException; the catch leaves bmpUri null, so the share goes out with
                // the text only.
                bmpUri = Uri.parse(android.provider.MediaStore.Images.Media.insertImage(ctx.getContentResolver(), BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(imageRingList.get(position), "drawable", ctx.getPackageName())), null, null));
            } catch (NullPointerException e) {
            }

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + ctx.getPackageName());
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            shareIntent.setType("image/*");
            // Lets the receiving app read the image URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "share via"));
        } catch (android.content.ActivityNotFoundException ex) {
        }

    }

    /**
     * Makes the tone file with the same copy-once steps as setRingtone, then shares it as a file
     * URI with a text link built from the package name.
     */
    private void shareRingtone(int position) {
        File ringtoneFile = new File(saveImagePath, nameList[position] + ".mp3");
        if (!ringtoneFile.exists()) {
            try {
                File folder = new File(saveImagePath);
                if (!folder.exists()) {
                    folder.mkdir();
                }

                FileOutputStream out = new FileOutputStream(saveImagePath + "/" + nameList[position] + ".mp3");

                InputStream in = getResources().openRawResource(getResources().getIdentifier(imageRingList.get(position), "raw", ctx.getPackageName()));

                byte[] buff = new byte[1024];
                int read = 0;
                try {
                    while ((read = in.read(buff)) > 0) {
                        out.write(buff, 0, read);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                ringtoneFile.delete();
                return;
            }
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("audio/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + ctx.getPackageName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(ringtoneFile));
        startActivity(Intent.createChooser(shareIntent, "Share Sound File"));
    }

    /**
     * Copies one page's tone into the save folder off the UI thread and reports success in a
     * dialog. Unlike setRingtone, it overwrites an existing file, since the output stream
     * truncates it.
     */
    class DownloadRingtone extends AsyncTask<String, String, String> {

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible to the UI thread.
         */
        Boolean isDownload = false;
        int positionDownload;
        ImageButton ivPlayDownload;
        String mp3UrlDownload;

        public DownloadRingtone(int position) {
            positionDownload = position;
        }

        private ProgressDialog pDialog;

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ctx);
            pDialog.setMessage("Preparing. Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        /**
         * Copies the bundled raw ringtone to the save folder in background thread
         */
        protected String doInBackground(String... params) {
            try {

                File folder = new File(saveImagePath);
                if (!folder.exists()) {
                    folder.mkdir();
                }

                FileOutputStream out = new FileOutputStream(saveImagePath + "/" + nameList[positionDownload] + ".mp3");

                InputStream in = getResources().openRawResource(getResources().getIdentifier(imageRingList.get(positionDownload), "raw", ctx.getPackageName()));

                byte[] buff = new byte[1024];
                int read = 0;
                try {
                    while ((read = in.read(buff)) > 0) {
                        out.write(buff, 0, read);
                    }
                } finally {
                    in.close();
                    out.close();
                }

                // Reached only after the whole copy has finished and both streams have closed.
                isDownload = true;
            } catch (Exception e) {
                // On failure isDownload stays false, so no success dialog appears.
                Log.e("Error: ", e.getMessage());
            }

            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {

            // A value of "0" replaces the spinner with a horizontal bar from 0 to 100; every value
            // must be a numeric string, as it is parsed as an integer.
            if (Integer.parseInt(progress[0]) == 0) {
                pDialog.cancel();
                pDialog = new ProgressDialog(ctx);
                pDialog.setMessage("Downloading ringtone. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(false);
                pDialog.show();
            }

            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String result) {
            // dismiss the dialog after the file was saved
            pDialog.cancel();
            // Success is reported only when the copy finished; either way the progress dialog is
            // closed first.
            if (isDownload) {
                DialogDisplay("This ringtone download from sdcard/" + getString(R.string.app_name) + "/");
            }
        }

    }

}
