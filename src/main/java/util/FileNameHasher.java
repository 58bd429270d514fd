package util;

import android.content.Context;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Names the cover files of videos, and holds the app-wide set of videos that have no cover.
 */
public class FileNameHasher {
    /**
     * Keyed by hash; the values are only placeholders.
     */
    private final ConcurrentHashMap<String, Object> missingThumbnails = new ConcurrentHashMap<>();

    public FileNameHasher(Context context) {
    }

    /**
     * The MD5 of the path in hex: the same path always gives the same file name.
     */
    public static String hash(String path) {
        try {
            // Signum 1 reads the digest as positive. toString(16) drops leading zeros, so a name
            // can be under 32 characters, but it is still fixed per path.
            return new BigInteger(1, MessageDigest.getInstance("MD5").digest(path.getBytes("UTF-8"))).toString(16);
        } catch (Exception e) {
            // MD5 and UTF-8 are always present on the platform. A null path also lands here,
            // wrapped.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The live map is returned, not a copy; any thread may add or remove entries.
     */
    public ConcurrentHashMap<String, Object> getMissingThumbnails() {
        return missingThumbnails;
    }
}
