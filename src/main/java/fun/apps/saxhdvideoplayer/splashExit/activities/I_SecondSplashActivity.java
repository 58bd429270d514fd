/*
 * Runs the second splash screen: a horizontal strip of promoted apps, a native ad card and two
 * interstitial ads, plus buttons that lead to the main screen, the more-apps dialog, privacy,
 * rating and sharing. onCreate schedules a Facebook interstitial one second later behind a
 * blocking progress dialog, requests an AdMob native ad and builds the list views. onResume
 * registers a connectivity receiver and loads a fresh AdMob interstitial; onPause unregisters the
 * receiver. App lists come back through the AppListLoader callback into static lists on
 * AppDataHelper, which showApps shuffles and binds. Back opens the exit screen for a result, and a
 * successful result closes this screen too.
 */
package fun.apps.saxhdvideoplayer.splashExit.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdExtendedListener;
import com.facebook.ads.RewardData;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import adapter.AppListAdapter;
import loader.AppListLoader;
import fun.apps.saxhdvideoplayer.I_MainActivity;
import fun.apps.saxhdvideoplayer.R;
import helper.AppDataHelper;
import model.AppItem;
import receiver.NetworkChangeReceiver;
import urls.UrlBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class I_SecondSplashActivity extends AppCompatActivity implements View.OnClickListener, AppListLoader.Callback {
    private RecyclerView appsRecyclerView;
    private AppDataHelper appDataHelper;
    private NetworkChangeReceiver connectivityReceiver;
    private AppListLoader appListLoader;
    private AppListAdapter appListAdapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Recreated on every onResume and set to null when the ad closes or fails, so
     * showAdmobInterstitial skips an ad that was already used or never arrived.
     */
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;

    /**
     * Created together with handler in loadFacebookInterstitial during onCreate; onBackPressed and
     * onDestroy remove it from handler, so both rely on onCreate having run.
     */
    private Runnable adLoadingRunnable;
    private Handler handler;

    private LinearLayout adContainer;
    /**
     * Cleared when the ad is dismissed, fails, or the five-second wait runs out; onAdLoaded shows
     * the ad only while this is still set.
     */
    private InterstitialAd facebookInterstitial;
    private LinearLayout noInternetLayout;
    /**
     * Created inside the delayed runnable, so it stays null for the first second after onCreate.
     */
    private ProgressDialog loadingDialog;



    /**
     * Builds a new interstitial and starts loading it; the listener drops the reference on close
     * or load failure, so each ad is shown at most once and the next one arrives only with the
     * next onResume.
     */
    private void loadAdmobInterstitial(final Context context) {
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        admobInterstitial.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        AdRequest adRequest = new AdRequest.Builder().build();
        admobInterstitial.loadAd(adRequest);
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                admobInterstitial = null;

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                admobInterstitial = null;
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * Binds a loaded native ad's assets into the inflated ad layout. Media goes to the MediaView
     * when the ad has video; otherwise the first image fills the ImageView and the MediaView is
     * hidden; with neither, the MediaView is used. Icon and stars are shown only when present, and
     * setNativeAd comes last, after every asset view has been registered with adView.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController videoController = nativeAd.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImage = adView.findViewById(R.id.ad_image);
        if (videoController.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImage.setVisibility(View.GONE);
        } else {
            if (nativeAd.getImages().size() != 0) {
                adView.setImageView(mainImage);
                mediaView.setVisibility(View.GONE);
                mainImage.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
            } else {
                adView.setMediaView(mediaView);
            }
        }
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.INVISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.INVISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() != null) {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());

        }
        adView.getAdvertiserView().setVisibility(View.GONE);
        adView.setNativeAd(nativeAd);
    }


    /**
     * The false flag comes back in onAppsLoaded and routes the result into
     * AppDataHelper.normalApps, which is also rendered.
     */
    private void fetchNormalApps() {
        appListLoader.load(this, UrlBuilder.build(AppDataHelper.normalAppsUrl), false);
    }

    /**
     * The true flag routes the result into AppDataHelper.promoApps, which is stored but not
     * rendered by onAppsLoaded.
     */
    private void fetchPromoApps() {
        appListLoader.load(this, UrlBuilder.build(AppDataHelper.promoAppsUrl), true);
    }


    /**
     * Shuffles the given list in place, so the static list passed in is reordered as well. With
     * three apps, the no-internet layout is hidden and a new adapter shows the three in shuffled
     * order; with none, the layout is shown and any earlier adapter stays.
     */
    private void showApps(ArrayList<AppItem> apps) {
        Collections.shuffle(apps);
        if (apps.size() > 0) {
            noInternetLayout.setVisibility(View.GONE);

            appListAdapter = new AppListAdapter(this, R.layout.i_applist_item2, apps);
            appsRecyclerView.setAdapter(appListAdapter);
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Must run before loadApps, showApps or loadCachedApps, which use the loader, noInternetLayout
     * and the RecyclerView set here. A one-row grid with horizontal orientation gives a single
     * side-scrolling strip.
     */
    private void initViews() {
        appListLoader = new AppListLoader();
        appDataHelper = AppDataHelper.getInstance(this);
        noInternetLayout = findViewById(R.id.no_internet);

        appsRecyclerView = findViewById(R.id.rv_splash_apps);
        appsRecyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);
        appsRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Expects a non-empty list; onClick only calls it when normalApps has entries. The dialog
     * cannot be cancelled by back or outside taps, only by the close icon or the download button.
     */
    private void showMoreAppsDialog(final ArrayList<AppItem> apps) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.i_dialog_more_app);

        dialog.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Up to six apps are taken; missing entries are skipped
        final ArrayList<AppItem> dialogApps = new ArrayList<>();
        // A list of four apps makes get fail for indexes four and five; those errors are
        // swallowed, leaving four entries.
        for (int i = 0; i < 6; i++) {
            try {
                dialogApps.add(apps.get(i));
            } catch (Exception e) {
            }
        }
        // After the shuffle only the first entry is shown, so one of up to six apps is picked at
        // random.
        Collections.shuffle(dialogApps);
        Glide.with(this).load(dialogApps.get(0).getIcon())
                .apply(RequestOptions.placeholderOf(R.mipmap.i_ic_launcher))
                .into(((ImageView) dialog.findViewById(R.id.iv_dialog_app_icon)));
        ((TextView) dialog.findViewById(R.id.tv_dialog_app_name)).setText(dialogApps.get(0).getName());
        dialog.findViewById(R.id.btn_dialog_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(dialogApps.get(0).getLink()));
                startActivity(browserIntent);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Writes the banner resource as a PNG into the external cache, then offers it through a
     * chooser with a store link built from the package name as text. Any write failure is rethrown
     * as a RuntimeException.
     */
    private void shareApp() {
        final String appPackageName = getPackageName();
        Bitmap image = BitmapFactory.decodeResource(getResources(), R.mipmap.i_banner);
        File file = new File(getExternalCacheDir() + "/image.png");
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + appPackageName);
        // From API 23 on, the file is exposed through a FileProvider whose authority is the
        // package name plus ".provider"; older versions get a plain file Uri.
        share.putExtra(Intent.EXTRA_STREAM, (Build.VERSION.SDK_INT >= 23) ? FileProvider.getUriForFile(this, getPackageName() + ".provider", file)
                : Uri.fromFile(file));

        startActivity(Intent.createChooser(share, "Share Image using"));
    }

    /**
     * Opens the store page through the market scheme; when no installed app handles that scheme, a
     * toast is shown instead.
     */
    public void rateApp() {
        final String appPackageName = getPackageName();
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Please Check Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Request code 3 matches the exit screen started in onBackPressed; when that screen returns
     * RESULT_OK, the result is passed on to this screen's caller and this screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 3) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Removes the pending ad runnable first so the loading dialog does not open over the exit
     * screen; the AdMob interstitial, if loaded, is then shown on top.
     */
    @Override
    public void onBackPressed() {
        handler.removeCallbacks(adLoadingRunnable);
        startActivityForResult(new Intent(this, I_ExitActivity.class), 3);
        showAdmobInterstitial();
    }

    /**
     * Branches that need a message set toast and break to the single show call at the end; the
     * others return early.
     */
    @Override
    public void onClick(View view) {
        Toast toast;
        switch (view.getId()) {
            case R.id.iv_more:
                if (AppDataHelper.normalApps.size() > 0) {
                    showMoreAppsDialog(AppDataHelper.normalApps);
                    return;
                }
                toast = Toast.makeText(this, "Please Check Internet Connection", Toast.LENGTH_SHORT);
                break;

            case R.id.iv_privacy:
                // Privacy needs both a connection and a privacyLink filled by the cached or
                // fetched settings.
                if (!AppDataHelper.isNetworkAvailable(this) || AppDataHelper.privacyLink == null) {
                    toast = Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT);
                    break;
                } else{
                startActivity(new Intent(this, I_WebActivity.class));
                return;}
            case R.id.iv_rate:
                rateApp();
                return;
            case R.id.iv_share:
                shareApp();
                return;
            // The main screen is started first, so an interstitial, if loaded, appears on top of
            // it.
            case R.id.iv_start:
                startActivity(new Intent(this, I_MainActivity.class));
                showAdmobInterstitial();
                return;

            default:
                return;
        }
        toast.show();
    }

    /**
     * A null list is replaced by an empty one so later size checks on the static lists do not
     * fail. Only the normal list is rendered; the promo list is just stored.
     */
    @Override
    public void onAppsLoaded(ArrayList<AppItem> appList, boolean fetchPromotionApps) {
        if (fetchPromotionApps) {
            if (appList == null) {
                AppDataHelper.promoApps = new ArrayList<>();
            } else {
                AppDataHelper.promoApps = appList;
            }
        } else {
            if (appList == null) {
                AppDataHelper.normalApps = new ArrayList<>();
            } else {
                AppDataHelper.normalApps = appList;
            }
            showApps(AppDataHelper.normalApps);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, which would otherwise
        // reject it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.i_activity_second_splash);

        loadFacebookInterstitial(this);
        CardView cv = findViewById(R.id.cv_native_ad);
        LinearLayout container = findViewById(R.id.native_ad_container);
        loadNativeAd(cv, container);

        // Assigned after loadNativeAd; the ad listener that reads it only runs once the load
        // completes later on the main thread.
        adContainer = findViewById(R.id.fl_ad);
        findViewById(R.id.iv_start).startAnimation(AnimationUtils.loadAnimation(this, R.anim.i_toptext));
        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(adLoadingRunnable);

        if (facebookInterstitial != null) {
            facebookInterstitial = null;
        }

    }

    /**
     * Pairs with onResume, which creates and registers a new receiver each time.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(connectivityReceiver);
    }

    /**
     * Each resume also replaces the AdMob interstitial with a newly loading one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        connectivityReceiver = new NetworkChangeReceiver(I_SecondSplashActivity.this);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        loadAdmobInterstitial(this);
    }

    /**
     * Online, it fetches normal apps, fetches promo apps when that list is empty, and then shows
     * the stored normal list if it has entries or fetches again. Offline, it falls back to the
     * cached JSON. Expects both static lists on AppDataHelper to be non-null, since it calls size
     * on them directly.
     */
    public void loadApps() {
        if (AppDataHelper.isNetworkAvailable(this)) {
            fetchNormalApps();
            if (AppDataHelper.promoApps.size() <= 0) {
                fetchPromoApps();
            }
            if (AppDataHelper.normalApps.size() > 0) {
                showApps(AppDataHelper.normalApps);
            } else {
                fetchNormalApps();
            }
        } else {
            loadCachedApps();
        }
    }

    // Offline: uses the app list stored from an earlier fetch
    private void loadCachedApps() {
        String cachedData = AppDataHelper.getPreference(this, "splash_json");
        if (!TextUtils.isEmpty(cachedData)) {
            try {
                JSONObject jsonObject = new JSONObject(cachedData);
                // Only a non-empty value replaces the stored link, so an earlier value is kept
                // when the cached JSON lacks it.
                if (!(jsonObject.optString("ac_link") == null || TextUtils.isEmpty(jsonObject.optString("ac_link")))) {
                    AppDataHelper.acLink = jsonObject.optString("ac_link");
                }

                if (!(jsonObject.optString("privacy_link") == null || TextUtils.isEmpty(jsonObject.optString("privacy_link")))) {
                    AppDataHelper.privacyLink = jsonObject.optString("privacy_link");
                }

                // Throws when "data" is missing. The catch then falls through to showing the
                // no-internet layout.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // An empty array yields an empty promo list, and showApps then shows the
                // no-internet layout.
                if (jsonArray.length() == 0) {
                    AppDataHelper.promoApps = new ArrayList<>();
                    showApps(AppDataHelper.promoApps);
                    return;
                }
                AppDataHelper.promoApps = appListLoader.parseApps(jsonArray);
                showApps(AppDataHelper.promoApps);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a loader for the native ad unit; a loaded ad is populated into a freshly inflated
     * layout that replaces anything already in the container. The listener shows both the card and
     * adContainer on success and hides both on failure.
     */
    public void loadNativeAd(final CardView cardView, final LinearLayout container) {
        AdLoader.Builder builder = new AdLoader.Builder(this, this.getString(R.string.admob_native));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.s_ad_unit_admob_med, null);
                populateNativeAd(nativeAd, adView);
                container.removeAllViews();
                container.addView(adView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder();
        adOptions.setVideoOptions(videoOptions);
        builder.withNativeAdOptions(adOptions.build());
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                adContainer.setVisibility(View.GONE);
                cardView.setVisibility(View.GONE);
                Log.e("dsityadmobnative", "onAdFailedToLoad: " + i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("dsityadmobnative", "yes: ");
                adContainer.setVisibility(View.VISIBLE);
                cardView.setVisibility(View.VISIBLE);

            }
        });
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Does nothing when the ad was cleared by its listener or has not finished loading.
     */
    private void showAdmobInterstitial() {
        if (admobInterstitial != null) {
            if (admobInterstitial.isLoaded()) {
                admobInterstitial.show();
            }
        }
    }

    /**
     * Posts a runnable one second later that shows a non-cancelable progress dialog, schedules a
     * five-second timeout, and starts the Facebook interstitial load. If the ad arrives in time,
     * the dialog closes and the ad shows; if the timeout fires first, the dialog closes and the
     * reference is dropped. For example, the dialog opens at one second after onCreate and the
     * timeout runs at six seconds.
     */
    private void loadFacebookInterstitial(final Context context) {
        handler = new Handler();
        adLoadingRunnable = new Runnable() {
            @Override
            public void run() {
                loadingDialog = new ProgressDialog(context, R.style.FbAdDialogStyle);
                loadingDialog.setMessage("Please wait ad is loading..");
                loadingDialog.setCancelable(false);
                loadingDialog.show();


                // Gives up on the ad after five seconds
                new Handler().postDelayed(new Runnable() {

                    @Override

                    public void run() {

                        try {
                            if (loadingDialog.isShowing() && loadingDialog != null) {

                                loadingDialog.dismiss();
                                // Clearing the reference here makes a later onAdLoaded skip
                                // showing the ad.
                                facebookInterstitial = null;
                            }
                        } catch (Exception e) {

                        }
                    }

                }, 5000);
                loadingDialog.setCancelable(false);
                facebookInterstitial = new InterstitialAd(context, getString(R.string.fb_inter));
                InterstitialAdExtendedListener adListener = new InterstitialAdExtendedListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }


                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        facebookInterstitial = null;
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                        facebookInterstitial = null;
                        try {
                            if (loadingDialog.isShowing() && loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Checking the field rather than the ad argument keeps an ad that arrives
                        // after the timeout, error or dismissal from being shown.
                        if (facebookInterstitial != null) {
                            if (facebookInterstitial.isAdLoaded()) {
                                try {
                                    if (loadingDialog.isShowing() && loadingDialog != null) {
                                        loadingDialog.dismiss();

                                    }
                                } catch (Exception e) {

                                }
                                facebookInterstitial.show();
                            }
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }


                    @Override
                    public void onRewardedAdCompleted() {

                    }

                    @Override
                    public void onRewardedAdServerSucceeded() {

                    }

                    @Override
                    public void onRewardedAdServerFailed() {

                    }

                    @Override
                    public void onInterstitialActivityDestroyed() {
                    }
                };


                // The video cache flag makes the SDK fetch video assets together with the ad.
                InterstitialAd.InterstitialLoadAdConfig loadAdrticleConfig = facebookInterstitial.buildLoadAdConfig()
                        .withAdListener(adListener)
                        .withCacheFlags(EnumSet.of(CacheFlag.VIDEO))
                        .withRewardData(new RewardData("YOUR_USER_ID", "YOUR_REWARD", 10))
                        .build();

                facebookInterstitial.loadAd(loadAdrticleConfig);
            }
        };
        handler.postDelayed(adLoadingRunnable, 1000);
    }
}
