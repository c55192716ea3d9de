/*
 * Runs MainActivity under Robolectric against a stub CMS server to test the dashboard: how tiles
 * look and what clicking them opens, adding and removing tiles in edit mode, drag reordering in
 * move mode, and that each change survives an activity restart and is posted to the server once.
 * start picks a resource set, open builds the activity and waits until DashboardFragment's grid
 * has bound every item, and restart destroys and reopens it. Server work runs on real threads
 * while the main looper is paused, so idle both advances the looper and sleeps, and waitFor polls
 * a condition.
 */
package fr.zenberel.modules.common.dashboard;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.menu.MainActivity;
import fr.zenberel.modules.practicalinfos.ui.InfosTimeAndAccessFragment;
import fr.zenberel.stubs.CmsServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {

    /**
     * The path on which the stub server records the customisation the dashboard posts.
     */
    private static final String POSTS = "/dashboard/customization";

    private CmsServer server;
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            // idleFor runs main looper tasks due within 50 ms, and the sleep gives background
            // threads real time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 1500 rounds of 50 ms of looper time plus 20 ms of sleep, stopping as soon as the
        // condition holds.
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            idle(1);
        }
        // Checked once more so a timeout fails with a message rather than passing silently.
        assertTrue("condition not met in time", condition.call());
    }

    private RecyclerView start(String set) throws Exception {
        // The set name picks a folder under src/test/resources/cms/dashboard, e.g. edit or move.
        server = new CmsServer(new File("src/test/resources/cms/dashboard/" + set)).start();
        ClientConfig.getInstance().rootUrl = server.getRootUrl();
        return open();
    }

    private RecyclerView restart() throws Exception {
        // The whole lifecycle is torn down, so the reopened activity must take the dashboard from
        // stored state, not from the old fragment.
        controller.pause().stop().destroy();
        return open();
    }

    private RecyclerView open() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        final RecyclerView[] grid = new RecyclerView[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment screen = controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
                if (screen instanceof DashboardFragment && screen.getView() != null) {
                    grid[0] = screen.getView().findViewById(R.id.dashboard_recycler);
                    // Waiting until every adapter item has a child means
                    // findViewHolderForAdapterPosition finds a holder for each position in the
                    // tests.
                    return grid[0].getChildCount() > 0 && grid[0].getChildCount() == grid[0].getAdapter().getItemCount();
                }
                return false;
            }
        });
        return grid[0];
    }

    private static DashboardFragment.TileHolder tile(RecyclerView grid, int position) {
        return (DashboardFragment.TileHolder) grid.findViewHolderForAdapterPosition(position);
    }

    private static List<String> titles(RecyclerView grid) throws InterruptedException {
        // Idles first so the grid has rebound after the last change before titles are read.
        idle(1);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            titles.add(tile(grid, i).widgetView.getWidgetHolder().getTitle());
        }
        return titles;
    }

    private void waitForPosts(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getPosts(POSTS).size() >= count;
            }
        });
        // Waits for at least count posts and then requires exactly count, so a surplus post fails.
        assertEquals(count, server.getPosts(POSTS).size());
    }

    @Test
    public void tilesShowTheirLookAndOpenTheirModule() throws Exception {
        RecyclerView grid = start("edit");
        assertEquals(Arrays.asList("Services", "Hours"), titles(grid));

        DashboardFragment.TileHolder services = tile(grid, 0);
        assertEquals("Services", services.widgetView.name.getText().toString());
        assertEquals(0xFFFFFFFF, services.widgetView.name.getCurrentTextColor());
        assertEquals(0xFF1565C0, ((ColorDrawable) services.widgetView.itemView.getBackground()).getColor());
        assertEquals(Gravity.CENTER_HORIZONTAL, services.widgetView.name.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        // The Services tile spans 6 grid columns, against 12 for Hours below.
        assertEquals(6, ((GridLayoutManager.LayoutParams) services.itemView.getLayoutParams()).getSpanSize());

        // TEXTBOX: the configuration's layout replaces the shipped one
        DashboardFragment.TileHolder hours = tile(grid, 1);
        assertEquals(0xFFFFEB3B, hours.widgetView.name.getCurrentTextColor());
        assertEquals(0xFF2E7D32, ((ColorDrawable) hours.widgetView.itemView.getBackground()).getColor());
        assertEquals(Gravity.RIGHT, hours.widgetView.name.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(12, ((GridLayoutManager.LayoutParams) hours.itemView.getLayoutParams()).getSpanSize());

        hours.widgetView.itemView.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Clicking the Hours tile opens its module's screen in the container.
                return controller.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof InfosTimeAndAccessFragment;
            }
        });
    }

    @Test
    public void editAddAndRemoveAreKeptAndSentOncePerChange() throws Exception {
        RecyclerView grid = start("edit");
        // One post exists after the first load; the remove and the add below lead to only one more
        // by the time the dashboard is reopened.
        waitForPosts(1);
        // The Hours tile shows no remove button, unlike Services, which is removed next.
        assertEquals(View.GONE, tile(grid, 1).remove.getVisibility());

        tile(grid, 0).remove.performClick();
        assertEquals(Arrays.asList("Hours"), titles(grid));

        View add = controller.get().findViewById(R.id.dashboard_add);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The add dialog offers two tiles, the second being Numbers.
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        assertEquals("Numbers", dialog.getListView().getAdapter().getItem(1));
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("Hours", "Numbers"), titles(grid));

        grid = restart();
        assertEquals(Arrays.asList("Hours", "Numbers"), titles(grid));
        waitForPosts(2);
        String sent = server.getPosts(POSTS).get(1);
        // The second post holds the added tile's reference 3 and no longer the removed one's 1.
        assertTrue(sent, sent.contains("\"tileReference\":3") && !sent.contains("\"tileReference\":1"));

        // no change, nothing sent
        restart();
        // About 20 rounds give a stray post time to arrive before the count is checked.
        idle(20);
        assertEquals(2, server.getPosts(POSTS).size());
    }

    @Test
    public void moveReordersOnlyAndTheOrderIsKept() throws Exception {
        RecyclerView grid = start("move");
        assertEquals(Arrays.asList("Services", "Hours", "Numbers"), titles(grid));
        // In move mode both the add button and the remove buttons are hidden.
        assertEquals(View.GONE, controller.get().findViewById(R.id.dashboard_add).getVisibility());
        assertEquals(View.GONE, tile(grid, 0).remove.getVisibility());

        DashboardFragment fragment = (DashboardFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
        // Calls the fragment's drag callback directly, onMove and then clearView, as at the end of
        // a drag.
        DashboardFragment.DragCallback drag = fragment.new DragCallback();
        RecyclerView.ViewHolder dragged = tile(grid, 0);
        // Moving the first tile onto position 2 shifts the other two up one place.
        drag.onMove(grid, dragged, tile(grid, 2));
        drag.clearView(grid, dragged);
        assertEquals(Arrays.asList("Hours", "Numbers", "Services"), titles(grid));

        grid = restart();
        assertEquals(Arrays.asList("Hours", "Numbers", "Services"), titles(grid));
    }
}
