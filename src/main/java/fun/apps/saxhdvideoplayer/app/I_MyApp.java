/*
 * Application class that, at process start, installs multidex, starts the Mobile Ads SDK and
 * copies user preferences into the static AppConfig flags before any activity reads them. It also
 * exposes itself through a static getInstance, a FileNameHasher built with this application, and a
 * thread-safe string cache.
 */
package fun.apps.saxhdvideoplayer.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.MobileAds;

import fun.apps.saxhdvideoplayer.AppConfig;
import fun.apps.saxhdvideoplayer.splashExit.SplashApplication;

import java.util.concurrent.ConcurrentHashMap;

import app.model.PrefKeys;
import util.FileNameHasher;
import util.VideoUtils;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class I_MyApp extends SplashApplication {

    /**
     * Set in initialize, so getInstance returns null until onCreate has run.
     */
    private static I_MyApp instance;
    private FileNameHasher appServices;

    private ConcurrentHashMap<String, String> cache =
            new ConcurrentHashMap<>();

    public static I_MyApp getInstance() {
        return instance;
    }

    private void initialize() {
        instance = this;

        appServices = new FileNameHasher(this);

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        // The defaults apply on first launch, before any setting is saved: true for the two viewer
        // flags, false for the portrait and sleep flags.
        AppConfig.mainVideoViewer = prefs.getBoolean("main_video_viewer", true);
        AppConfig.switchToNextVideo = prefs.getBoolean("switch_to_next_video", true);
        AppConfig.portraitModeOff = prefs.getBoolean("portrait_mode_off", false);
        AppConfig.sleepModeOff = prefs.getBoolean("sleep_mode_off", false);
        AppConfig.launchCount = VideoUtils.loadInt(this, PrefKeys.searchOrdersKey,0);
        // The children setting is stored as a string and parsed here; a value that is not a
        // decimal integer makes Integer.valueOf throw NumberFormatException during startup.
        AppConfig.childrenSetting = Integer.valueOf(prefs.getString("children", "0"));
    }

    /**
     * Put cache.
     *
     * @param key   the key
     * @param value the value
     */
    public void putCacheEntry(String key, String value) {
        // putIfAbsent keeps the first value for a key and ignores later puts with the same key
        // until removeCacheEntry clears it; ConcurrentHashMap rejects null keys and values with
        // NullPointerException.
        cache.putIfAbsent(key, value);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run here, before onCreate, so classes in secondary dex files can
        // load.
        androidx.multidex.MultiDex.install(this);
    }

    public void clearCache() {
        cache.clear();
    }

    /**
     * @return the appServices
     */
    public FileNameHasher getAppServices() {
        return appServices;
    }

    /**
     * Remove cache.
     *
     * @param key the key
     */
    public void removeCacheEntry(String key) {
        // String concatenation turns a null key into "null", so remove never receives null.
        cache.remove("" + key);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this);
        // The completion callback does nothing
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // initialize runs after the ads calls, so getInstance and the AppConfig flags are only
        // ready once onCreate returns.
        initialize();
    }
}
