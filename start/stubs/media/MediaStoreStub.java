// Stands in for the device's media provider: registers stubs.media.MediaStoreProvider with Robolectric under MediaStore's authority.
package stubs.media;

import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * Call inside a Robolectric environment (after the application exists), before the app queries
 * MediaStore.
 */
public final class MediaStoreStub {
    private MediaStoreStub() {
    }

    /** Registers an empty provider under "media" and returns it. */
    public static MediaStoreProvider register() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Registers a provider filled from the files under folder (see MediaStoreProvider.addFolder). */
    public static MediaStoreProvider register(File folder) {
        MediaStoreProvider provider = register();
        provider.addFolder(folder);
        return provider;
    }
}
