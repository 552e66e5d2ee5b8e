/*
 * Static helpers: a network check, a pulsing animation, opening a store page, and the house ads.
 * Ads come from StartActivity.jsonAds, which is parsed anew on each request, and nextAd rotates
 * through them separately for banners and full-screen ads using key lists saved in Preferences.
 * bannerAd adds a tappable picture to a layout. Full-screen ads take two calls: FullScreenAdLoad
 * fetches the picture into static fields, and ShowFullScreen shows it in a dialog and starts the
 * next load, so a show works only after a load has completed.
 */
package com.telralin.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.telralin.Model.AppData;
import com.telralin.Model.AppResponse;
import com.telralin.R;
import com.telralin.SwaminarayanRingtoneApplication;
import com.telralin.activity.StartActivity;

import java.util.ArrayList;
import java.util.List;

public class Utils {

    /**
     * Public and not final, so it can be replaced before any request uses it.
     */
    public static String updateAndMoreAppAPI = Constants.MainUrl + Constants.Avts_List;

    /**
     * The full-screen ad that FullScreenAdLoad has loaded, kept until ShowFullScreen shows it.
     */
    private static AppData fullScreenAd;
    /**
     * Non-null only between a completed load and the next ShowFullScreen. ShowFullScreen tests
     * this field, not fullScreenAd.
     */
    private static Bitmap fullScreenBitmap;

    public static boolean isOnline(Context ctx) {
        NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Null info means there is no active network. A network that exists but is not connected
        // also gives false.
        return info != null && info.isConnected();
    }

    public static void scaleAndUnscaleAnimation(View view) {
        // Scales from 1 to 1.15 around the view's center. REVERSE with INFINITE repeats makes the
        // view grow for 600 ms, then shrink for 600 ms, without end.
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.15f, 1f, 1.15f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(600);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        view.startAnimation(pulse);
    }

    public static void openStore(Context ctx, String packageName) {
        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    /**
     * The first ad of StartActivity.jsonAds whose package is not yet in the shown key list of its
     * kind (banner or full screen); once every ad was shown, the list starts over. Null with no ads.
     */
    private static AppData nextAd(boolean banner) {
        if (StartActivity.jsonAds == null)
            return null;
        // Parsed on every call, so a changed jsonAds takes effect at the next ad.
        List<AppData> ads = new Gson().fromJson(StartActivity.jsonAds, AppResponse.class).getAppJson();
        if (ads == null || ads.isEmpty())
            return null;
        try {
            ArrayList<String> shown = banner ? Preferences.getBannerKeyList() : Preferences.getFullScreenKeyList();
            AppData next = null;
            // Keeps the first unshown ad in list order. Later matches are ignored because next is
            // already set.
            for (AppData ad : ads) {
                if (next == null && !shown.contains(ad.getPackage_name()))
                    next = ad;
            }
            // Example with ads A and B and shown list [A]: next is B and the list becomes [A, B].
            // The following call finds no unshown ad, clears the list, picks A and saves [A].
            if (next == null) {
                shown.clear();
                next = ads.get(0);
            }
            // The choice is recorded and saved at once, so the next call moves on even if this
            // ad's picture never displays.
            shown.add(next.getPackage_name());
            if (banner)
                Preferences.setBannerKeyList(shown);
            else
                Preferences.setFullScreenKeyList(shown);
            return next;
        } catch (Exception e) {
            e.printStackTrace();
            return ads.get(0);
        }
    }

    public static void bannerAd(LinearLayout layout, final Context ctx) {
        final AppData ad = nextAd(true);
        if (ad == null)
            return;
        // adjustViewBounds with a WRAP_CONTENT height keeps the picture's aspect ratio across the
        // full width.
        ImageView banner = new ImageView(ctx);
        banner.setAdjustViewBounds(true);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStore(ctx, ad.getPackage_name());
            }
        });
        // The view is added before its picture loads, so the layout gains a child even while the
        // image is still loading.
        layout.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageLoader.getInstance().displayImage(ad.getBanner(), banner, SwaminarayanRingtoneApplication.getApp().getAdapterImageOptions(R.drawable.icon_splash));
    }

    public static void FullScreenAdLoad(Context ctx) {
        final AppData ad = nextAd(false);
        if (ad == null)
            return;
        // loadImage runs asynchronously. The fields are set only in onLoadingComplete, so a failed
        // load leaves them as they were.
        ImageLoader.getInstance().loadImage(ad.getFullscreen(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The ad and its bitmap are set together, so a tap on the dialog opens the package
                // of the picture shown.
                fullScreenAd = ad;
                fullScreenBitmap = loadedImage;
            }
        });
    }

    /**
     * Shows the loaded full-screen ad over ctx, then loads the next one. Nothing loaded: nothing shows.
     */
    public static void ShowFullScreen(final Context ctx) {
        if (fullScreenBitmap == null)
            return;
        // Copied into a final local, so the tap opens this ad's store page even after the next
        // load replaces the field.
        final AppData ad = fullScreenAd;
        final Dialog dialog = new Dialog(ctx, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(ctx);
        image.setImageBitmap(fullScreenBitmap);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openStore(ctx, ad.getPackage_name());
            }
        });
        dialog.setContentView(image);
        dialog.show();
        // Cleared right after showing, so the same picture never shows twice. Later calls show
        // nothing until FullScreenAdLoad completes again.
        fullScreenBitmap = null;
        // Loading here advances the full-screen rotation to the next package.
        FullScreenAdLoad(ctx);
    }
}
