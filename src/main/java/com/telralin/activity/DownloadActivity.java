/*
 * Shows an animated download image and a later option. Download records the choice in settings and
 * opens a store listing for another app. Later moves on to StartActivity and closes this screen.
 */
package com.telralin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.telralin.R;
import com.telralin.util.SettingStore;
import com.telralin.util.Utils;

public class DownloadActivity extends AppCompatActivity {

    ImageView imgDownload;
    SettingStore ss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        ss = new SettingStore(this);
        imgDownload = findViewById(R.id.imgDownload);
        Utils.scaleAndUnscaleAnimation(imgDownload);
    }

    /**
     * Dispatches by view id. Clicks from any other view do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgDownload:
                // Saved before the store opens, so the flag is set even if neither intent below
                // can be handled.
                ss.setPRE_Download(true);
                String packageName="com.lord.shivawallpaper.godimages";
                // A market URI opens the store listing. Without a store app the web listing opens.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
                break;
            case R.id.imgLater:
                startActivity(new Intent(DownloadActivity.this, StartActivity.class));
                // Removes this screen from the back stack, so pressing Back in StartActivity does
                // not return here.
                finish();
                break;
        }
    }
}
