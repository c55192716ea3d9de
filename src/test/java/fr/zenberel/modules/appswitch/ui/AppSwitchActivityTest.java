/*
 * Drives the app switch screen, a searchable list of four apps from the stub CMS fixtures, through
 * search, back, location ordering, selection and validation. Each test calls startList, which
 * builds AppSwitchActivity_ for source 5 with a title override and waits for all four items, then
 * acts on the fragment's views and on row holders. Validating loads the last chosen app's
 * configuration; the activity then finishes and starts MainActivity, or shows a no-network toast
 * when the server is down. The tests read ConfigLoaderManager's selected ids and Config's current
 * id after the clicks.
 */
package fr.zenberel.modules.appswitch.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import fr.zenberel.modules.appswitch.R;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.menu.MainActivity;
import fr.zenberel.stubs.CmsServer;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppSwitchActivityTest {

    private CmsServer server;
    private ActivityController<AppSwitchActivity_> controller;
    private AppSwitchActivity_ activity;
    private AppSwitchFragment fragment;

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
     * Also used by AppSwitchMenuTest. Polls the condition up to 1500 times with 50 ms sleeps,
     * idling the main looper between checks, then asserts it, so a condition still false after
     * about 75 s fails the test.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.call());
    }

    private void startList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The intent extras set the source whose apps are listed and the title the screen shows.
        Intent intent = AppSwitchActivity_.intent(context).sourceId(5L).overidedTitle("Cities").get();
        controller = Robolectric.buildActivity(AppSwitchActivity_.class, intent).setup();
        activity = controller.get();
        // Read right after setup, so the fragment must be added to the container while the
        // activity is created.
        fragment = (AppSwitchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Four is the full unfiltered count, and the row positions used by the tests assume this
        // load has finished.
        waitFor(() -> list().getAdapter().getItemCount() == 4);
    }

    private RecyclerView list() {
        return fragment.getView().findViewById(R.id.recyclerView);
    }

    private View item(int position) {
        // findViewHolderForAdapterPosition gives null for a position not laid out, so an unlaid
        // position throws here.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private TextView row(int position, int id) {
        return item(position).findViewById(id);
    }

    @Test
    public void listIsFilteredBySearchAndBackClearsTheSearchFirst() throws Exception {
        startList();
        // no location permission: the prompt instead of the list
        assertEquals(View.VISIBLE, fragment.permissions.getVisibility());
        assertEquals(View.GONE, fragment.data.getVisibility());

        // The lower-case "anne" matches Annecy and Annemasse, so the filter ignores case; while a
        // search is active, the data view shows even without the permission.
        fragment.search.setText("anne");
        ShadowLooper.idleMainLooper();
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("Annecy", row(0, R.id.name).getText().toString());
        assertEquals("Annemasse", row(1, R.id.name).getText().toString());
        assertEquals(View.VISIBLE, fragment.data.getVisibility());

        // The first back press clears the search and restores the four rows and the prompt; it
        // does not finish the activity.
        activity.onBackPressed();
        assertEquals("", fragment.search.getText().toString());
        assertEquals(4, list().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, fragment.permissions.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void nearestFirstThenTwoSelectedAndValidateLoadsTheLastOne() throws Exception {
        // The permission and a GPS fix at 46.1, 6.7 are set before startList, so the first load is
        // already ordered by distance from that point.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager system = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location user = new Location(LocationManager.GPS_PROVIDER);
        user.setLatitude(46.1);
        user.setLongitude(6.7);
        shadowOf(system).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(system).simulateLocation(user);
        startList();

        assertEquals(View.VISIBLE, fragment.data.getVisibility());
        assertEquals("Chamonix", row(0, R.id.name).getText().toString());
        assertEquals("Annemasse", row(1, R.id.name).getText().toString());
        assertEquals("Grenoble", row(3, R.id.name).getText().toString());
        // Once a location is known, rows carry a non-empty distance text.
        assertTrue(row(1, R.id.distance).getText().length() > 0);

        // Annemasse at position 1 is chosen, then Chamonix at 0; the ids are stored in click
        // order, 104 then 102.
        item(1).performClick();
        ShadowLooper.idleMainLooper();
        item(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(104, 102), ConfigLoaderManager.getSelectedAppIds());
        // After the second click Chamonix is back at position 0 with the "added" text, and
        // unchosen row 2 keeps the "choose" text.
        assertEquals(activity.getString(R.string.lp_app_switch_added), row(0, R.id.button).getText().toString());
        assertEquals(activity.getString(R.string.lp_app_switch_chose), row(2, R.id.button).getText().toString());

        // Validating loads the last id stored, 102, then finishes and starts MainActivity.
        fragment.validate.performClick();
        waitFor(() -> activity.isFinishing());
        assertEquals(102, Config.getInstance().getId());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theChosenAppStillLoadsWhenTheScreenIsRecreatedMeanwhile() throws Exception {
        startList();
        fragment.search.setText("Chamonix");
        ShadowLooper.idleMainLooper();
        item(0).performClick();
        fragment.validate.performClick();
        // The screen is recreated while the chosen app loads; the load must still complete, and
        // the new activity finishes with app 102 configured.
        activity = controller.recreate().get();
        waitFor(() -> activity.isFinishing());
        assertEquals(102, Config.getInstance().getId());
    }

    @Test
    public void withoutNetworkTheChosenAppShowsTheError() throws Exception {
        startList();
        fragment.search.setText("Grenoble");
        ShadowLooper.idleMainLooper();
        item(0).performClick();
        // The server stops after the choice but before validation, so only the configuration fetch
        // fails.
        server.stop();

        fragment.validate.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.lp_common_no_network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // On failure the activity stays open, with the list fragment still in the container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AppSwitchFragment);
    }
}
