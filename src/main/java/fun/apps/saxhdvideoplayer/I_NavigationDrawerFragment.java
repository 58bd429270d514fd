/*
 * Hosts the navigation drawer's RecyclerView menu and connects it to a DrawerLayout and a toolbar
 * toggle. onCreateView builds the two-entry menu and registers the fragment as the adapter
 * listener. A row click goes to selectItem, which closes the drawer, forwards the position to the
 * host Activity captured in onAttach, and moves the adapter highlight. The host must call setUp
 * after the view exists and before any configuration change arrives, because
 * onConfigurationChanged uses the toggle that setUp creates. Whether the drawer has ever been
 * opened is kept as a string in a private preferences file, so the drawer opens by itself only
 * until that happens.
 */
package fun.apps.saxhdvideoplayer;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class I_NavigationDrawerFragment extends Fragment implements OnDrawerItemSelectedListener {

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private OnDrawerItemSelectedListener callbacks;
    /**
     * Selected row, saved across recreation in onSaveInstanceState and read back in onCreate.
     */
    private int selectedPosition;

    /*
     * Whether the user has opened the drawer at least once.
     */
    private boolean userLearnedDrawer;
    /**
     * True when onCreate received saved state; it stops setUp from opening the drawer again after
     * a rotation or other recreation.
     */
    private boolean fromSavedInstanceState;

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private RecyclerView drawerList;
    /**
     * The view that open, close and the open check act on: the fragment's container, or its
     * I_ScrimInsetsFrameLayout parent when there is one.
     */
    private View fragmentContainer;

    /**
     * Both helpers store values as strings in the private "my_app_settings" file; readPreference
     * returns def when the key is absent.
     */
    public static String readPreference(Context context, String name, String def) {
        SharedPreferences pref = context.getSharedPreferences("my_app_settings", Context.MODE_PRIVATE);
        return pref.getString(name, def);
    }

    public static void writePreference(Context context, String name, String val) {
        SharedPreferences pref = context.getSharedPreferences("my_app_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(name, val);
        // apply writes to disk in the background and returns at once, so callers do not wait on
        // storage.
        editor.apply();
    }

    /**
     * Closes the drawer layout
     */
    public void closeDrawer() {
        // Unlike isDrawerOpen, this has no null check, so it may only be called after setUp.
        drawerLayout.closeDrawer(fragmentContainer);
    }

    /**
     * Builds drawer menu data
     */
    public List<DrawerItem> getMenuItems() {
        List<DrawerItem> items = new ArrayList<>();
        // The order of these rows fixes the positions reported to the Activity: 0 for all videos,
        // 1 for folders.
        items.add(new DrawerItem("All Video", getResources().getDrawable(R.drawable.allvideo)));
        items.add(new DrawerItem("Folder", getResources().getDrawable(R.drawable.folder)));

        return items;
    }

    /**
     * Gets whether main window drawer is currently open
     */
    public boolean isDrawerOpen() {
        // Returns false before setUp has supplied a DrawerLayout.
        return (drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainer));
    }

    @Override
    public void onItemSelected(int position) {
        selectItem(position);
    }

    /**
     * Changes selected item in the drawer
     */
    public void selectItem(int position) {
        // The steps run in this order: the drawer closes, the Activity hears of the new position,
        // then the highlight moves. drawerList must already exist, so onCreateView has to have
        // run.
        selectedPosition = position;
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(fragmentContainer);
        }
        if (callbacks != null) {
            callbacks.onItemSelected(position);
        }
        // The cast holds because onCreateView always installs a DrawerAdapter.
        DrawerAdapter adapter = (DrawerAdapter) drawerList.getAdapter();
        adapter.setSelectedPosition(position);
    }

    /**
     * Initializes whole drawer layout
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        fragmentContainer = getActivity().findViewById(fragmentId);
        // When the container sits inside an I_ScrimInsetsFrameLayout, the parent is used instead,
        // so opening, closing and the open check act on the outer view.
        if (fragmentContainer.getParent() instanceof I_ScrimInsetsFrameLayout) {
            fragmentContainer = (View) fragmentContainer.getParent();
        }
        this.drawerLayout = drawerLayout;

        drawerToggle = new ActionBarDrawerToggle(getActivity(), this.drawerLayout, toolbar, R.string.drawer_open,
                R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                // The callback can arrive after the fragment is detached, when getActivity would
                // return null; in that case it does nothing.
                if (!isAdded()) {
                    return;
                }

                // Written only on the first open, so the preference is stored once and later
                // launches skip the automatic open.
                if (!userLearnedDrawer) {
                    userLearnedDrawer = true;
                    writePreference(getActivity(), "navigation_drawer_learned", "true");
                }

                // Asks the Activity to rebuild its options menu so it can reflect the drawer
                // state.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!isAdded()) {
                    return;
                }
                getActivity().invalidateOptionsMenu();
            }
        };
        // If the user hasn't 'learned' about the drawer (meaning, explicitly opened it) on application
        // installation, we show open drawer. But we do it only when drawer wasn't already used after an activity
        // recreation.
        if (!userLearnedDrawer && !fromSavedInstanceState) {
            this.drawerLayout.openDrawer(fragmentContainer);
        }

        // syncState is posted so it runs after the pending layout pass, letting the toggle icon
        // match whether the drawer ended up open or closed.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

        // The toggle also serves as the drawer listener, which is how the open and close callbacks
        // above get called.
        this.drawerLayout.setDrawerListener(drawerToggle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host Activity must implement OnDrawerItemSelectedListener; otherwise attaching
            // fails with this exception.
            callbacks = (OnDrawerItemSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Relies on setUp having created the toggle before any configuration change reaches the
        // fragment.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in the flag indicating whether or not the user has demonstrated awareness of the drawer.
        userLearnedDrawer = Boolean.valueOf(readPreference(getActivity(), "navigation_drawer_learned", "false"));

        // Only a recreated fragment has saved state; on a first launch the position stays 0 and
        // fromSavedInstanceState stays false.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
            fromSavedInstanceState = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.i_fragment_navigation_google, container, false);
        drawerList = (RecyclerView) view.findViewById(R.id.drawerList);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        drawerList.setLayoutManager(llm);
        // The menu list never changes after creation, which is what fixed size declares, so
        // RecyclerView can skip relayout on item updates.
        drawerList.setHasFixedSize(true);
        DrawerAdapter adapter = new DrawerAdapter(getMenuItems());
        // The fragment listens to its own adapter, so row clicks arrive in onItemSelected and then
        // selectItem.
        adapter.setListener(this);
        drawerList.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that selectItem stops calling an Activity the fragment has left.
        callbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads back.
        outState.putInt("selected_navigation_drawer_position", selectedPosition);
    }
}
