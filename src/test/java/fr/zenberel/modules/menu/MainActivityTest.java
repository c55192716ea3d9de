/*
 * Starts MainActivity under Robolectric against stub CMS servers serving different content
 * folders. It checks three outcomes: a menu of modules, a hand-off to the app switch screen, and
 * an error view when the server cannot be reached. Each test starts its own server in the test
 * body and keeps it in the field for tearDown to stop. waitFor is the shared polling helper that
 * pumps the main looper until a condition holds.
 */
package fr.zenberel.modules.menu;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import fr.zenberel.modules.appswitch.ui.AppSwitchActivity_;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.common.dashboard.DashboardFragment;
import fr.zenberel.modules.practicalinfos.ui.InfosFragment;
import fr.zenberel.modules.settings.ui.SettingsFragment;
import fr.zenberel.stubs.CmsServer;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private CmsServer server;

    @After
    public void tearDown() {
        // The server-down test stops its server itself and clears the field, so there may be
        // nothing left to stop.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Polls up to 1500 rounds, each advancing the looper by 50 ms and sleeping 20 ms of real time,
     * which is about 30 s of sleep. It ends with a plain idle and a final check, so a condition
     * never met fails with the message.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.call());
    }

    @Test
    public void menuShowsEntriesAndOpensTheTappedModule() throws Exception {
        server = new CmsServer(new File("src/test/resources/cms/start")).start();
        ClientConfig.getInstance().rootUrl = server.getRootUrl();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView menu = activity.findViewById(R.id.menu_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for exactly three entries, then checks their labels in list order.
                return menu.getChildCount() == 3;
            }
        });
        assertEquals("Agenda", ((TextView) menu.getChildAt(0)).getText().toString());
        assertEquals("Practical info", ((TextView) menu.getChildAt(1)).getText().toString());
        assertEquals("Settings", ((TextView) menu.getChildAt(2)).getText().toString());

        // Tapping Practical info must put an InfosFragment in the container.
        menu.getChildAt(1).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.container);
                return screen instanceof InfosFragment;
            }
        });

        // The menu stays reachable after the first switch, and its third entry opens Settings.
        menu.getChildAt(2).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.container);
                return screen instanceof SettingsFragment;
            }
        });
    }

    @Test
    public void appSwitchOpensFirstUntilAnAppIsChosen() throws Exception {
        server = new CmsServer(new File("src/test/resources/cms/startswitch")).start();
        ClientConfig.getInstance().rootUrl = server.getRootUrl();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With this content, the launcher finishes itself instead of showing a screen.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppSwitchActivity_.class.getName(), next.getComponent().getClassName());
        // The source id travels as a long extra; 0 is returned when the extra is absent.
        assertEquals(5L, next.getLongExtra(AppSwitchActivity_.SOURCE_ID_EXTRA, 0));

        // Once an app is selected, a newly built launcher shows the dashboard and stays open.
        ConfigLoaderManager.setSelectedApps(Collections.singletonList(101));
        final MainActivity chosen = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chosen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DashboardFragment;
            }
        });
        assertFalse(chosen.isFinishing());
    }

    @Test
    public void serverDownShowsTheConfigurationError() throws Exception {
        server = new CmsServer(new File("src/test/resources/cms/start")).start();
        ClientConfig.getInstance().rootUrl = server.getRootUrl();
        // Stopping at once leaves rootUrl naming a server that no longer answers. The field is
        // cleared so tearDown does not stop it twice.
        server.stop();
        server = null;
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The configuration error view becomes visible once loading fails.
                return activity.findViewById(R.id.menu_config_error).getVisibility() == View.VISIBLE;
            }
        });
    }
}
