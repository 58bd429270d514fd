/*
 * Shows an animated opening screen while an AdMob interstitial loads, then after four seconds
 * moves to the first splash screen and closes itself. If the ad finished loading in time it is
 * shown over the next screen; otherwise the reference is dropped and the ad is not used. Back
 * presses are ignored during the wait.
 */
package fun.apps.saxhdvideoplayer.splashExit.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import fun.apps.saxhdvideoplayer.R;

public class I_SplashScreen extends AppCompatActivity{
    /**
     * Set up and requested in onCreate; read only by goToFirstSplash when the delay ends.
     */
    private InterstitialAd splashAdInterstitial;
    private final Handler handler = new Handler();

    /**
     * Only creates the ad and attaches a listener; the load itself starts in requestSplashAd,
     * which must run afterwards.
     */
    private void loadSplashAd(Context context) {
        splashAdInterstitial = new InterstitialAd(context);
        splashAdInterstitial.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        splashAdInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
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
     * Skips the request when no ad object exists yet.
     */
    private void requestSplashAd(){
        if (splashAdInterstitial != null){
            splashAdInterstitial.loadAd(new AdRequest.Builder().build());
        }
    }
    /**
     * Both branches start the first splash screen and then finish this one; the ad is shown only
     * when it already loaded, so the screen never waits past the delay.
     */
    private void goToFirstSplash() {
        if (splashAdInterstitial != null && splashAdInterstitial.isLoaded()) {
            startActivity(new Intent(this, I_FirstSplashActivity.class));
            splashAdInterstitial.show();
        } else {
            startActivity(new Intent(this, I_FirstSplashActivity.class));
            splashAdInterstitial = null;
        }
        finish();
    }

    /**
     * Left empty so back cannot leave the screen during the four-second wait.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.i_activity_splash_screen);
        loadSplashAd(this);
        requestSplashAd();
        findViewById(R.id.iv_logo).startAnimation(AnimationUtils.loadAnimation(this, R.anim.i_toptextr));
        findViewById(R.id.iv_text2).startAnimation(AnimationUtils.loadAnimation(this,R.anim.i_toptextl));

        // After four seconds goToFirstSplash runs; onDestroy removes this callback if the screen
        // goes away first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goToFirstSplash();
            }
        },4000);
    }

    /**
     * A screen destroyed during the wait, e.g. on rotation, drops its callback; the new one posts
     * its own.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
