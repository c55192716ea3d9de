/*
 * Tests the app switch row at the top of MainActivity's menu list, using the stub CMS fixtures.
 * The row holds a nested RecyclerView of tiles: first an add tile, then the selected apps, and the
 * current app's image is framed by a background. One test seeds the manager's cache and the
 * selection directly, switches apps with a tile tap, then removes an app in edit mode. The other
 * reaches a new selection through the add tile and the list screen. Both poll with
 * AppSwitchActivityTest.waitFor, because the menu and the configuration load asynchronously.
 */
package fr.zenberel.modules.appswitch.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import fr.zenberel.modules.appswitch.R;
import fr.zenberel.modules.appswitch.core.AppSwitchManager_;
import fr.zenberel.modules.appswitch.core.model.AppVersion;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.menu.MainActivity;
import fr.zenberel.stubs.CmsServer;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static fr.zenberel.modules.appswitch.ui.AppSwitchActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AppSwitchMenuTest {

    private CmsServer server;

    @Before
    public void setUp() throws Exception {
        server = new CmsServer(new File("src/test/resources/cms/appswitch")).start();
        ClientConfig.getInstance().rootUrl = server.getRootUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The tile comes from the row holder's nested list; its position must be laid out, or the
     * holder is null.
     */
    private static View tile(AppSwitchMenu row, int position) {
        RecyclerView tiles = row.itemView.findViewById(R.id.recyclerView);
        return tiles.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(AppSwitchMenu row, int position) {
        return ((TextView) tile(row, position).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void menuRowSwitchesAppsAndRemovesOneInEditMode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the app list is cached as after a visit to the list
        final AppSwitchManager_ manager = AppSwitchManager_.getInstance_(context);
        // Source 5 and the selected ids 101 and 102 are set before the fetch, so the manager can
        // match the selection against the downloaded list.
        manager.setSourceId(5);
        ConfigLoaderManager.setSelectedApps(Arrays.asList(101, 102));
        // The callback does nothing, because only the caching side effect matters here; the
        // waitFor below checks the manager instead.
        manager.getConfiguration(CacheStrategy.ASYNC_IF_NEEDED, new CacheManager.CacheCallback<List<AppVersion>>() {
            @Override
            public void onDataRetrieved(@NonNull List<AppVersion> data, boolean fromCache, Exception e) {
            }

            @Override
            public void onDataNotRetrieved(Exception e) {
            }
        });
        // Two selected apps resolved means the list has arrived and both ids matched entries in
        // it.
        waitFor(() -> manager.getSelectedApps().size() == 2);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView menu = activity.findViewById(R.id.menu_list);
        // MainActivity makes the first selected id, 101, the current app; the row must also be
        // bound at position 0 before it is read.
        waitFor(() -> Config.getInstance().getId() == 101 && menu.findViewHolderForAdapterPosition(0) instanceof AppSwitchMenu);
        AppSwitchMenu row = (AppSwitchMenu) menu.findViewHolderForAdapterPosition(0);
        // the add tile, the current app framed, the other app
        assertEquals(activity.getString(R.string.lp_appswitch_add_city), name(row, 0));
        assertEquals("Annecy", name(row, 1));
        // A framed tile has a non-null image background; an unframed one has none.
        assertNotNull(tile(row, 1).findViewById(R.id.image).getBackground());
        assertEquals("Chamonix", name(row, 2));
        assertNull(tile(row, 2).findViewById(R.id.image).getBackground());

        // Tapping Chamonix's tile makes 102 the current app.
        tile(row, 2).performClick();
        waitFor(() -> Config.getInstance().getId() == 102);

        // Fetched again because the switch rebinds the menu, which can leave the earlier holder
        // stale.
        row = (AppSwitchMenu) menu.findViewHolderForAdapterPosition(0);
        TextView edit = row.itemView.findViewById(R.id.edit);
        edit.performClick();
        ShadowLooper.idleMainLooper();
        // Edit mode turns the button to the terminate text; Annecy is now at position 2 because
        // the current app, Chamonix, takes position 1.
        assertEquals(activity.getString(R.string.lp_appswitch_terminate), edit.getText().toString());
        assertEquals("Annecy", name(row, 2));
        // Closing Annecy leaves only 102 selected; with one app left, the edit button is hidden
        // and the row holds the add tile plus that app.
        tile(row, 2).findViewById(R.id.close).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList(102), ConfigLoaderManager.getSelectedAppIds());
        assertEquals(View.GONE, edit.getVisibility());
        assertEquals(2, ((RecyclerView) row.itemView.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void theRowFramesTheAppChosenThroughTheList() throws Exception {
        // Only 101 is selected at start, so the row begins with the add tile and Annecy.
        ConfigLoaderManager.setSelectedApps(Collections.singletonList(101));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView menu = activity.findViewById(R.id.menu_list);
        waitFor(() -> Config.getInstance().getId() == 101 && menu.findViewHolderForAdapterPosition(0) instanceof AppSwitchMenu);

        // the add tile opens the list, where Chamonix is chosen and validated
        tile((AppSwitchMenu) menu.findViewHolderForAdapterPosition(0), 0).performClick();
        ShadowLooper.idleMainLooper();
        // The add tile has put the list screen into the same activity's container, in place of the
        // menu's screen.
        final AppSwitchFragment list = (AppSwitchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        final RecyclerView apps = list.getView().findViewById(R.id.recyclerView);
        waitFor(() -> apps.getAdapter().getItemCount() == 4);
        list.search.setText("Chamonix");
        ShadowLooper.idleMainLooper();
        apps.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.validate.performClick();

        // Three tiles means the add tile, Chamonix and Annecy, once the menu is rebuilt for 102.
        waitFor(() -> Config.getInstance().getId() == 102 && menu.findViewHolderForAdapterPosition(0) instanceof AppSwitchMenu
                && ((RecyclerView) menu.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 3);
        AppSwitchMenu row = (AppSwitchMenu) menu.findViewHolderForAdapterPosition(0);
        // The newly chosen app takes position 1 and is framed; Annecy moves to position 2,
        // unframed.
        assertEquals("Chamonix", name(row, 1));
        assertNotNull(tile(row, 1).findViewById(R.id.image).getBackground());
        assertNull(tile(row, 2).findViewById(R.id.image).getBackground());
    }
}
