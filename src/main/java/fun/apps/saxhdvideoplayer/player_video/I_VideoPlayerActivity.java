/*
 * Plays a list of videos passed in the launching intent, starting at a given index, in a
 * full-screen landscape VideoView with overlay controls, gestures and a one-time interstitial ad.
 * onCreate binds the views, schedules the ad a second later and calls openVideo, which sizes the
 * root layout, decides whether to resume from a position stored in SharedPreferences and attaches
 * the prepared, info, completion and error listeners. The main-looper uiHandler runs the
 * per-second progress loop and the auto-hide of controls, commits gesture seeks and hides the
 * volume/brightness overlay. Touches on the root layout go to GestureListener, which adjusts the
 * seek target, volume or window brightness, and a finger lift then calls resetGestureState. The
 * shared fields seeking, gesturing, seekTarget and controlsVisible coordinate these paths, and
 * switching entries saves the current position under the file name first.
 */
package fun.apps.saxhdvideoplayer.player_video;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdExtendedListener;
import com.facebook.ads.RewardData;

import fun.apps.saxhdvideoplayer.R;
import app.model.VideoItem;
import util.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;

public class I_VideoPlayerActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, VideoPlayerHelper.PlaybackListener {
    /**
     * Ratio codes compared in applyAspectRatio; defaultRatio starts at RATIO_16_9 and is reapplied
     * on each configuration change.
     */
    private static int RATIO_16_9 = 2;
    private static int RATIO_4_3 = 1;
    private static int RATIO_ORIGINAL = 0;
    SharedPreferences preferences;
    /**
     * Static, so it belongs to the class, not to one instance; playEntry and playEntryAt replace
     * it, and onPause, the prev/next buttons and the resume dialog read it.
     */
    static Uri currentUri;
    /**
     * Message codes (what values) handled by uiHandler.handleMessage.
     */
    private final int MESSAGE_HIDE_CONTROLLER = 2;
    private final int MESSAGE_SEEK_NEW_POSITION = 3;
    private final int MESSAGE_SHOW_PROGRESS = 1;
    private final int MESSAGE_UPDATE_VISIBLE = 4;
    private LinearLayout playView;
    private VideoView videoView;
    private TextView titleText;
    private RelativeLayout toolbarLayout;
    private ImageView backIcon;
    private ImageView fullscreenIcon;
    private ImageView playPauseIcon;
    private LinearLayout floorLayout;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private SeekBar seekBar;
    private TextView voiceLightText;
    private TextView forwardText;
    private RelativeLayout forwardLayout;
    private TextView forwardMinText;
    private RelativeLayout loadLayout;
    private ImageView cropIcon;
    private ImageView menuIcon;
    private ImageView prevIcon;
    private ImageView nextIcon;
    ImageView unlockIcon;
    private ImageView voiceIcon;
    private RelativeLayout rootLayout;
    private RelativeLayout voiceLightLayout;
    /**
     * Base brightness for the current vertical drag; -1 means it has not been captured yet, and
     * resetGestureState puts it back to -1 after each gesture.
     */
    private float brightness = -1.0f;
    /**
     * Starts true so that the hideControls call in openVideo really runs its hide animations on
     * first open.
     */
    private boolean controlsVisible = true;
    /**
     * Pending gesture seek in milliseconds; -1 means none, and resetGestureState posts a seek
     * commit only when this is 0 or more.
     */
    private long seekTarget = -1;
    /**
     * True from the first scroll event until the finger lifts; while set, the progress loop stops
     * rescheduling and auto-hide is skipped.
     */
    private boolean gesturing = false;
    private AudioManager audioManager;
    private int maxVolume;
    /**
     * When true, openVideo loads the video and plays from 0 instead of showing the resume dialog.
     */
    boolean keepScreenOn = false;
    /**
     * Set by the menu button and cleared by the unlock button; onScroll ignores all drags while it
     * is true.
     */
    boolean locked = false;
    /**
     * Crop button state, cycling 0, 1, 2 and back to 0; onConfigurationChanged reapplies the
     * layout matching it.
     */
    int cropMode = 0;
    GestureDetector gestureDetector;
    private int screenHeight = 0;
    private int screenWidth = 0;
    /**
     * Stream volume captured at the start of a volume drag; -1 means not yet captured for this
     * gesture.
     */
    private int savedVolume = -1;
    /**
     * True while the user drags the seek bar thumb, which pauses progress updates and auto-hide.
     */
    private boolean seeking;
    /**
     * Total length in milliseconds, read when the first frame renders; onProgressChanged maps seek
     * bar progress through it, so it stays 0 until then.
     */
    private long videoDuration;
    private boolean finishing = false;
    /**
     * Counts player errors for this activity instance; openVideo does not reset it, so errors from
     * all entries add up.
     */
    private int errorCount = 0;
    /**
     * Index into videoList of the entry that is playing.
     */
    int currentIndex;
    private int defaultRatio = RATIO_16_9;
    int savedPosition;
    VideoPlayerHelper playerHelper;
    AlertDialog.Builder resumeDialog;
    private Runnable adRunnable;
    private Handler adHandler;
    private InterstitialAd interstitialAd;
    private ProgressDialog progressDialog;

    /**
     * Restores crop mode 0: width WRAP_CONTENT and height MATCH_PARENT let the VideoView size
     * itself to the video within the full height; the proportions computed first are not applied
     * to the layout.
     */
    private void fitVideoView(VideoView videoView) {
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        Display display = getWindowManager().getDefaultDisplay();
        android.graphics.Point size = new Point();
        display.getSize(size);
        int videoWidth = lp.width;
        int videoHeight = lp.height;
        float videoProportion = videoWidth / videoHeight;
        int screenWidth = size.x;
        int screenHeight = size.y;
        float screenProportion = screenWidth / screenHeight;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoView.setLayoutParams(lp);

    }

    /**
     * Runs on a finger lift that the gesture detector did not consume, so the next gesture
     * captures volume and brightness afresh.
     */
    private void resetGestureState() {
        gesturing = false;
        savedVolume = -1;
        brightness = -1f;

        // A horizontal drag left a target; removing any queued commit before posting a new one
        // makes the seek run once.
        if (seekTarget >= 0) {
            uiHandler.removeMessages(MESSAGE_SEEK_NEW_POSITION);
            uiHandler.sendEmptyMessage(MESSAGE_SEEK_NEW_POSITION);
        }
        // Any gesture stopped the progress loop and skipped the auto-hide, so both start again.
        uiHandler.removeMessages(MESSAGE_HIDE_CONTROLLER);
        uiHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
        uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MESSAGE_HIDE_CONTROLLER), controlsTimeout);
        uiHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_PROGRESS, 1000);
        // Re-posting rather than adding keeps only one overlay-hide pending, 500 ms after the last
        // lift.
        uiHandler.removeMessages(MESSAGE_UPDATE_VISIBLE);
        uiHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_VISIBLE, 500);
    }

    /**
     * Reads the requested orientation, not the physical one, so any request other than landscape,
     * including unspecified, switches to landscape.
     */
    private void toggleOrientation() {
        int currentOrientation = getRequestedOrientation();
        if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    /**
     * Crop mode 2: stretches the VideoView to the full display pixel size regardless of the
     * video's aspect ratio.
     */
    private void fillScreenLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        RelativeLayout.LayoutParams vp = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        vp.width = dm.widthPixels;
        vp.height = dm.heightPixels;
        vp.leftMargin = 0;
        videoView.setLayoutParams(vp);
    }

    /**
     * Guarded by controlsVisible so repeated calls from the handler do not restart the hide
     * animations.
     */
    private void hideControls() {
        if (controlsVisible) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            hideToolbar(toolbarLayout);
            hideFloor(floorLayout);
            controlsVisible = false;
        }

    }

    /**
     * Slides a view down out of sight by 75 dp, plus the status bar height on KitKat and later; a
     * 4 ms duration makes it look instant.
     */
    private void hideFloor(final View view) {
        ValueAnimator valueAnimator = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            valueAnimator = ValueAnimator.ofFloat(0, DisplayUtils.dpToPx(this, 75) + DisplayUtils.getStatusBarHeight(this));
        } else {
            valueAnimator = ValueAnimator.ofFloat(0, DisplayUtils.dpToPx(this, 75));
        }
        valueAnimator.setTarget(view);
        valueAnimator.setDuration(4).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (Float) animation.getAnimatedValue();
                view.setTranslationY(currentValue);
            }
        });
    }

    /**
     * Slides the toolbar up by 55 dp, plus the status bar height on KitKat and later, with zero
     * duration.
     */
    private void hideToolbar(final View view) {
        ValueAnimator valueAnimator = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            valueAnimator = ValueAnimator.ofFloat(0, -(DisplayUtils.dpToPx(this, 55) + DisplayUtils.getStatusBarHeight(this)));
        } else {
            valueAnimator = ValueAnimator.ofFloat(0, -DisplayUtils.dpToPx(this, 55));
        }

        valueAnimator.setTarget(view);
        valueAnimator.setDuration(0).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (Float) animation.getAnimatedValue();
                view.setTranslationY(currentValue);
            }
        });
    }

    String videoUrl, videoTitle;
    /**
     * Filled from the EXTRA_VIDEOS intent extra; onCreate reads the entry at startPosition without
     * a bounds check, so the list must contain it.
     */
    private ArrayList<VideoItem> videoList;
    private int startPosition;

    /**
     * Every entry switch goes through here, so each call replaces the VideoView's listeners with
     * ones bound to the new uri.
     */
    private void openVideo(final Uri uri) {

        screenWidth = DisplayUtils.getScreenWidth(this);
        screenHeight = DisplayUtils.getScreenHeight(this);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
        params.height = screenHeight;
        params.width = screenWidth;
        rootLayout.setLayoutParams(params);
        hideControls();

        // The && order matters: hasResumePosition assigns the preferences field before
        // preferences.getInt reads it, and savedPosition is only updated when the PAUSED flag is
        // set.
        if (hasResumePosition(getFileName(uri), videoView) && (savedPosition = preferences.getInt(getFileName(uri), 0)) > 0) {
            if (keepScreenOn) {
                videoView.setVideoURI(uri);
                seekAndPlay(0, videoView);
            } else {
                showResumeDialog(getFileName(uri), videoView);
            }
        } else
            videoView.setVideoURI(uri);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Runs for every path: after Start Over the flag is cleared so playback begins at
                // 0; after Resume or a plain load with the flag set, the stored position for this
                // file name is used, 0 if none.
                if (hasResumePosition(getFileName(uri), videoView)) {
                    savedPosition = preferences.getInt(getFileName(uri), 0);
                    videoView.seekTo(savedPosition);
                }
                videoView.start();

            }
        });

        videoView.setOnInfoListener(new InfoListener());

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onCompletion(MediaPlayer mp) {
                // With entries left, the finished file's position is saved and the next entry
                // opens; on the last entry the loading layer is shown and the player stopped and
                // released.
                if (currentIndex < videoList.size() - 1) {
                    savePausePosition(getFileName(uri), videoView);
                    playEntry(++currentIndex);
                } else {
                    loadLayout.setVisibility(View.VISIBLE);
                    videoView.stopPlayback();
                    updatePlayButton();
                    mp.release();
                }

            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The player is retried by reloading the same URI up to about six times. After
                // that, a dialog blocks the screen and its only button closes the activity.
                // Returning true keeps VideoView from also invoking its completion listener.
                if (errorCount > 5) {
                    new AlertDialog.Builder(I_VideoPlayerActivity.this).setMessage("error.....").
                            setPositiveButton(R.string.ok, new ExitOnClickListener()).setCancelable(false).show();
                } else {
                    videoView.stopPlayback();
                    mp.release();
                    videoView.setVideoURI(uri);
                }
                // Incremented after either branch, so errors seen with counts 0 through 5 reload
                // the uri six times, and the seventh error shows the dialog.
                errorCount++;

                return true;
            }

            // Handles the error dialog's only button by finishing the activity.
            class ExitOnClickListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    I_VideoPlayerActivity.this.finish();
                }
            }
        });


    }


    /**
     * Both parameters are ignored: the answer is one global PAUSED flag shared by all files. It
     * also assigns the preferences field, which openVideo and the resume dialog read right after.
     */
    private boolean hasResumePosition(String filename, VideoView videoView) {
        preferences = getSharedPreferences("LastVideoContinue", MODE_PRIVATE);
        if (preferences.getBoolean("PAUSED", false))
            return true;
        else
            return false;
    }

    /**
     * Returns 0 without touching the UI while the user drags the seek bar or a gesture is active,
     * so the refresh does not fight the user's position.
     */
    private long updateProgress() {
        if (seeking || gesturing)
            return 0;
        long position = videoView.getCurrentPosition();
        long dur = videoView.getDuration();
        if (seekBar != null) {
            if (dur > 0) {
                // The seek bar runs 0 to 1000: position 30000 ms of 120000 ms gives 1000 * 30000 /
                // 120000 = 250.
                seekBar.setProgress((int) (1000L * position / dur));
            }
            int percent = videoView.getBufferPercentage();
            // Buffer percentage 0 to 100 is scaled by 10 to match the seek bar's 0 to 1000 range.
            seekBar.setSecondaryProgress(percent * 10);
        }

        currentTimeText.setText(DisplayUtils.formatTime(position));

        return position;
    }

    /**
     * Acts only while controls are hidden; it starts the progress loop at once and replaces any
     * pending auto-hide, and a timeout of 0 leaves the controls up.
     */
    private void showControls(int timeout) {
        if (!controlsVisible) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            showToolbar(toolbarLayout);
            this.showFloor(floorLayout);
            controlsVisible = true;
            uiHandler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);

            uiHandler.removeMessages(MESSAGE_HIDE_CONTROLLER);

            if (timeout != 0) {
                uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MESSAGE_HIDE_CONTROLLER), timeout);
            }
        }
    }

    /**
     * Posts the ad flow one second later on a Handler of the calling thread; onBackPressed and
     * onDestroy remove this runnable if it has not run yet.
     */
    private void scheduleInterstitialAd(Context context) {
        adHandler = new Handler();
        adRunnable = new Runnable() {
            @Override
            public void run() {
                progressDialog = new ProgressDialog(context, R.style.FbAdDialogStyle);
                progressDialog.setMessage("Please wait ad is loading..");
                progressDialog.setCancelable(false);
                // Non-cancelable, so the user waits until the ad loads, fails or the 5-second cap
                // runs out.
                progressDialog.show();

                // Caps the wait at 5 s: the dialog is dismissed and the ad reference dropped, so
                // an ad that loads later finds interstitialAd null in onAdLoaded and is not shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (progressDialog.isShowing() && progressDialog != null) {
                                progressDialog.dismiss();
                                interstitialAd = null;
                            }
                        } catch (Exception e) {
                        }

                    }
                }, 5000);
                progressDialog.setCancelable(false);
                // The placement id comes from the fb_inter string resource.
                interstitialAd = new InterstitialAd(context, getString(R.string.fb_inter));

                InterstitialAd.InterstitialLoadAdConfig loadAdConfig =
                        interstitialAd.buildLoadAdConfig()
                                .withAdListener(new InterstitialAdExtendedListener() {

                                    // This is the key method to implement to display the ad when the load is complete
                                    @Override
                                    public void onAdLoaded(Ad ad) {
                                        // The reference may have been cleared by the 5-second cap
                                        // or by onError, in which case the loaded ad is ignored.
                                        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                                            try {
                                                if (progressDialog.isShowing() && progressDialog != null) {
                                                    progressDialog.dismiss();
                                                }
                                            } catch (Exception e) {
                                            }
                                            interstitialAd.show();
                                        }


                                    }

                                    @Override
                                    public void onError(Ad ad, AdError error) {
                                        Log.i("hr", "onError:n " + error.getErrorCode() + " " + error.getErrorMessage());
                                        // Dropping the reference on failure makes a late
                                        // onAdLoaded skip showing.
                                        interstitialAd = null;
                                        try {
                                            if (progressDialog.isShowing() && progressDialog != null) {
                                                progressDialog.dismiss();
                                            }
                                        } catch (Exception e) {
                                        }
                                    }

                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {
                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        // Releases the reference once the user closes the ad.
                                        interstitialAd = null;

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
                                    public void onRewardedAdServerFailed() {

                                    }

                                    @Override
                                    public void onRewardedAdServerSucceeded() {

                                    }

                                    @Override
                                    public void onInterstitialActivityDestroyed() {

                                    }
                                })
                                .withCacheFlags(EnumSet.of(CacheFlag.VIDEO))
                                .withRewardData(new RewardData("YOUR_USER_ID", "YOUR_REWARD", 10))
                                .build();

                // Loading is asynchronous; the outcome arrives through the listener above.
                interstitialAd.loadAd(loadAdConfig);

            }
        };
        adHandler.postDelayed(adRunnable, 1000);
    }

    /**
     * On a VideoView that is not prepared yet, VideoView holds the seek and the start request
     * until preparation completes.
     */
    private void seekAndPlay(int pos, VideoView view) {
        view.seekTo(pos);
        view.start();
    }

    /**
     * Crop mode 1: the same WRAP_CONTENT width and MATCH_PARENT height as fitVideoView; the
     * computed proportions are not applied.
     */
    private void fitVideoToWindow() {
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        Display display = getWindowManager().getDefaultDisplay();
        android.graphics.Point size = new Point();
        display.getSize(size);
        int videoWidth = lp.width;
        int videoHeight = lp.height;
        float videoProportion = videoWidth / videoHeight;
        int screenWidth = size.x;
        int screenHeight = size.y;
        float screenProportion = screenWidth / screenHeight;

        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoView.setLayoutParams(lp);

    }

    /**
     * Called from the progress loop every second and after play, pause, buffering and completion,
     * so the icon follows the player state.
     */
    private void updatePlayButton() {
        if (videoView.isPlaying()) {
            playPauseIcon.setImageResource(R.drawable.fm_ic_stop_white_24dp);
        } else {
            playPauseIcon.setImageResource(R.drawable.fm_ic_play_arrow_white_24dp);
        }
    }

    @Override
    public void onPlaybackReady() {

    }

    @Override
    public void onPlaybackStopped() {

    }

    public String getFileName(Uri uri) {
        return new File(uri.toString()).getName();
    }

    /**
     * Stores the position in milliseconds under the file name and sets the global PAUSED flag;
     * commit writes synchronously, so the data is stored before the caller continues.
     */
    public void savePausePosition(String filename, VideoView videoView) {
        preferences = getSharedPreferences("LastVideoContinue", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(filename, videoView.getCurrentPosition());
        editor.putBoolean("PAUSED", true);
        editor.commit();
    }

    /**
     * Zeroes this file's position and clears the global flag, so hasResumePosition returns false
     * for every file until the next save.
     */
    public void clearResumePosition(String filename, VideoView videoView) {
        preferences = getSharedPreferences("LastVideoContinue", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(filename, 0);
        editor.putBoolean("PAUSED", false);
        editor.commit();
    }

    /**
     * Checks only the upper bound; a negative index throws inside the try and is printed rather
     * than propagated.
     */
    public void playEntry(int position) {
        if (videoList.size() > 0) {
            if (position < videoList.size()) {
                try {
                    videoUrl = videoList.get(position).getPath();
                    titleText.setText(videoList.get(position).getTitle());
                    currentUri = Uri.parse(videoUrl);
                    openVideo(currentUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Checks only the lower bound and has no try, so an index at or past the list size throws to
     * the caller.
     */
    public void playEntryAt(int position) {
        if (videoList.size() > 0) {
            if (position >= 0) {
                videoUrl = videoList.get(position).getPath();
                titleText.setText(videoList.get(position).getTitle());
                currentUri = Uri.parse(videoUrl);
                openVideo(currentUri);
            }
        }

    }

    /**
     * Sizes from the screen and the requested orientation. Landscape at 1080 px height: 16:9 gives
     * 1080 / 9 * 16 = 1920 wide, 4:3 gives 1080 / 3 * 4 = 1440; integer division truncates first.
     * Portrait at 1080 px width: 16:9 gives 1080 * 9 / 16 = 607 high, 4:3 gives 810.
     * RATIO_ORIGINAL reuses the current view size, and a zero size (before layout) leaves the
     * params unchanged.
     */
    @SuppressLint("WrongConstant")
    public void applyAspectRatio(int ratio) {
        int width = 0;
        int height = 0;
        screenWidth = DisplayUtils.getScreenWidth(this);
        screenHeight = DisplayUtils.getScreenHeight(this);
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

            if (ratio == RATIO_ORIGINAL) {
                width = videoView.getWidth();
                height = videoView.getHeight();
            } else if (ratio == RATIO_16_9) {
                width = screenHeight / 9 * 16;
                height = screenHeight;
            } else if (ratio == RATIO_4_3) {
                width = screenHeight / 3 * 4;
                height = screenHeight;
            }
        } else {
            if (ratio == RATIO_ORIGINAL) {
                width = videoView.getWidth();
                height = videoView.getHeight();
            } else if (ratio == RATIO_16_9) {
                width = screenWidth;
                height = screenWidth * 9 / 16;
            } else if (ratio == RATIO_4_3) {
                width = screenWidth;
                height = screenWidth * 3 / 4;
            }
        }
        if (width > 0 && height > 0) {
            RelativeLayout.LayoutParams vp = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            vp.width = width;
            vp.height = height;
            videoView.setLayoutParams(vp);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        // Set before super so that onPause, which finishing the activity triggers, takes the
        // branch that saves the position and stops playback.
        finishing = true;
        super.onBackPressed();
        // Keeps the delayed ad flow from starting after the user has left.
        adHandler.removeCallbacks(adRunnable);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        // Dispatches on view id; toolbarLayout is also registered but reaches the default case.
        switch (v.getId()) {

            case R.id.crop:
                // Cycles the layout: 0 to 1 applies fitVideoToWindow, 1 to 2 applies
                // fillScreenLayout, and 2 to 3 applies fitVideoView and wraps the mode back to 0.
                cropMode++;
                if (cropMode == 1) {
                    cropIcon.setImageResource(R.drawable.fm_strech);
                    fitVideoToWindow();
                    return;
                } else if (cropMode == 2) {
                    cropIcon.setImageResource(R.drawable.fm_fitscreen);
                    fillScreenLayout();
                    return;
                } else {
                    cropIcon.setImageResource(R.drawable.fm_crop);
                    fitVideoView(videoView);
                    cropMode = 0;
                    return;
                }
            // Locks the screen: hides the control layers, shows only the unlock icon and sets
            // locked, which onScroll checks.
            case R.id.iv_menu:
                floorLayout.setVisibility(View.GONE);
                playView.setVisibility(View.GONE);
                toolbarLayout.setVisibility(View.GONE);
                unlockIcon.setVisibility(View.VISIBLE);
                voiceIcon.setVisibility(View.GONE);
                voiceLightText.setVisibility(View.GONE);
                locked = true;
                return;
            // Reverses the lock, restoring the control layers and allowing drag gestures again.
            case R.id.img_unlock:
                floorLayout.setVisibility(View.VISIBLE);
                playView.setVisibility(View.VISIBLE);
                toolbarLayout.setVisibility(View.VISIBLE);
                unlockIcon.setVisibility(View.GONE);
                voiceIcon.setVisibility(View.VISIBLE);
                voiceLightText.setVisibility(View.VISIBLE);
                locked = false;
                return;
            case R.id.iv_back:
                onBackPressed();
                return;
            case R.id.iv_fullscreen:
                toggleOrientation();
                return;
            case R.id.iv_prev:
                // Saves the current file's position before switching, so coming back to it offers
                // a resume.
                if (currentIndex > 0) {
                    savePausePosition(getFileName(currentUri), videoView);
                    playEntryAt(--currentIndex);
                } else {
                    Toast.makeText(this, "No Previous Video", Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.iv_next:
                // Same save-then-switch as prev, bounded by the last index of the list.
                if (currentIndex < videoList.size() - 1) {
                    savePausePosition(getFileName(currentUri), videoView);
                    playEntry(++currentIndex);
                } else {
                    Toast.makeText(this, "No Next Video", Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.iv_start_pause:
                // Updates the icon right away instead of waiting for the next progress tick.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    updatePlayButton();
                } else {
                    videoView.start();
                    updatePlayButton();
                }
                return;
            default:
                return;
        }

    }

    /**
     * Runs when the activity handles the configuration change itself; the root is resized to the
     * new screen, the default ratio applied, and then the current crop mode layout replaces that
     * size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape gets the fullscreen window flag set again.
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
        params.height = DisplayUtils.getScreenHeight(this);
        params.width = DisplayUtils.getScreenWidth(this);
        rootLayout.setLayoutParams(params);
        fullscreenIcon.setImageResource(R.drawable.smartphone);
        applyAspectRatio(defaultRatio);
        // Same branches as the crop button, without advancing cropMode, so the chosen mode
        // survives rotation.
        if (cropMode == 1) {
            cropIcon.setImageResource(R.drawable.fm_strech);
            fitVideoToWindow();
            return;
        } else {
            if (cropMode == 2) {
                cropIcon.setImageResource(R.drawable.fm_fitscreen);
                fillScreenLayout();
                return;
            } else {
                cropIcon.setImageResource(R.drawable.fm_crop);
                fitVideoView(videoView);
                cropMode = 0;
                return;
            }
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView so the first layout already uses the
        // fullscreen, landscape and keep-screen-on settings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        setContentView(R.layout.i_activity_video_player);
        scheduleInterstitialAd(this);
        // EXTRA_VIDEOS and EXTRA_POSITION come from the launching intent; the start index defaults
        // to 0.
        videoList = getIntent().getParcelableArrayListExtra("EXTRA_VIDEOS");
        startPosition = getIntent().getIntExtra("EXTRA_POSITION", 0);
        currentIndex = startPosition;
        playerHelper = new VideoPlayerHelper(this);
        playerHelper.setPlaybackListener(this);
        playView = findViewById(R.id.play_view);
        videoTitle = videoList.get(startPosition).getTitle();
        videoUrl = videoList.get(startPosition).getPath();
        titleText = findViewById(R.id.tv_title);
        currentUri = Uri.parse(videoUrl);
        titleText.setText(videoTitle);
        videoView = (VideoView) findViewById(R.id.videoview);
        cropIcon = findViewById(R.id.crop);
        cropIcon.setOnClickListener(this);
        menuIcon = findViewById(R.id.iv_menu);
        menuIcon.setOnClickListener(this);
        prevIcon = findViewById(R.id.iv_prev);
        prevIcon.setOnClickListener(this);
        nextIcon = findViewById(R.id.iv_next);
        nextIcon.setOnClickListener(this);
        unlockIcon = findViewById(R.id.img_unlock);
        unlockIcon.setOnClickListener(this);
        toolbarLayout = (RelativeLayout) findViewById(R.id.rl_tt);
        toolbarLayout.setOnClickListener(this);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_allview);
        loadLayout = (RelativeLayout) findViewById(R.id.load_view);
        voiceLightLayout = (RelativeLayout) findViewById(R.id.voice_light);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);
        fullscreenIcon = (ImageView) findViewById(R.id.iv_fullscreen);
        fullscreenIcon.setOnClickListener(this);
        playPauseIcon = (ImageView) findViewById(R.id.iv_start_pause);
        playPauseIcon.setOnClickListener(this);
        voiceIcon = (ImageView) findViewById(R.id.img_voice_light);
        floorLayout = (LinearLayout) findViewById(R.id.ly_floor);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The first size is the full display in pixels, the same as fillScreenLayout, although
        // cropMode starts at 0.
        RelativeLayout.LayoutParams vp = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        vp.width = dm.widthPixels;
        vp.height = dm.heightPixels;
        vp.leftMargin = 0;
        videoView.setLayoutParams(vp);
        tip = (TextView) findViewById(R.id.tv_tip);
        voiceLightText = (TextView) findViewById(R.id.tv_voice_light);
        totalTimeText = (TextView) findViewById(R.id.tv_time);
        currentTimeText = (TextView) findViewById(R.id.tv_curtime);
        forwardText = (TextView) findViewById(R.id.tv_forward);
        forwardLayout = (RelativeLayout) findViewById(R.id.rel_forward);
        forwardMinText = (TextView) findViewById(R.id.tv_forward_min);
        seekBar = (SeekBar) findViewById(R.id.sb_time);
        // Progress is in thousandths of the duration, matching updateProgress, adjustSeekPosition
        // and onProgressChanged.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Maximum music-stream volume, the scale for volume drags and their percentage label.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        gestureDetector = new GestureDetector(this, new I_VideoPlayerActivity.GestureListener());
        rootLayout.setClickable(true);
        // Touches on the root layout go to TouchListener, which feeds the GestureDetector and
        // handles finger lifts.
        rootLayout.setOnTouchListener(new I_VideoPlayerActivity.TouchListener());

        // Runs last because openVideo uses rootLayout, videoView, loadLayout and the other views
        // bound above.
        openVideo(currentUri);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the delayed ad runnable if it has not fired yet.
        adHandler.removeCallbacks(adRunnable);
        // Ends the self-reposting progress loop and any pending hide or seek.
        uiHandler.removeCallbacksAndMessages(null);
        // Drops the ad reference so the listener's callbacks find it null.
        if (interstitialAd != null) {
            interstitialAd = null;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Position is saved and playback stopped only when leaving by back or when the VideoView
        // is disabled; otherwise playback state is left as is.
        if (finishing || !videoView.isEnabled()) {
            savePausePosition(getFileName(currentUri), videoView);
            videoView.stopPlayback();
            videoView.suspend();
            videoView.pause();
        } else {
            videoView.isPlaying();
        }
    }

    @Override

    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only user drags seek; progress set by updateProgress or adjustSeekPosition arrives with
        // fromUser false. Example: videoDuration 600000 ms and progress 250 give 150000 ms, shown
        // as 2:30. While videoDuration is 0 every drag seeks to 0.
        if (fromUser) {
            int jumpPosition = (int) (1.0D * (videoDuration * progress) / 1000.0D);
            videoView.seekTo(jumpPosition);
            currentTimeText.setText(DisplayUtils.formatTime(jumpPosition));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the VideoView reopen the video after a suspend done in onPause.
        videoView.resume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        // Setting seeking stops the progress loop and auto-hide; the music stream is muted while
        // scrubbing.
        this.seeking = true;
        this.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {

        this.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        this.seeking = false;
        // Unmutes, then restarts auto-hide and, one second later, the progress loop that stopped
        // while seeking.
        uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MESSAGE_HIDE_CONTROLLER), controlsTimeout);
        uiHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_PROGRESS, 1000);
    }

    /**
     * The dialog is non-cancelable, so one of the three buttons must be pressed; the file name is
     * the title.
     */
    public void showResumeDialog(final String filename, final VideoView view) {
        resumeDialog = new AlertDialog.Builder(this);

        resumeDialog.setMessage("Do you wish to resume from where you stopped?").setCancelable(false).setIcon(R.mipmap.i_ic_launcher).setTitle(filename).setPositiveButton("Start Over", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing the global flag makes onPrepared skip its seek, so playback starts at
                // 0.
                clearResumePosition(filename, view);
                view.setVideoURI(currentUri);
            }
        }).setNegativeButton("Resume", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads the same position onPrepared will use; since the flag is still set,
                // onPrepared seeks there again once prepared.
                savedPosition = preferences.getInt(filename, 0);
                view.setVideoURI(currentUri);
                seekAndPlay(savedPosition, view);

            }
        }).setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                I_VideoPlayerActivity.this.finish();
            }
        });
        AlertDialog alert = resumeDialog.create();
        alert.show();
        // Set after show(), once the dialog window exists; the size is in pixels.
        alert.getWindow().setLayout(600, 400);
    }

    /**
     * Reverse of hideFloor: slides the view up from 75 dp (plus status bar on KitKat and later)
     * back to its place in 4 ms.
     */
    public void showFloor(final View view) {
        ValueAnimator valueAnimator = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            valueAnimator = ValueAnimator.ofFloat(DisplayUtils.dpToPx(this, 75) + DisplayUtils.getStatusBarHeight(this), 0);
        } else {
            valueAnimator = ValueAnimator.ofFloat(DisplayUtils.dpToPx(this, 75), 0);
        }
        valueAnimator.setTarget(view);
        valueAnimator.setDuration(4).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (Float) animation.getAnimatedValue();
                view.setTranslationY(currentValue);
            }
        });
    }

    /**
     * Reverse of hideToolbar: slides the toolbar down from above to its place over 500 ms.
     */
    public void showToolbar(final View view) {
        ValueAnimator valueAnimator = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            valueAnimator = ValueAnimator.ofFloat(-(DisplayUtils.dpToPx(this, 55) + DisplayUtils.getStatusBarHeight(this)), 0);
        } else {
            valueAnimator = ValueAnimator.ofFloat(-DisplayUtils.dpToPx(this, 55), 0);
        }

        valueAnimator.setTarget(view);
        valueAnimator.setDuration(500).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (Float) animation.getAnimatedValue();
                view.setTranslationY(currentValue);
            }
        });
    }

    class TouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // After a tap, onSingleTapUp returns true and the lift is consumed here, so
            // resetGestureState does not run. After a drag, the detector returns false for the
            // lift, so the reset commits any seek and restarts the timers.
            if (gestureDetector.onTouchEvent(event))
                return true;
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
                resetGestureState();
            // Returning false leaves the event to the root layout's own click handling.
            return false;
        }
    }

    /**
     * firstScroll, horizontalSwipe and rightSide are decided on the first scroll event of each
     * gesture and kept until the next onDown, so a drag does not switch between seek, volume and
     * brightness midway.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private boolean firstScroll;
        private boolean horizontalSwipe;
        private boolean rightSide;

        /**
         * The fraction is the total vertical drag over the view height. Example: base 0.5 and a
         * drag up 30 percent of the height give 0.8, shown as 80%; the result is clamped to 0.01
         * through 1.
         */
        @SuppressLint("WrongConstant")
        private void adjustBrightness(float fraction) {

            if (brightness < 0.0f) {
                brightness = getWindow().getAttributes().screenBrightness;
                // A window brightness of -1 (follow the system) or 0 is treated as 0.5, so the
                // drag has a real starting point.
                if (brightness <= 0f) {
                    brightness = 0.5f;
                } else if (brightness < 0.01f) {
                    brightness = 0.01f;
                }
            }

            voiceLightLayout.setVisibility(View.VISIBLE);
            loadLayout.setVisibility(View.GONE);

            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.screenBrightness = (fraction + brightness);
            if (localLayoutParams.screenBrightness > 1f) {
                localLayoutParams.screenBrightness = 1f;
            } else if (localLayoutParams.screenBrightness < 0.01f) {
                localLayoutParams.screenBrightness = 0.01f;
            }

            int percent = (int) (localLayoutParams.screenBrightness * 100.0f);
            voiceLightText.setText(percent + "%");
            voiceIcon.setImageResource(R.drawable.fm_ic_brightness_6_white_36dp);
            getWindow().setAttributes(localLayoutParams);

        }

        /**
         * The fraction is the total horizontal drag over the view width, so a full-width drag
         * spans the whole duration. Example: duration 600000 ms, position 60000 ms, a drag right
         * of 10 percent gives a 60000 ms gap, target 120000 ms and label [+60s].
         */
        @SuppressLint("WrongConstant")
        private void adjustSeekPosition(float fraction) {

            long currentPosition = videoView.getCurrentPosition();
            long videoDuration = videoView.getDuration();
            long gap_in_ms = (long) (fraction * videoDuration);
            seekTarget = (gap_in_ms + currentPosition);
            if (seekTarget > videoDuration) {
                seekTarget = videoDuration;
            } else if (seekTarget <= 0) {
                seekTarget = 0;
                gap_in_ms = -currentPosition;
            }
            int gap_in_s = (int) gap_in_ms / 1000;
            // Gaps under one second update nothing and do not pause, but seekTarget is already
            // set, so the lift still commits it.
            if (gap_in_s != 0) {
                if (seekBar != null) {
                    if (videoDuration > 0)
                        seekBar.setProgress((int) (1000 * seekTarget / videoDuration));
                    int percent = videoView.getBufferPercentage();
                    seekBar.setSecondaryProgress(percent * 10);
                }
                // Pauses while dragging; the seek commit in uiHandler resumes playback at the
                // target.
                videoView.pause();
                forwardLayout.setVisibility(View.VISIBLE);

                forwardText.setText("[" + (gap_in_s > 0 ? "+" : "") + gap_in_s + "s]");
                forwardMinText.setText(DisplayUtils.formatTime(seekTarget));
                currentTimeText.setText(DisplayUtils.formatTime(seekTarget));
                totalTimeText.setText(DisplayUtils.formatTime(videoDuration));


            }
        }

        /**
         * Adds the drag share of the maximum to the volume captured at gesture start. Example: max
         * 15, base 5, half-height drag up gives (int)(0.5 * 15) + 5 = 12, shown as 80%; results
         * are clamped to 0 through max.
         */
        @SuppressLint("WrongConstant")
        private void adjustVolume(float fraction) {
            if (savedVolume == -1) {
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (savedVolume < 0)
                    savedVolume = 0;
            }
            hideOverlay();
            int volume = (int) (fraction * maxVolume) + savedVolume;
            if (volume > maxVolume)
                volume = maxVolume;
            else if (volume < 0)
                volume = 0;
            // Flags 0 changes the volume without showing the system volume panel.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            int percent = (int) (volume * 1.0D / maxVolume * 100.0D);
            String label = percent + "%";
            if (percent == 0)
                label = "off";
            voiceIcon.setImageResource(percent == 0 ? R.drawable.fm_ic_volume_off_white_36dp : R.drawable.fm_ic_volume_up_white_36dp);

            voiceLightText.setText(label);
            voiceLightLayout.setVisibility(View.VISIBLE);
            loadLayout.setVisibility(View.GONE);
        }

        /**
         * Like hideControls, but also slides playView down out of sight.
         */
        public void hideOverlay() {
            if (controlsVisible) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                hideToolbar(toolbarLayout);
                hideFloor(floorLayout);
                hideFloor(playView);
                controlsVisible = false;
            }
        }

        /**
         * Brings the controls back with the toolbar moved through hideViewAnimated, which slides
         * it from above into place, and starts the progress loop and auto-hide as showControls
         * does.
         */
        public void showOverlay(int timeout) {
            if (!controlsVisible) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                hideViewAnimated(toolbarLayout);
                showViewAnimated(floorLayout);
                showViewAnimated(playView);
                controlsVisible = true;
                uiHandler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
                uiHandler.removeMessages(MESSAGE_HIDE_CONTROLLER);
                if (timeout != 0) {
                    uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MESSAGE_HIDE_CONTROLLER), timeout);
                }
            }
        }

        /**
         * Slides a view from 55 dp below (plus status bar on KitKat and later) up to its place
         * over 400 ms.
         */
        public void showViewAnimated(final View view) {
            ValueAnimator valueAnimator = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                valueAnimator = ValueAnimator.ofFloat(DisplayUtils.dpToPx(I_VideoPlayerActivity.this, 55) + DisplayUtils.getStatusBarHeight(I_VideoPlayerActivity.this), 0);
            } else {
                valueAnimator = ValueAnimator.ofFloat(DisplayUtils.dpToPx(I_VideoPlayerActivity.this, 55), 0);
            }

            valueAnimator.setTarget(view);
            valueAnimator.setDuration(400).start();
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float currentValue = (Float) animation.getAnimatedValue();
                    view.setTranslationY(currentValue);
                }
            });
        }

        /**
         * Despite the name, moves a view from 55 dp above (plus status bar on KitKat and later)
         * down to its place over 500 ms.
         */
        public void hideViewAnimated(final View view) {
            ValueAnimator valueAnimator = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                valueAnimator = ValueAnimator.ofFloat(-(DisplayUtils.dpToPx(I_VideoPlayerActivity.this, 55) + DisplayUtils.getStatusBarHeight(I_VideoPlayerActivity.this)), 0);
            } else {
                valueAnimator = ValueAnimator.ofFloat(-DisplayUtils.dpToPx(I_VideoPlayerActivity.this, 55), 0);
            }

            valueAnimator.setTarget(view);
            valueAnimator.setDuration(500).start();
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float currentValue = (Float) animation.getAnimatedValue();
                    view.setTranslationY(currentValue);
                }
            });
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // Consumes double taps so they do not toggle the overlay.
            gesturing = false;
            return true;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            gesturing = false;
            // Each new touch makes the next scroll decide direction and screen side again.
            this.firstScroll = true;
            return super.onDown(event);
        }

        @Override
        public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY) {
            if (!locked) {
                gesturing = true;
                float downX = down.getX();
                // Both values are measured from the touch-down point, not per event, which is why
                // the base volume, brightness and position are captured once per gesture: dragUp
                // is positive when the finger moves up, dragLeft when it moves left.
                float dragUp = down.getY() - move.getY();
                float dragLeft = downX - move.getX();
                if (this.firstScroll) {
                    // Direction comes from the first event's step: a horizontal step seeks, and
                    // otherwise the right half of the screen sets volume and the left half
                    // brightness.
                    this.horizontalSwipe = Math.abs(distanceX) >= Math.abs(distanceY);
                    this.rightSide = (downX > 0.5F * getResources().getDisplayMetrics().widthPixels);
                    this.firstScroll = false;
                }
                if (this.horizontalSwipe)
                    adjustSeekPosition(-dragLeft / videoView.getWidth());
                else {
                    float fraction = dragUp / videoView.getHeight();
                    if (this.rightSide)
                        adjustVolume(fraction);
                    else
                        adjustBrightness(fraction);
                }

            }
            return super.onScroll(down, move, distanceX, distanceY);

        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // Toggles the controls on each tap; shown controls hide again after controlsTimeout.
            gesturing = false;

            if (controlsVisible) {
                hideOverlay();
            } else {
                showOverlay(controlsTimeout);
            }

            return true;
        }
    }

    /**
     * Text of the loading layer, set to "loading" when buffering starts.
     */
    private TextView tip;
    /**
     * Main-looper handler that drives the controller: MESSAGE_SHOW_PROGRESS refreshes progress and
     * reschedules itself every second while no seek or gesture is active, MESSAGE_HIDE_CONTROLLER
     * hides the controls, MESSAGE_SEEK_NEW_POSITION commits a gesture seek, MESSAGE_UPDATE_VISIBLE
     * hides the volume/brightness overlay.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @SuppressLint("WrongConstant")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MESSAGE_SEEK_NEW_POSITION:

                    forwardText.setText("");
                    forwardMinText.setText("");
                    forwardLayout.setVisibility(View.GONE);

                    // Starts playback at the target and resets it to -1, so later lifts without a
                    // drag do not seek again.
                    videoView.seekTo((int) seekTarget);
                    videoView.start();
                    seekTarget = -1;
                    return;
                case MESSAGE_SHOW_PROGRESS:
                    updateProgress();
                    // While seeking or gesturing the loop ends here; resetGestureState and
                    // onStopTrackingTouch post it again afterwards.
                    if (!seeking && !gesturing) {
                        sendMessageDelayed(obtainMessage(MESSAGE_SHOW_PROGRESS), 1000);
                        updatePlayButton();
                        return;
                    }
                    return;
                case MESSAGE_HIDE_CONTROLLER:
                        // A hide that comes due during a drag is dropped; the lift posts a fresh
                        // one.
                        if (!seeking && !gesturing) {
                            hideControls();
                        }

                    return;
                case MESSAGE_UPDATE_VISIBLE:
                    // Clears the volume/brightness readout and the loading layer 500 ms after a
                    // gesture ends.
                    voiceLightLayout.setVisibility(View.GONE);
                    loadLayout.setVisibility(View.GONE);
                    return;
            }

        }
    };
    /**
     * Auto-hide delay for the controls, in milliseconds.
     */
    private int controlsTimeout = 8000;

    /**
     * The first video frame (MEDIA_INFO_VIDEO_RENDERING_START) is when the duration is read for the
     * total time and the seek mapping. Buffering start shows the loading layer; any other code hides
     * it and shows the controls with the auto-hide timer.
     */
    class InfoListener implements MediaPlayer.OnInfoListener {
        @SuppressLint("WrongConstant")
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    // Breaks rather than returning, so the first frame also hides the loading
                    // layer and shows the controls below.
                    videoDuration = videoView.getDuration();
                    totalTimeText.setText(DisplayUtils.formatTime(videoDuration));

                    break;

                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    tip.setText("loading");
                    loadLayout.setVisibility(View.VISIBLE);
                    updatePlayButton();
                    // Returns early so the loading layer stays visible until another info code
                    // arrives.
                    return false;

            }
            loadLayout.setVisibility(View.GONE);

            showControls(controlsTimeout);

            updatePlayButton();


            return false;
        }
    }

}
