/*
 * Home screen with a toolbar, a navigation drawer that swaps between an all-videos list and a
 * folder list, and a native banner ad. The chosen tab is saved to preferences on each selection
 * and on pause, then read back in onCreate. After any pause, onResume starts a fresh copy of
 * itself tagged from=main and finishes, so each return rebuilds the screen from the saved tab. The
 * static flags keepScreenOn and fromCategory are shared with other screens.
 */
package fun.apps.saxhdvideoplayer;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import app.model.PrefKeys;

import util.VideoUtils;

import app.lorbenex.FolderListFragment;
import app.lorbenex.SortSpinnerFragment;

import fun.apps.saxhdvideoplayer.service.SetupService;

import java.util.ArrayList;
import java.util.List;

public class I_MainActivity extends androidx.appcompat.app.AppCompatActivity implements OnDrawerItemSelectedListener {

    /**
     * Read here only in onCreate, so a change takes effect the next time this screen is rebuilt.
     */
    public static volatile boolean keepScreenOn;
    /**
     * 0 is the all-videos tab and 1 is the folder tab; this is the value saved under lastPageKey.
     */
    private int currentTab;
    private I_NavigationDrawerFragment drawerFragment;
    private Toolbar toolbar;
    Fragment currentFragment = null;

    /**
     * Set in onPause so that the next onResume relaunches the activity; a new instance starts with
     * false, so the relaunch does not repeat itself.
     */
    private boolean paused = false;

    /**
     * Set while a category screen is showing and cleared in onResume here.
     */
    public static boolean fromCategory;

    private void loadNativeBannerAd(Context context, CardView card_ad, NativeAdLayout adContainer) {
        // A one-slot array lets the anonymous listener store the inflated view in a captured
        // local.
        LinearLayout[] adView = new LinearLayout[1];
        NativeBannerAd nativeBannerAd = new NativeBannerAd(context, getString(R.string.fb_banner_native));
        nativeBannerAd.loadAd(
                nativeBannerAd.buildLoadAdConfig()
                        .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                        .withAdListener(new NativeAdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                Log.e("diversity", "onError: " + adError.getErrorMessage());
                                // A failed load hides the whole ad card.
                                card_ad.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                Log.e("divrsity", "onAdLoaded: " + ad);
                                card_ad.setVisibility(View.VISIBLE);
                                if (nativeBannerAd == null || nativeBannerAd != ad) {
                                    return;
                                }
                                // Inflate Native Banner Ad into Container
                                nativeBannerAd.unregisterView();
                                // unregisterView above drops the views registered by an earlier
                                // load before the new layout is inflated and registered.
                                LayoutInflater inflater = LayoutInflater.from(context);

                                adView[0] = (LinearLayout) inflater.inflate(R.layout.s_ad_unit_fb_banner_native, adContainer, false);

                                // Add the AdChoices icon
                                adContainer.removeAllViews();
                                // Removing all views first leaves only the newest ad layout in the
                                // container.
                                adContainer.addView(adView[0]);
                                RelativeLayout adChoicesContainer = adView[0].findViewById(R.id.ad_choices_container);
                                AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, adContainer, AdOptionsView.Orientation.HORIZONTAL, 20);
                                adChoicesContainer.removeAllViews();
                                adChoicesContainer.addView(adOptionsView, 0);

                                TextView nativeAdTitle = adView[0].findViewById(R.id.native_ad_title);
                                TextView nativeAdSocialContext = adView[0].findViewById(R.id.native_ad_social_context);
                                TextView sponsoredLabel = adView[0].findViewById(R.id.native_ad_sponsored_label);
                                MediaView nativeAdIconView = adView[0].findViewById(R.id.native_icon_view);
                                Button nativeAdCallToAction = adView[0].findViewById(R.id.native_ad_call_to_action);

                                // Set the Text.
                                nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                                // When the ad has no call to action, the button stays in the
                                // layout but is invisible.
                                nativeAdCallToAction.setVisibility(
                                        nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                                nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                                nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                                sponsoredLabel.setText("Sponsored");

                                // Register the CTA button to listen for clicks.
                                List<View> clickableViews = new ArrayList<>();
                                clickableViews.add(nativeAdCallToAction);
                                // Only the call-to-action button is registered as clickable; the
                                // icon view is passed as the ad's icon.
                                nativeBannerAd.registerViewForInteraction(adView[0], nativeAdIconView, clickableViews);

                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                            }

                            @Override
                            public void onMediaDownloaded(Ad ad) {
                            }

                        })
                        .build());
    }

    public void showFragment(Fragment fragment) {

        if (fragment != null) {
            FragmentTransaction fragmentManager =
                    getSupportFragmentManager().beginTransaction();
            // Each call replaces whatever fragment R.id.container holds.
            fragmentManager.replace(R.id.container, fragment);
            fragmentManager.commit();
        }

    }

    @Override
    public void onItemSelected(int position) {
        // Worked case: position 1 builds a FolderListFragment, titles the toolbar Folder and saves
        // 1. Any position other than 0 or 1 keeps the previous tab, saves it again and re-shows
        // the existing fragment instance.
        if (position == 0) {
            currentTab = position;
            currentFragment = new SortSpinnerFragment();
            toolbar.setTitle("All Video");
        } else if (position == 1) {
            currentTab = position;
            currentFragment = new FolderListFragment();
            toolbar.setTitle("Folder");
        }

        VideoUtils.saveInt(this, PrefKeys.lastPageKey, currentTab);
        showFragment(currentFragment);
    }

    public void onBackPressed() {
        // An open drawer takes the back press and only closes.
        if (drawerFragment.isDrawerOpen()) {
            drawerFragment.closeDrawer();
            return;
        }
        // Only a relaunch from onResume carries from=main.
        if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("main")) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.i_activity_main_topdrawer);
        loadNativeBannerAd(I_MainActivity.this, findViewById(R.id.cv_native_ad),
                findViewById(R.id.native_banner_ad_container));
        Intent intent = new Intent(this, SetupService.class);
        startService(intent);

        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);

        final Drawable upArrow = getResources().getDrawable(R.drawable.humberg);
        // Posted 50 ms later, so it runs after onCreate has returned, including
        // drawerFragment.setUp, and the humberg drawable is set after the drawer has configured
        // the toolbar.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                toolbar.setNavigationIcon(upArrow);
            }
        }, 50);
        // Any saved value other than 0 opens the folder tab; with nothing saved, the default 0
        // opens all videos.
        currentTab = VideoUtils.loadInt(I_MainActivity.this, PrefKeys.lastPageKey, 0);
        if (currentTab == 0) {
            currentFragment = new SortSpinnerFragment();
            toolbar.setTitle("All Video");
        } else {
            currentFragment = new FolderListFragment();
            toolbar.setTitle("Folder");
        }
        // Runs after the branch above, so the title reads All Video even when the folder tab was
        // restored.
        toolbar.setTitle("All Video");

        showFragment(currentFragment);
        // ADJUST_RESIZE shrinks the window for the soft keyboard instead of panning it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // getActionBar returns the platform action bar, which is separate from the support toolbar
        // set above.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // The drawer is a platform fragment, so it is found through getFragmentManager rather than
        // the support manager used for the content.
        drawerFragment = (I_NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.fragment_drawer);
        drawerFragment.setUp(R.id.fragment_drawer, (DrawerLayout) findViewById(R.id.drawer), toolbar);
        drawerFragment.closeDrawer();
        // Passes the restored tab on to the drawer.
        drawerFragment.selectItem(currentTab);
    }

    protected void onPause() {
        super.onPause();
        // Saves the tab again so the relaunch in onResume restores it.
        VideoUtils.saveInt(this, PrefKeys.lastPageKey, currentTab);
        paused = true;
    }


    protected void onResume() {
        super.onResume();
        fromCategory = false;
        // Skipped on the first resume after onCreate. After a pause, a fresh instance carrying
        // from=main replaces this one, with no transition animation.
        if (paused) {
            Intent intent = new Intent(this, I_MainActivity.class);
            intent.putExtra("from", "main");
            startActivityForResult(intent, 101);
            overridePendingTransition(0, 0);
            finish();
        }
    }
}
