/*
 * Tests ConfigLoaderManager, which downloads the app configuration from a stub CMS server serving
 * src/test/resources/cms/common, chooses the app id to load, and falls back on a stored copy when
 * the server is down. setUp initialises Hawk without encryption and points ClientConfig at the
 * server. tearDown stops the server, resets the static temporary id and installs a new Config, so
 * tests do not see each other's state. load blocks until one of the two callbacks fires and
 * returns whether it was the success callback.
 */
package fr.zenberel.modules.common.config;

import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

import fr.zenberel.modules.common.dashboard.DashboardConfiguration;
import fr.zenberel.modules.common.dashboard.data.DashboardCustomization;
import fr.zenberel.modules.common.menu.MenuModuleHolder;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.stubs.CmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderManagerTest {

    private CmsServer server;

    @Before
    public void setUp() throws Exception {
        Hawk.init(RuntimeEnvironment.getApplication()).setEncryption(new NoEncryption()).build();
        server = new CmsServer(new File("src/test/resources/cms/common")).start();
        // Every request the manager makes reads its root URL from this ClientConfig singleton, so
        // all requests go to the stub.
        ClientConfig.getInstance().rootUrl = server.getRootUrl();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // temporaryAppId is a private static, so it is set back to null by reflection; otherwise a
        // temporary id from one test would win the choice of id in the next.
        Field temporary = ConfigLoaderManager.class.getDeclaredField("temporaryAppId");
        temporary.setAccessible(true);
        temporary.set(null, null);
        Config.setInstance(new Config());
    }

    /** Loads (appId null: the id the manager picks) and says whether the configuration loaded. */
    private static boolean load(Integer appId) throws InterruptedException {
        // A one-element array, so the anonymous callback can write the result back.
        final boolean[] loaded = new boolean[1];
        final CountDownLatch done = new CountDownLatch(1);
        ConfigLoaderManager.OnConfigurationLoaded callback = new ConfigLoaderManager.OnConfigurationLoaded() {
            @Override
            public void onConfigurationLoaded() {
                loaded[0] = true;
                done.countDown();
            }

            @Override
            public void onConfigurationError() {
                // The error callback releases the latch without setting loaded, so load returns
                // false.
                done.countDown();
            }
        };
        ConfigLoaderManager manager = new ConfigLoaderManager(RuntimeEnvironment.getApplication());
        if (appId == null) {
            manager.loadConfigurationOrTryDownload(callback);
        } else {
            manager.loadConfigurationOrTryDownload(appId, callback);
        }
        // Waits at most 30 s; if neither callback fires, the test fails instead of hanging.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        return loaded[0];
    }

    @Test
    public void theDefaultConfigurationLoadsFromTheServer() throws Exception {
        assertTrue(load(null));

        Config config = Config.getInstance();
        // With no id chosen, app 1 is loaded.
        assertEquals(1, config.getId());
        assertTrue(config.getAppConfig().isFavoriteSupport());
        assertEquals("Winter", config.getVersions().get(1).name);

        // the entry of an unknown source is left out; entries and widgets share their Source
        List<MenuModuleHolder> menu = config.getMenu();
        assertEquals(2, menu.size());
        assertEquals("News", menu.get(0).getTitle());
        assertFalse(menu.get(1).isVisible());
        // Values of a menu entry's Source come from the downloaded configuration, e.g. article
        // 100.
        assertEquals(100L, menu.get(0).getSource().getLong("article", 0L));

        DashboardConfiguration dashboard = config.getDashboard(4);
        // Looking up dashboard 4 gives the same object that heads the list, not a copy.
        assertSame(dashboard, config.getDashboards().get(0));
        assertEquals(DashboardCustomization.EDIT, dashboard.customization);
        WidgetHolder first = dashboard.getWidgetHolders().get(0);
        WidgetHolder second = dashboard.getWidgetHolders().get(1);
        assertSame(menu.get(0).getSource(), first.getSource());
        assertSame(first.getSource(), second.getSource());
        // Each widget keeps its own tile reference even though the two share one Source.
        assertEquals(21L, first.getTileReference());
        assertEquals(2L, second.getTileReference());
        assertEquals(3, first.getTileView().getWidth());
        assertNotEquals(0, first.getTileView().getLayoutId());
    }

    @Test
    public void theIdLoadedIsTheTemporaryThenTheForcedThenTheFirstSelectedApp() throws Exception {
        ConfigLoaderManager.setSelectedApps(Arrays.asList(7, 3));
        assertEquals(Arrays.asList(7, 3), ConfigLoaderManager.getSelectedAppIds());
        assertTrue(load(null));
        // With no forced or temporary id, the first of the selected apps, 7, is loaded.
        assertEquals(7, Config.getInstance().getId());

        ConfigLoaderManager.forceAppId(3);
        assertTrue(load(null));
        // A forced id takes precedence over the selected list.
        assertEquals(3, Config.getInstance().getId());

        ConfigLoaderManager.temporaryForceAppId(7);
        assertTrue(load(null));
        // A temporary id takes precedence over the forced one.
        assertEquals(7, Config.getInstance().getId());
    }

    @Test
    public void withTheServerDownTheStoredCopyIsUsedElseAnError() throws Exception {
        // Loading 7 while the server is up leaves a stored copy of it.
        assertTrue(load(7));
        server.stop();
        // A new Config means the id seen next must come from the stored copy, not from memory.
        Config.setInstance(new Config());

        assertTrue(load(7));
        assertEquals(7, Config.getInstance().getId());

        // No copy of app 3 was stored by this test's loads, so the error callback fires and the
        // Config in place still holds app 7.
        assertFalse(load(3));
        assertEquals(7, Config.getInstance().getId());
    }
}
