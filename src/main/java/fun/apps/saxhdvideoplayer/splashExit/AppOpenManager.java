/*
 * Shows an app-open ad each time the whole process comes to the foreground, but only when the held
 * ad is at most four hours old. The constructor hooks the instance into both the per-activity
 * callbacks and the process lifecycle. Activity callbacks keep currentActivity pointing at the
 * latest started or resumed screen, and the process ON_START calls showAdIfAvailable. That method
 * either shows the held ad on currentActivity or starts a load. Dismissing a shown ad clears it
 * and loads the next one, so fetching and showing alternate.
 */
package fun.apps.saxhdvideoplayer.splashExit;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import fun.apps.saxhdvideoplayer.R;

import java.util.Date;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final Application myApplication;
    /**
     * Holds at most one loaded ad; it is set by the load callback and cleared once that ad is
     * dismissed.
     */
    private AppOpenAd appOpenAd = null;

    private Activity currentActivity;
    /**
     * Static, so every instance shares it. It is true from the moment the ad reports it is on
     * screen until it is dismissed, which keeps a second ON_START from showing another ad over it.
     */
    private static boolean isShowingAd = false;
    /**
     * Wall-clock milliseconds of the last successful load. It stays 0 until then, but
     * isAdAvailable also needs a non-null ad.
     */
    private long loadTime = 0;
    /**
     * Guards against overlapping requests; both the success and the failure callback clear it.
     */
    private boolean isLoadingAd=false;

    public AppOpenManager(Application myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        // Registering with ProcessLifecycleOwner makes onStart run when the app as a whole enters
        // the foreground, not once per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }



    private AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Compares the time elapsed since loadTime with i hours. For i = 4 the limit is 4 × 3,600,000
     * = 14,400,000 ms, so an ad loaded 3 hours ago (10,800,000 ms) passes and one loaded 5 hours
     * ago does not.
     */
    private boolean wasLoadTimeLessThan(long i) {
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000L;
        return (dateDifference < (numMilliSecondsPerHour * i));
    }


    /**
     * Starts one request unless a fresh ad is already held or a request is in flight; the result
     * arrives later in the callback below. Nothing loads at construction, so the first ON_START
     * finds no ad and triggers the first load.
     */
    public void loadAd() {
        if (isAdAvailable() || isLoadingAd) {
            return;
        }

        isLoadingAd=true;

        loadCallback =new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                 appOpenAd = ad;
                isLoadingAd = false;
                loadTime = (new Date()).getTime();

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("AppOpenManager", "error in loading");
                isLoadingAd = false;
            }

        };
        AdRequest request = buildAdRequest();
        // The ad unit id comes from a string resource, and the ad is requested for portrait
        // orientation.
        AppOpenAd.load(
                myApplication, myApplication.getResources().getString(R.string.admob_beta), request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,loadCallback
        );
    }

    public boolean isAdAvailable() {

        // An ad older than four hours counts as unavailable even though it is still held, so the
        // next loadAd replaces it.
        return appOpenAd !=null && wasLoadTimeLessThan(4);
    }

    public void showAdIfAvailable(){
        if (!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {

                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                             // Dropping the used ad makes isAdAvailable fail, so the loadAd call
                             // below really fetches a new one.
                             appOpenAd = null;
                            isShowingAd = false;
                            loadAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // The flag is set here rather than before show(), so it turns true
                            // only once the ad is on screen.
                            isShowingAd = true;
                        }
                    };

            // The ad is shown on whichever activity was last started or resumed.
            appOpenAd.show(currentActivity, fullScreenContentCallback);

        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            // Without a usable ad, this foreground event is spent starting a load for the next
            // one.
            loadAd();
        }

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any destroyed activity clears the reference; the next start or resume sets it again.
        currentActivity = null;
    }

    /**
     * Runs through the lifecycle adapter on each process ON_START; the log line comes after the
     * show attempt.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d("AppOpenManager", "onStart");
    }
}
