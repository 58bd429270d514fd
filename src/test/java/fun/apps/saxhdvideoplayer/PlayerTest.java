/*
 * Robolectric tests of I_VideoPlayerActivity, launched with a three-item list a, b, c and a start
 * index through the EXTRA_VIDEOS and EXTRA_POSITION extras. ShadowVideoView replaces real
 * playback: the tests fire its prepared, completion and error listeners by hand and read back the
 * URI the player gave it. A SharedPreferences file named LastVideoContinue holds a PAUSED flag and
 * saved positions keyed by file name, and these decide whether a resume dialog appears at launch.
 * Other tests cover next and previous, rotation, locking, the crop modes and the error retry
 * limit.
 */
package fun.apps.saxhdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import app.model.VideoItem;
import fun.apps.saxhdvideoplayer.player_video.I_VideoPlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private SharedPreferences prefs;
    /**
     * Kept so tests can rotate, pause, stop and destroy the same activity they launched.
     */
    private ActivityController<I_VideoPlayerActivity> controller;
    private I_VideoPlayerActivity player;
    private VideoView view;
    /**
     * Shadow of the VideoView; its recorded URI and listeners are how the tests see what the
     * player chose to play.
     */
    private ShadowVideoView video;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("LastVideoContinue", 0);
        // Starting from an empty store means a launch shows no resume dialog unless a test writes
        // an entry itself.
        prefs.edit().clear().commit();
    }

    private void launch(int position) {
        // Item name gets path /sdcard/Movies/name.mp4, so assertPlaying can check title and URI
        // from one letter.
        ArrayList<VideoItem> list = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c"}) {
            VideoItem item = new VideoItem();
            item.setTitle(name);
            item.setPath("/sdcard/Movies/" + name + ".mp4");
            list.add(item);
        }
        controller = Robolectric.buildActivity(I_VideoPlayerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                I_VideoPlayerActivity.class).putParcelableArrayListExtra("EXTRA_VIDEOS", list).putExtra("EXTRA_POSITION", position)).setup();
        player = controller.get();
        view = player.findViewById(R.id.videoview);
        video = shadowOf(view);
    }

    private void click(int id) {
        player.findViewById(id).performClick();
    }

    private void assertPlaying(String name) {
        assertEquals(name, ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("/sdcard/Movies/" + name + ".mp4", video.getVideoURIString());
    }

    /**
     * Clicks a button on the latest dialog, then runs the main-looper tasks the click posted.
     */
    private void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsTheEntryMovesThroughTheListAndKeepsItOnRotation() {
        launch(1);
        assertPlaying("b");
        // Firing the prepared callback by hand is what gets playback going in the shadow.
        video.getOnPreparedListener().onPrepared(null);
        assertTrue(view.isPlaying());
        click(R.id.iv_next);
        assertPlaying("c");
        // At the last item, next keeps c and shows a toast instead of wrapping to a; previous
        // behaves the same at a.
        click(R.id.iv_next);
        assertEquals("No Next Video", ShadowToast.getTextOfLatestToast());
        assertPlaying("c");
        click(R.id.iv_prev);
        click(R.id.iv_prev);
        assertPlaying("a");
        click(R.id.iv_prev);
        assertEquals("No Previous Video", ShadowToast.getTextOfLatestToast());
        assertPlaying("a");
        // Landscape, a fullscreen tap, then portrait again must keep the same activity instance,
        // so these configuration changes do not recreate it.
        rotate("+land");
        click(R.id.iv_fullscreen);
        rotate("+port");
        assertSame(player, controller.get());
        // The fullscreen tap made in landscape requests portrait orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertPlaying("a");
        // uiHandler is read by reflection; a message with what 1 is queued after the seek bar is
        // released and must be gone once the activity is destroyed.
        Handler ui = ReflectionHelpers.getField(player, "uiHandler");
        player.onStopTrackingTouch(player.findViewById(R.id.sb_time));
        assertTrue(ui.hasMessages(1));
        controller.pause().stop().destroy();
        assertFalse(ui.hasMessages(1));
    }

    private void rotate(String orientation) {
        RuntimeEnvironment.setQualifiers(orientation);
        controller.configurationChange();
    }

    @Test
    public void savedPositionBringsResumeDialog() {
        launch(0);
        // Seeking to 7000 ms then pressing back stores the position, which the next launch of a
        // finds.
        view.seekTo(7000);
        player.onBackPressed();
        controller.pause().stop().destroy();
        launch(0);
        // The dialog is up before any URI is set, so playback waits for the choice; its title is
        // the file name, a.mp4.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("a.mp4", shadowOf(dialog).getTitle().toString());
        assertNull(video.getVideoURIString());
        // The negative button resumes: a plays from the stored 7000 ms.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertPlaying("a");
        assertEquals(7000, view.getCurrentPosition());
        assertTrue(view.isPlaying());
    }

    @Test
    public void resumeDialogStartOverAndCancel() {
        // Writing the store directly gives the state a paused session leaves behind.
        prefs.edit().putBoolean("PAUSED", true).putInt("a.mp4", 7000).commit();
        launch(0);
        // The positive button starts over: PAUSED becomes false and the stored position is reset
        // to 0.
        press(AlertDialog.BUTTON_POSITIVE);
        assertPlaying("a");
        assertFalse(prefs.getBoolean("PAUSED", true));
        assertEquals(0, prefs.getInt("a.mp4", -1));
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(0, view.getCurrentPosition());
        assertTrue(view.isPlaying());
        controller.pause().stop().destroy();
        prefs.edit().putBoolean("PAUSED", true).putInt("a.mp4", 7000).commit();
        launch(0);
        // The neutral button cancels: the activity finishes without ever setting a URI.
        press(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(player.isFinishing());
        assertNull(video.getVideoURIString());
    }

    @Test
    public void lockHidesControlsAndUnlockBringsThemBack() {
        launch(0);
        // Controls that locking hides; img_unlock is shown only while locked.
        int[] controls = {R.id.rl_tt, R.id.ly_floor, R.id.play_view, R.id.img_voice_light};
        // Clicking iv_menu locks the screen.
        click(R.id.iv_menu);
        for (int id : controls) assertEquals(View.GONE, player.findViewById(id).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.img_unlock).getVisibility());
        click(R.id.img_unlock);
        for (int id : controls) assertEquals(View.VISIBLE, player.findViewById(id).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.img_unlock).getVisibility());
    }

    @Test
    public void cropButtonCyclesItsThreeModes() {
        launch(0);
        ImageView crop = player.findViewById(R.id.crop);
        // Expected icon and size after each of four clicks; the fourth repeats the first, so three
        // modes cycle. A width of -2 is WRAP_CONTENT and a height of -1 is MATCH_PARENT.
        int[] icons = {R.drawable.fm_strech, R.drawable.fm_fitscreen, R.drawable.fm_crop, R.drawable.fm_strech};
        int[] widths = {-2, player.getResources().getDisplayMetrics().widthPixels, -2, -2};
        for (int i = 0; i < icons.length; i++) {
            crop.performClick();
            assertEquals(icons[i], shadowOf(crop.getDrawable()).getCreatedFromResId());
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            assertEquals(widths[i], lp.width);
            // Only the second mode sizes the view to the display in both directions; the other two
            // wrap the width and fill the height.
            assertEquals(i == 1 ? player.getResources().getDisplayMetrics().heightPixels : -1, lp.height);
        }
    }

    @Test
    public void completionPlaysNextUntilTheLastAndErrorsRetryThenClose() {
        launch(1);
        // Completion on b moves to c; completion on c, the last, stays on c, shows load_view and
        // stops.
        video.getOnCompletionListener().onCompletion(new MediaPlayer());
        assertPlaying("c");
        video.getOnCompletionListener().onCompletion(new MediaPlayer());
        assertPlaying("c");
        assertEquals(View.VISIBLE, player.findViewById(R.id.load_view).getVisibility());
        assertFalse(view.isPlaying());
        // The first six errors return true and are retried with no dialog; the seventh shows
        // "error....." and its OK button finishes the activity.
        for (int i = 0; i < 6; i++) assertTrue(video.getOnErrorListener().onError(new MediaPlayer(), 1, 0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertPlaying("c");
        video.getOnErrorListener().onError(new MediaPlayer(), 1, 0);
        assertEquals("error.....", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(player.isFinishing());
    }
}
