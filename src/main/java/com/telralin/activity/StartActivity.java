/*
 * Builds the start screen. The start button opens MainActivity, and below it one inflated row is
 * added for each entry of the static arrayList, showing the app's name and logo and opening its
 * store page on tap. The list is read only once, in onCreate, so entries set after the screen
 * opens do not appear until it is created again.
 */
package com.telralin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telralin.Model.ModelMoreApp;
import com.telralin.R;
import com.telralin.SwaminarayanRingtoneApplication;
import com.telralin.util.Utils;

import java.util.ArrayList;

public class StartActivity extends AppCompatActivity {

    /**
     * Filled by SplashActivity from the server's answer: its more apps, and its data as JSON text
     * when it has banner ads.
     */
    public static ArrayList<ModelMoreApp> arrayList;
    public static String jsonAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, MainActivity.class));
            }
        });

        // A null list leaves llMoreApps empty. The button listener is set before this return, so
        // the start button works either way.
        if (arrayList == null)
            return;
        LinearLayout llMoreApps = findViewById(R.id.llMoreApps);
        // app is final, so each row's click listener captures its own entry.
        for (final ModelMoreApp app : arrayList) {
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params without attaching it; addView below adds it once.
            View row = getLayoutInflater().inflate(R.layout.row_more_app, llMoreApps, false);
            ((TextView) row.findViewById(R.id.tvAppName)).setText(app.getName());
            // The logo loads asynchronously from its URL, with image options built around the
            // splash icon drawable.
            ImageLoader.getInstance().displayImage(app.getLogo(), (ImageView) row.findViewById(R.id.imgLogo),
                    SwaminarayanRingtoneApplication.getApp().getAdapterImageOptions(R.drawable.icon_splash));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openStore(StartActivity.this, app.getPackage_name());
                }
            });
            llMoreApps.addView(row);
        }
    }
}
