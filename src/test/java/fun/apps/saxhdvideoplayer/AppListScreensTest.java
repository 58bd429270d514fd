/*
 * Robolectric tests of the first splash, second splash and exit screens against AppListServer.
 * Before each test, the static app lists and links are reset and the server's first-launch reports
 * cleared. Host's setup steps then run. open builds a screen through setup and waits before
 * returning. The tests tap the screens' views and follow the activities they start through the
 * shadow activity queue. They also check toasts, dialogs and the lists stored for offline use.
 */
package fun.apps.saxhdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;

import fun.apps.saxhdvideoplayer.splashExit.activities.I_ExitActivity;
import fun.apps.saxhdvideoplayer.splashExit.activities.I_FirstSplashActivity;
import fun.apps.saxhdvideoplayer.splashExit.activities.I_SecondSplashActivity;
import fun.apps.saxhdvideoplayer.splashExit.activities.I_ThankyouActivity;
import fun.apps.saxhdvideoplayer.splashExit.activities.I_WebActivity;
import helper.AppDataHelper;
import stubs.applist.AppListServer;

/** The first splash, second splash and exit screens with the app-list stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppListScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // AppDataHelper's fields are static and outlive a test, so each test starts with empty
        // lists and null links.
        forget();
        AppListServer.reports.clear();
        Host.forgetFileProviderRoots();
        Host.startService();
        Host.connectivityBroadcast();
    }

    private static void forget() {
        AppDataHelper.normalApps = new ArrayList<>();
        AppDataHelper.promoApps = new ArrayList<>();
        AppDataHelper.exitAppList = new ArrayList<>();
        // Both links are reset, so any link seen later comes from a fetch made in this test.
        AppDataHelper.acLink = AppDataHelper.privacyLink = null;
    }

    /**
     * Waits 1000 ms through Host.idle after setup, because callers check the fetched list straight
     * away.
     */
    private static <T extends Activity> T open(Class<T> screen) throws Exception {
        T activity = Robolectric.buildActivity(screen).setup().get();
        Host.idle(1000);
        return activity;
    }

    private static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Each call takes the next intent off the activity's started queue; with none queued it throws
     * a NullPointerException.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Advances the main looper clock by ms, running delayed tasks such as the exit screen's rate
     * dialog.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void firstSplashListsAppsReportsFirstLaunchOnceAndGetStartGoesOn() throws Exception {
        I_FirstSplashActivity splash = open(I_FirstSplashActivity.class);
        RecyclerView apps = list(splash, R.id.rvApplist);
        // The first splash shows six rows from the service.
        assertEquals(6, apps.getAdapter().getItemCount());
        assertEquals(View.GONE, splash.findViewById(R.id.no_internet).getVisibility());
        // Lets the RecyclerView lay out its rows before getChildAt reads one.
        idleFor(100);
        View row = apps.getChildAt(0);
        assertEquals("Notes Pad", ((TextView) row.findViewById(R.id.tv_app_name)).getText().toString());
        row.performClick();
        // Tapping the first row opens the link of the first normal app.
        assertEquals(AppDataHelper.normalApps.get(0).getLink(), shadowOf(splash).getNextStartedActivity().getDataString());
        // The first-launch report is sent from a background task, so this polls in 100 ms steps,
        // up to 400 times.
        for (int i = 0; i < 400 && AppListServer.reports.isEmpty(); i++) Host.idle(100);
        RecyclerView.Adapter<?> shown = apps.getAdapter();
        splash.findViewById(R.id.iv_refresh).performClick();
        Host.idle(1500);
        // Refresh sets a new adapter rather than updating the old one.
        assertNotSame(shown, apps.getAdapter());
        // Still one report after the refresh, so a refresh does not report the first launch again.
        assertEquals(1, AppListServer.reports.size());
        assertTrue(AppListServer.reports.get(0).endsWith("&package=fun.apps.saxhdvideoplayer"));
        Dialog latest = ShadowDialog.getLatestDialog();
        // Version "1.0" opens no dialog, while "1.1" opens the update dialog, whose version label
        // reads "V1.0".
        versionCheckFinds(splash, "1.0");
        assertSame(latest, ShadowDialog.getLatestDialog());
        versionCheckFinds(splash, "1.1");
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("V1.0", ((TextView) update.findViewById(R.id.dialog_ad_version)).getText().toString());
        // Get Start opens the second splash and finishes this one. A version result arriving after
        // that opens no new dialog.
        splash.findViewById(R.id.ll_getstart).performClick();
        assertEquals(I_SecondSplashActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
        versionCheckFinds(splash, "1.2");
        assertSame(update, ShadowDialog.getLatestDialog());
    }

    /** The store page can't be reached here, so the version check's result is handed to it as the fetch would. */
    private static void versionCheckFinds(I_FirstSplashActivity splash, String onlineVersion) throws Exception {
        // VersionCheckTask is an inner class, so its constructor takes the splash as its outer
        // instance. onPostExecute is called directly, skipping the network step.
        Object task = ReflectionHelpers.callConstructor(Class.forName(I_FirstSplashActivity.class.getName() + "$VersionCheckTask"),
                ClassParameter.from(I_FirstSplashActivity.class, splash));
        ReflectionHelpers.callInstanceMethod(task, "onPostExecute", ClassParameter.from(String.class, onlineVersion));
    }

    @Test
    public void secondSplashListsAppsAndItsButtonsWork() throws Exception {
        I_SecondSplashActivity splash = open(I_SecondSplashActivity.class);
        ShadowActivity shadow = shadowOf(splash);
        assertEquals(6, list(splash, R.id.rv_splash_apps).getAdapter().getItemCount());
        // The more dialog shows one listed app. Download closes the dialog and opens that app's
        // link, which must belong to the same normal app.
        splash.findViewById(R.id.iv_more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        String name = ((TextView) more.findViewById(R.id.tv_dialog_app_name)).getText().toString();
        more.findViewById(R.id.btn_dialog_download).performClick();
        assertFalse(more.isShowing());
        String link = shadow.getNextStartedActivity().getDataString();
        assertTrue(AppDataHelper.normalApps.stream().anyMatch(a -> a.getName().equals(name) && a.getLink().equals(link)));
        splash.findViewById(R.id.iv_privacy).performClick();
        assertEquals(I_WebActivity.class.getName(), next(splash));
        // Rate opens the market details page of this app's own package.
        splash.findViewById(R.id.iv_rate).performClick();
        assertEquals("market://details?id=fun.apps.saxhdvideoplayer", shadow.getNextStartedActivity().getDataString());
        // Share starts a chooser. It wraps an ACTION_SEND intent whose text ends with this
        // package's id and whose stream is a content URI.
        splash.findViewById(R.id.iv_share).performClick();
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=fun.apps.saxhdvideoplayer"));
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        splash.findViewById(R.id.iv_start).performClick();
        assertEquals(I_MainActivity.class.getName(), next(splash));
        // Back starts the exit screen for a result. Yes on that screen sets a result, and handing
        // it back makes the splash finish.
        splash.onBackPressed();
        ShadowActivity.IntentForResult exit = shadow.getNextStartedActivityForResult();
        assertEquals(I_ExitActivity.class.getName(), exit.intent.getComponent().getClassName());
        I_ExitActivity exitScreen = Robolectric.buildActivity(I_ExitActivity.class, exit.intent).setup().get();
        exitScreen.findViewById(R.id.exit_yes).performClick();
        shadow.receiveResult(exit.intent, shadowOf(exitScreen).getResultCode(), null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void exitScreenListsAppsRateDismissFlipsTheFlagAndYesOrNoClose() throws Exception {
        I_ExitActivity exit = open(I_ExitActivity.class);
        assertEquals(6, list(exit, R.id.rvApplist).getAdapter().getItemCount());
        // The rate dialog appears after a delay, showing the first listed app.
        idleFor(1000);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals("Notes Pad", ((TextView) rate.findViewById(R.id.dialog_ad_title)).getText().toString());
        View dismiss = rate.findViewById(R.id.dialog_dismiss);
        // Each dismiss tap flips the Rate_Dialog preference, first to true and then back to false.
        dismiss.performClick();
        assertFalse(rate.isShowing());
        assertTrue(AppDataHelper.getBoolean(exit, "Rate_Dialog"));
        dismiss.performClick();
        assertFalse(AppDataHelper.getBoolean(exit, "Rate_Dialog"));
        View exitDialog = exit.findViewById(R.id.exit_dialog);
        assertEquals(View.GONE, exitDialog.getVisibility());
        // The exit panel stays hidden until back is pressed. Yes then opens the thank-you screen
        // and finishes the exit screen.
        exit.onBackPressed();
        assertEquals(View.VISIBLE, exitDialog.getVisibility());
        exit.findViewById(R.id.exit_yes).performClick();
        assertEquals(I_ThankyouActivity.class.getName(), next(exit));
        assertTrue(exit.isFinishing());

        // Once the first app's package is installed, the rate dialog offers the next app in the
        // list instead.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.notes";
        shadowOf(app.getPackageManager()).installPackage(installed);
        exit = open(I_ExitActivity.class);
        idleFor(1000);
        rate = ShadowDialog.getLatestDialog();
        assertEquals("Calculator Plus", ((TextView) rate.findViewById(R.id.dialog_ad_title)).getText().toString());
        rate.findViewById(R.id.download).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.calculator", shadowOf(exit).getNextStartedActivity().getDataString());
        // No finishes the exit screen without starting anything.
        exit.findViewById(R.id.exit_no).performClick();
        assertNull(shadowOf(exit).getNextStartedActivity());
        assertTrue(exit.isFinishing());

        Activity thanks = Robolectric.buildActivity(I_ThankyouActivity.class).setup().get();
        idleFor(2000);
        assertTrue(thanks.isFinishing());
    }

    @Test
    public void aFailedFetchKeepsTheLinksAndOfflineEachScreenShowsTheListLastFetched() throws Exception {
        // One successful fetch from each of these screens stores the JSON that the offline runs
        // below read.
        open(I_FirstSplashActivity.class);
        open(I_ExitActivity.class);
        AppListServer.stop();
        AppDataHelper.normalApps = new ArrayList<>();
        // Its fetch fails after the server stops, but the privacy button still works. The privacy
        // link set by the earlier fetches is kept.
        I_SecondSplashActivity failed = open(I_SecondSplashActivity.class);
        failed.findViewById(R.id.iv_privacy).performClick();
        assertEquals(I_WebActivity.class.getName(), next(failed));
        forget();
        // A null active network makes isNetworkAvailable false, so each screen falls back to its
        // stored list.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        I_FirstSplashActivity first = open(I_FirstSplashActivity.class);
        assertEquals(6, list(first, R.id.rvApplist).getAdapter().getItemCount());
        first.findViewById(R.id.iv_refresh).performClick();
        assertEquals("No Internet Connection Found", ShadowToast.getTextOfLatestToast());
        I_SecondSplashActivity second = open(I_SecondSplashActivity.class);
        assertEquals(6, list(second, R.id.rv_splash_apps).getAdapter().getItemCount());
        second.findViewById(R.id.iv_more).performClick();
        second.findViewById(R.id.iv_privacy).performClick();
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
        // Refresh, more and privacy each show one toast while offline.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(6, list(open(I_ExitActivity.class), R.id.rvApplist).getAdapter().getItemCount());
        // An empty splash_json leaves the second splash nothing to show, so its no-internet view
        // appears.
        AppDataHelper.putPreference(app, "splash_json", "");
        assertEquals(View.VISIBLE, open(I_SecondSplashActivity.class).findViewById(R.id.no_internet).getVisibility());
    }
}
