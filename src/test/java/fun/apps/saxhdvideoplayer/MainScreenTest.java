/*
 * Robolectric test of the main screen's drawer: tapping a row swaps the fragment in the container,
 * sets the toolbar title and stores the tab index under PrefKeys.lastPageKey, which the next
 * launch reads to open the same tab. An empty MediaStore provider is registered before each test
 * so the screen's queries have somewhere to go.
 */
package fun.apps.saxhdvideoplayer;

import static org.junit.Assert.*;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.lorbenex.FolderListFragment;
import app.lorbenex.SortSpinnerFragment;
import app.model.PrefKeys;
import util.VideoUtils;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Before
    public void setUp() {
        Host.media();
    }

    /**
     * Builds a fresh activity, then idles 200 ms so background work and what it posts to the main
     * thread finish before any assert.
     */
    private static I_MainActivity launch() throws Exception {
        I_MainActivity activity = Robolectric.buildActivity(I_MainActivity.class).setup().get();
        Host.idle(200);
        return activity;
    }

    /**
     * Clicks a drawer row by adapter position; the row must already be laid out, or
     * findViewHolderForAdapterPosition returns null.
     */
    private static void tap(Activity activity, int row) throws Exception {
        RecyclerView list = activity.findViewById(R.id.fragment_drawer);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        Host.idle(200);
    }

    /**
     * A null title skips the toolbar check, as right after launch; saved is compared with the
     * stored tab, where -1 means nothing was stored.
     */
    private static void assertTab(FragmentActivity activity, Class<?> fragment, String title, int saved) {
        assertEquals(fragment, activity.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        if (title != null) assertEquals(title, ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getTitle().toString());
        assertEquals(saved, VideoUtils.loadInt(activity, PrefKeys.lastPageKey, -1));
    }

    @Test
    public void drawerEntriesSwitchTabsSetTitleAndRememberTab() throws Exception {
        I_MainActivity activity = launch();
        assertTab(activity, SortSpinnerFragment.class, null, 0);
        tap(activity, 1);
        assertTab(activity, FolderListFragment.class, "Folder", 1);
        // The second activity opens on the folder tab because the tap above saved index 1.
        I_MainActivity again = launch();
        assertTab(again, FolderListFragment.class, null, 1);
        tap(again, 0);
        assertTab(again, SortSpinnerFragment.class, "All Video", 0);
    }
}
