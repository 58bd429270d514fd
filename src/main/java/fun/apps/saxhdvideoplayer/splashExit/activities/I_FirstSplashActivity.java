/*
 * Runs a full-screen splash screen that shows a native banner ad, asks for storage permissions,
 * and fills a three-column grid with app items. onCreate builds the views and starts the ad and
 * permission request. onResume registers a connectivity receiver, reads the installed version name
 * and starts VersionCheckTask. loadApps is public and is the entry point for filling the grid.
 * Online, it asks AppListLoader for the normal and promo lists, and results come back through
 * onAppsLoaded. Offline, it parses a cached "splash_json" preference instead. Both lists and the
 * ac and privacy links are kept in static fields of AppDataHelper, so they outlive this activity
 * and are reused on the next call.
 */
package fun.apps.saxhdvideoplayer.splashExit.activities;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import fun.apps.saxhdvideoplayer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.AppListAdapter;
import helper.AppDataHelper;
import org.jsoup.Jsoup;
import org.jsoup.Connection;
import loader.AppListLoader;
import model.AppItem;
import receiver.NetworkChangeReceiver;
import task.FirstLaunchTask;
import urls.UrlBuilder;

public class I_FirstSplashActivity extends AppCompatActivity implements AppListLoader.Callback, View.OnClickListener {

    /**
     * Static, so its value is shared by every instance; VersionCheckTask shows its update dialog
     * only while this equals "0".
     */
    public static String dialogFlag = "0";

    /**
     * runFirstLaunchTask seeds the "gm" preference only while this is 0.
     */
    private int visitCount;
    private LinearLayout noInternetView;
    private ImageView updateButton;
    private Dialog updateDialog;
    private AppListLoader dataLoader;
    private AppListAdapter appListAdapter;
    private RecyclerView appListView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Installed version name, set in onResume and compared with the online version by
     * VersionCheckTask.
     */
    private String currentVersion;

    private NetworkChangeReceiver connectivityReceiver;
    private SharedPreferences prefs;


    /**
     * Loads a native banner ad and, once it arrives, inflates the ad layout into the container,
     * fills in its texts and registers the call-to-action button for clicks; on error the card
     * that holds the ad is hidden instead.
     */
    private void loadNativeBannerAd(final Context context, final CardView cardView, final NativeAdLayout nativeBannerAdContainer) {
        // One-element array so the anonymous listener can assign the inflated view while the local
        // reference itself stays final.
        final LinearLayout[] adHolderView = new LinearLayout[1];
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(context, getString(R.string.fb_banner_native));
        nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig()
                .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                .withAdListener(new NativeAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("diversity", "onError: " + adError.getErrorMessage());
                        // Hiding the whole card leaves no empty ad slot on the screen.
                        cardView.setVisibility(View.GONE);

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.e("divrsity", "onAdLoaded: " + ad);
                        // The card is made visible before the identity check, so it shows even
                        // when the callback is for a different ad.
                        cardView.setVisibility(View.VISIBLE);
                        if (nativeBannerAd == null || nativeBannerAd != ad) {
                            return;
                        }
                        // Unregister last ad
                        nativeBannerAd.unregisterView();

                        // Add the Ad view into the ad container.
                        LayoutInflater inflater = LayoutInflater.from(context);
                        // Inflate the Ad view.
                        adHolderView[0] = (LinearLayout) inflater.inflate(R.layout.s_ad_unit_fb_banner_native, nativeBannerAdContainer, false);
                        // Clearing the container first means a repeated load leaves exactly one ad
                        // view in it.
                        nativeBannerAdContainer.removeAllViews();
                        nativeBannerAdContainer.addView(adHolderView[0]);

                        // Add the AdOptionsView
                        RelativeLayout adChoicesContainer = (RelativeLayout) adHolderView[0].findViewById(R.id.ad_choices_container);
                        // The ad-options view is built around the ad and its container, then
                        // placed at index 0 of its own holder after the holder is cleared.
                        AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, nativeBannerAdContainer, AdOptionsView.Orientation.HORIZONTAL, 20);
                        adChoicesContainer.removeAllViews();
                        adChoicesContainer.addView(adOptionsView, 0);

                        // Create native UI using the ad metadata.
                        TextView nativeAdTitle = (TextView) adHolderView[0].findViewById(R.id.native_ad_title);
                        TextView nativeAdSocialContext = (TextView) adHolderView[0].findViewById(R.id.native_ad_social_context);
                        TextView sponsoredLabel = (TextView) adHolderView[0].findViewById(R.id.native_ad_sponsored_label);
                        MediaView nativeAdIconView = (MediaView) adHolderView[0].findViewById(R.id.native_icon_view);
                        Button nativeAdCallToAction = (Button) adHolderView[0].findViewById(R.id.native_ad_call_to_action);

                        // Set the Text.
                        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                        // INVISIBLE rather than GONE keeps the button's space, so the layout does
                        // not shift when an ad has no call-to-action.
                        nativeAdCallToAction.setVisibility(
                                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                        sponsoredLabel.setText("Sponsored");

                        // Create a list of clickable views
                        List<View> clickableViews = new ArrayList<>();
                        // Only the call-to-action button is registered as clickable; the title and
                        // social-context texts are not.
                        clickableViews.add(nativeAdCallToAction);

                        // Register the CTA button to listen for clicks.
                        nativeBannerAd.registerViewForInteraction(
                                adHolderView[0], nativeAdIconView, clickableViews);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }
                })
                .build());
    }


    /**
     * Returns true when the permission is granted or the SDK is below 23. A missing permission is
     * always added to the list, but the method returns false only when no rationale should be
     * shown. For example, a permission denied once before (rationale true) is queued yet still
     * returns true.
     */
    private boolean checkPermission(List<String> listPermissionsNeeded, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                listPermissionsNeeded.add(permission);
                if (!shouldShowRequestPermissionRationale(permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds the list of missing storage permissions through checkPermission and requests them
     * together under REQUEST_ID_MULTIPLE_PERMISSIONS. The answer arrives in
     * onRequestPermissionsResult.
     */
    private void requestStoragePermissions() {
        List<String> permissionsNeeded = new ArrayList<>();
        List<String> permissionsList = new ArrayList<>();
        if (!checkPermission(permissionsList, READ_EXTERNAL_STORAGE))
            permissionsNeeded.add("Read Storage");
        if (!checkPermission(permissionsList, WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("Write Storage");
        // Nothing is requested when both permissions are already granted, because checkPermission
        // then leaves the list empty.
        if (permissionsList.size() > 0) {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(permissionsList.toArray(new String[0]), REQUEST_ID_MULTIPLE_PERMISSIONS);
                return;
            }
            return;
        }
    }

    /**
     * Normal list: same loader call as loadCachedSplashData but with the normal URL and the flag
     * false.
     */
    private void loadAppListData() {
        this.dataLoader.load(this, UrlBuilder.build(AppDataHelper.normalAppsUrl), false);
    }

    private void loadCachedSplashData() {
        this.dataLoader.load(this, UrlBuilder.build(AppDataHelper.promoAppsUrl), true);
    }

    /**
     * Shows the grid when the list has items, and otherwise hides it and shows the no-internet
     * view.
     */
    private void showAppList(ArrayList<AppItem> appListData) {
        // A new adapter is built for each call, so the grid always reflects the list passed in. An
        // empty list switches the screen to the no-internet view.
        if (appListData.size() > 0) {
            this.appListView.setVisibility(View.VISIBLE);
            this.noInternetView.setVisibility(View.GONE);
            this.appListAdapter = new AppListAdapter(this, R.layout.i_applist_item, appListData);
            this.appListView.setAdapter(this.appListAdapter);
            this.appListView.setItemAnimator(new DefaultItemAnimator());
            return;
        }
        this.appListView.setVisibility(View.GONE);
        this.noInternetView.setVisibility(View.VISIBLE);
    }

    // The "gm" preference records whether the one-time launch task has already been started.
    private void runFirstLaunchTask(String appName) {
        // Reads the "gm" flag: an empty string means never set, "0" means the task is still due,
        // and "1" means it has been started.
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        gmValue = prefs.getString("gm", "");

        // On a fresh install the flag is seeded to "0" and read back, so the check below sees the
        // task as due.
        if (visitCount == 0 && gmValue.equals("")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("gm", "0");
            // commit writes synchronously, so the value read back on the next line is the new one.
            editor.commit();
            gmValue = prefs.getString("gm", "");
        }

        if (AppDataHelper.isNetworkAvailable(this)) {
            try {
                // The task runs only once: after it starts, "gm" becomes "1", and later launches
                // skip this block.
                if (gmValue.equals("0")) {
                    new FirstLaunchTask(this.getApplicationContext()).execute(new String[]{appName});
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("gm", "1");
                    prefsEditor.commit();
                }
            } catch (Exception e) {
                // Failures are ignored.
            }
        }
        return;
    }

    private String gmValue;
    private SharedPreferences.Editor prefsEditor;

    private void loadSplashData() {
        // Offline fallback: parses the JSON cached under "splash_json". The ac and privacy links
        // replace the static ones only when they are non-empty. The grid is filled from the "data"
        // array only when that array has entries.
        String json = AppDataHelper.getPreference(this, "splash_json");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jObj = new JSONObject(json);
                if (!(jObj.optString("ac_link") == null || TextUtils.isEmpty(jObj.optString("ac_link")))) {
                    AppDataHelper.acLink = jObj.optString("ac_link");
                }
                if (!(jObj.optString("privacy_link") == null || TextUtils.isEmpty(jObj.optString("privacy_link")))) {
                    AppDataHelper.privacyLink = jObj.optString("privacy_link");
                }
                // A missing "data" key throws JSONException, which is caught below, but any links
                // set above are kept.
                JSONArray jArray = jObj.getJSONArray("data");
                if (jArray.length() != 0) {
                    showAppList(this.dataLoader.parseApps(jArray));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void loadApps() {
        if (AppDataHelper.isNetworkAvailable(this)) {
            runFirstLaunchTask(getResources().getString(R.string.app_name));
            loadAppListData();
            // The promo list is fetched only while AppDataHelper has none stored from an earlier
            // result.
            if (AppDataHelper.promoApps.size() <= 0) {
                loadCachedSplashData();
            }
            // A list already held in AppDataHelper is shown at once; the async result later
            // replaces it through onAppsLoaded.
            if (AppDataHelper.normalApps.size() > 0) {
                showAppList(AppDataHelper.normalApps);
            } else {
                loadAppListData();
            }
            return;
        }
        // Without a network, nothing is fetched and only the cached JSON is used.
        loadSplashData();
    }


    @Override
    public void onAppsLoaded(ArrayList<AppItem> appList, boolean isPromo) {
        if (isPromo) {
            if (appList == null || appList.size() <= 0) {
                appList = new ArrayList<>();
            }
            AppDataHelper.promoApps = appList;
            return;
        }
        if (appList == null || appList.size() <= 0) {
            appList = new ArrayList<>();
        }
        AppDataHelper.normalApps = appList;
        showAppList(appList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Refresh reloads only when a network is available; otherwise it just shows a short
            // toast.
            case R.id.iv_refresh:
                if (!AppDataHelper.isNetworkAvailable(this)) {
                    Toast.makeText(this, "No Internet Connection Found", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    loadApps();
                    return;
                }
            case R.id.ll_getstart:
                    // finish removes this screen, so going back from the next screen does not
                    // return here.
                    startActivity(new Intent(this, I_SecondSplashActivity.class));
                    finish();
                return;
            default:
                return;
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }


    /**
     * Fetches the store page for this package in the background and, if the version found there
     * differs from the installed one, builds a non-cancelable update dialog on the UI thread.
     */
    private class VersionCheckTask extends AsyncTask<Void, String, String> {
        private VersionCheckTask() {
        }

        @Override
        protected String doInBackground(Void... params) {
            String newversion = null;
            try {
                Connection doc = Jsoup.connect("https://play.google.com/store/apps/details?id=" + I_FirstSplashActivity.this.getPackageName() + "&hl=it");
                // Timeout in milliseconds, so the request gives up after 30 seconds.
                doc.timeout(30000);
                doc.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
                doc.referrer("http://www.google.com");
                // Picks one element by index from the matches of the selector and takes its own
                // text. A missing page, element or index falls into the catch and yields null.
                newversion = doc.get().select(".hAyfc .htlgb").get(7).ownText();
                return newversion;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            // No dialog is built when the lookup failed (null), returned empty text, or matches
            // the installed version exactly as a string.
            if (onlineVersion != null && !onlineVersion.isEmpty() && !I_FirstSplashActivity.this.currentVersion.equals(onlineVersion)) {
                final Dialog dialog = new Dialog(I_FirstSplashActivity.this, android.R.style.Theme_Translucent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.i_ad_update_dailog);
                dialog.setCancelable(false);
                ((TextView) dialog.findViewById(R.id.dialog_ad_version)).setText("V" + I_FirstSplashActivity.this.currentVersion);
                I_FirstSplashActivity.this.updateButton = (ImageView) dialog.findViewById(R.id.updateBtn);
                I_FirstSplashActivity.this.updateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String appPackageName = I_FirstSplashActivity.this.getPackageName();
                        try {
                            // Tries the store app first through the market scheme. If no activity
                            // can handle it, it falls back to the web URL.
                            I_FirstSplashActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException e) {
                            I_FirstSplashActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        dialog.dismiss();
                    }
                });
                // Kept in a field so onPause can dismiss it.
                updateDialog = dialog;
                // The dialog is still built when dialogFlag is not "0", but it is only shown while
                // the flag is "0" and the screen has not been closed (get-start finishes it).
                if (dialogFlag.equals("0") && !isFinishing()) {
                    dialog.show();
                }
            }
        }
    }


    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 111;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature and the fullscreen flag must both be applied before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.i_activity_first_splash);

        loadNativeBannerAd(this, (CardView) findViewById(R.id.cv_native_ad), (NativeAdLayout) findViewById(R.id.native_banner_ad_container));
        // Animates the get-start view as soon as the layout is set.
        findViewById(R.id.ll_getstart).startAnimation(AnimationUtils.loadAnimation(this, R.anim.i_toptext));
        this.dataLoader = new AppListLoader();
        // requestPermissions exists only from API 23, so older devices skip the runtime request.
        if (Build.VERSION.SDK_INT >= 23) {
            requestStoragePermissions();
        }
        this.noInternetView = (LinearLayout) findViewById(R.id.no_internet);
        this.appListView = (RecyclerView) findViewById(R.id.rvApplist);
        this.appListView.setHasFixedSize(true);
        // Three columns, vertical scrolling, not reversed.
        this.layoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        this.appListView.setLayoutManager(this.layoutManager);

    }



    @Override
    protected void onPause() {
        super.onPause();
        // The receiver is registered in onResume, so each pause undoes exactly one registration.
        unregisterReceiver(this.connectivityReceiver);
        // onResume checks the version again, so an open update dialog is not stacked on.
        if (this.updateDialog != null) {
            this.updateDialog.dismiss();
        }
    }



    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                // Both permissions start out as granted, and the actual results then overwrite
                // them. A response with empty arrays therefore counts as granted and the screen
                // stays.
                Map<String, Integer> perms = new HashMap<>();

                perms.put(WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                // The screen continues only if both permissions are granted. For example, read
                // granted and write denied means the write entry is denied, so the toast is shown
                // and the activity finishes.
                if (perms.get(READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                } else if (Build.VERSION.SDK_INT >= 23) {
                    Toast.makeText(getApplicationContext(), "My App cannot run without Storage & Microphone Permissions.\nRelaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is created on every resume to pair with the unregister in onPause.
        this.connectivityReceiver = new NetworkChangeReceiver(this);
        registerReceiver(this.connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        try {
            // If the package lookup fails, the stack trace is printed and currentVersion keeps its
            // previous value.
            this.currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The version check runs on every resume, so the update dialog can reappear after it was
        // dismissed in onPause.
        new VersionCheckTask().execute(new Void[0]);
    }
}
