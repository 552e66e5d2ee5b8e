/*
 * Splash screen that, when online, posts this app's package name to an update endpoint and acts on
 * the JSON reply before moving on. No connection, a network error, a JSON parse failure or a reply
 * whose flag is "false" leads to NextScreen, which waits two seconds and opens StartActivity or
 * DownloadActivity. Any other reply's data object fills StartActivity's static more-apps list and
 * ad JSON. If the server's version code is newer than the installed one, an update dialog is shown
 * instead of NextScreen, and its buttons either continue to NextScreen or open the update URL and
 * finish the splash.
 */
package com.telralin.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telralin.Model.ModelMoreApp;
import com.telralin.R;
import com.telralin.util.AppSingleton;
import com.telralin.util.SettingStore;
import com.telralin.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        ctx = this;

        // The application context serves the network call and package lookup; the dialog later
        // receives the activity itself, since a dialog needs an activity window.
        callUpdateAppAPI(getApplicationContext());
    }

    private void callUpdateAppAPI(final Context ctx) {
        // Offline goes straight to NextScreen, so the splash still shows for its two-second delay.
        if (Utils.isOnline(ctx)) {
            StringRequest request = new StringRequest(Request.Method.POST, Utils.updateAndMoreAppAPI, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    if (result != null && result != "") {
                        try {
                            JSONObject jObj = new JSONObject(result);
                            String flag = jObj.getString("flag");
                            jObj.getString("message");
                            // A "false" flag skips version, more-apps and ad handling entirely and
                            // just continues.
                            if (flag == "false" || flag.equalsIgnoreCase("false")) {
                                NextScreen();
                            } else {
                                JSONObject jsonObjectData = jObj.getJSONObject("data");
                                String version_code = jsonObjectData.getString("version_code");
                                final String isHardUpdate = jsonObjectData.getString("hard_update");
                                final String url = jsonObjectData.getString("url");
                                int currentVersion = 0;
                                try {
                                    // If the lookup fails, currentVersion stays 0, so any positive
                                    // server version will count as newer.
                                    PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                                    currentVersion = pInfo.versionCode;
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                // getJSONArray throws JSONException when "moreapp" is absent,
                                // which lands in the catch below and continues to NextScreen.
                                JSONArray jsonArray = jsonObjectData.getJSONArray("moreapp");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    // The static list is replaced only when the server sends at
                                    // least one entry; an empty array leaves whatever
                                    // StartActivity already held.
                                    StartActivity.arrayList = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        StartActivity.arrayList.add(new ModelMoreApp(jsonObject.getString("id"), jsonObject.getString("name"), jsonObject.getString("package_name"), jsonObject.getString("logo"), jsonObject.getString("description")));
                                    }
                                }

                                /****Load ads *****/
                                JSONArray jsonArrayAds = jsonObjectData.getJSONArray("bannerads");
                                if (jsonArrayAds != null && jsonArrayAds.length() > 0) {
                                    // The whole data object is stored as a string, not just the
                                    // bannerads array, so readers of jsonAds parse it from the
                                    // top.
                                    StartActivity.jsonAds = jsonObjectData.toString();
                                }
                                // Example: installed versionCode 5 with server "6" gives 5 < 6.0
                                // and shows the dialog; server "5" gives 5 < 5.0, false, and
                                // continues.
                                if (currentVersion < Double.valueOf(version_code))
                                    DisplayAlertMessage(SplashActivity.this, isHardUpdate, url);
                                else
                                    NextScreen();

                                // Runs in both branches, after the dialog is shown or NextScreen
                                // is scheduled, so the full-screen ad starts loading during the
                                // splash delay.
                                Utils.FullScreenAdLoad(getApplicationContext());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            NextScreen();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("TAG", "AppList Error: " + error.getMessage());
                    // Any Volley failure, including timeouts and HTTP errors, is logged and
                    // treated like a normal start.
                    NextScreen();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<String, String>();
                    // The package name is the only POST field, letting one endpoint answer per
                    // app.
                    params.put("package", getPackageName());
                    return params;
                }
            };
            AppSingleton.getInstance(ctx).addToRequestQueue(request, "AsyncCallUpdate");
        } else {
            NextScreen();
        }
    }

    private void DisplayAlertMessage(final Context context, final String isHardUpdate, final String url) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches cannot close the dialog, so the user must pick one of
        // its two buttons.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_update);

        TextView btnCancel = dialog.findViewById(R.id.btnCancel);
        TextView btnUpdate = dialog.findViewById(R.id.btnUpdate);

        // A hard_update of "1" greys out and disables Cancel; any other value, such as "0", leaves
        // it usable.
        if (isHardUpdate.equals("1")) {
            btnCancel.setAlpha(0.5f);
            btnCancel.setEnabled(false);
        } else {
            btnCancel.setAlpha(1f);
            btnCancel.setEnabled(true);
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHardUpdate.equals("1")) {
                    System.exit(0);
                } else {
                    // For a soft update, Cancel dismisses the dialog and carries on as if no
                    // update existed.
                    dialog.dismiss();
                    NextScreen();
                }
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the server-supplied URL; if no app can handle it, falls back to the
                    // store details page built from this package name.
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                dialog.dismiss();
                // The splash finishes without calling NextScreen, so the user leaves for the store
                // rather than entering the app.
                finish();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isHardUpdate.equals("1")) {
                }
            }
        });
        dialog.show();
    }

    private void NextScreen() {
        // Handler() binds to the calling thread's looper; callers are onCreate and Volley
        // callbacks, both on the main thread, so the runnable runs there after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back during the delay has finished the splash: the user left, so nothing opens.
                if (isFinishing())
                    return;
                Intent i;
                SettingStore ss = new SettingStore(SplashActivity.this);
                // The download flag defaults to false, so the first launch goes to
                // DownloadActivity until something sets it true.
                if (ss.getPRE_Download())
                    i = new Intent(SplashActivity.this, StartActivity.class);
                else
                    i = new Intent(SplashActivity.this, DownloadActivity.class);
                startActivity(i);
                // Finishing removes the splash from the back stack, so Back from the next screen
                // does not return here.
                finish();
            }
        }, 2000);
    }
}
