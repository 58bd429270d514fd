package fun.apps.saxhdvideoplayer.player_video;

import android.content.Context;

/**
 * Holds the listener that the player activity registers for playback events.
 */
public class VideoPlayerHelper {
    private PlaybackListener playbackListener;

    public interface PlaybackListener {
        void onPlaybackReady();

        void onPlaybackStopped();
    }

    public VideoPlayerHelper(Context context) {
    }

    /**
     * Only one listener is held. A later call replaces it, and null clears it.
     */
    public void setPlaybackListener(PlaybackListener listener) {
        this.playbackListener = listener;
    }
}
