/*
 * Checks the super module, whose screen lists tiles that each open another module's source. Each
 * test writes a config.json into a temporary folder that the stub CMS serves, and loads that
 * configuration through ConfigLoaderManager. It then shows source 20 from the loaded Config in a
 * host activity. One test taps a tile and checks the opened fragment and its arguments; the other
 * rewrites the file, triggers a refresh and polls until the list shows the reloaded tiles.
 */
package fr.zenberel.modules.supermodule;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.ui.TestHostActivity;
import fr.zenberel.modules.socialplus.ui.SocialPlusNetworksFragment_;
import fr.zenberel.modules.supermodule.ui.ModuleSuperListFragment_;
import fr.zenberel.stubs.CmsServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SuperModuleTest {

    /**
     * The temporary folder is the stub server's root, so each test serves a fresh config.json and
     * the file can be changed during a test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CmsServer server;
    private TestHostActivity activity;

    @Before
    public void setUp() throws Exception {
        writeConfiguration("{\"title\":\"News\",\"source\":21},{\"title\":\"Events\",\"source\":22}");
        server = new CmsServer(folder.getRoot()).start();
        ClientConfig.getInstance().rootUrl = server.getRootUrl();
        // Only the success callback counts down; on error the latch never opens and the 30-second
        // assertion fails.
        final CountDownLatch latch = new CountDownLatch(1);
        // App id 0 matches the id written in config.json.
        new ConfigLoaderManager(RuntimeEnvironment.getApplication()).loadConfigurationOrTryDownload(0, new ConfigLoaderManager.OnConfigurationLoaded() {
            @Override
            public void onConfigurationLoaded() {
                latch.countDown();
            }

            @Override
            public void onConfigurationError() {
            }
        });
        assertTrue(latch.await(30, TimeUnit.SECONDS));
        activity = Robolectric.buildActivity(TestHostActivity.class).setup().get();
        // Source 20 is the supermodule source; its factory builds the tile list with "More" as its
        // title.
        Source source = Config.getInstance().getSource(20);
        activity.startFragment(source.getFactory().buildModuleFragmentBuilder(activity, source, "More"));
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsItsModulesAndOpensTheTappedOne() {
        ListView list = current().getView().findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Events", title(list, 1));

        // The tap on position 1 goes through the list's item-click listener with id 1, as a real
        // tap on the second row would.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idle();
        assertTrue(current() instanceof SocialPlusNetworksFragment_);
        // The tapped tile passes its source, 22, and its title on as fragment arguments.
        assertEquals(22L, current().getArguments().getLong("sourceIdArg"));
        assertEquals("Events", current().getArguments().getString("moduleTitleArg"));
    }

    @Test
    public void aRefreshShowsTheReloadedModules() throws Exception {
        // The rewritten file adds a third tile, so the new count proves the refresh reloaded the
        // configuration from the server.
        writeConfiguration("{\"title\":\"News\",\"source\":21},{\"title\":\"Events\",\"source\":22},{\"title\":\"Social\",\"source\":21}");
        ModuleSuperListFragment_ fragment = (ModuleSuperListFragment_) current();
        fragment.onRefresh();
        ListView list = fragment.getView().findViewById(R.id.listView);
        long end = System.currentTimeMillis() + 30000;
        // Polls until the adapter holds three tiles or 30 seconds have passed; the assertions
        // below then report any failure.
        while (list.getAdapter().getCount() < 3 && System.currentTimeMillis() < end) {
            SystemClock.sleep(10);
            idle();
        }
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Social", title(list, 2));
    }

    private void writeConfiguration(String tiles) throws Exception {
        // Source 20 is the supermodule listing the given tiles; sources 21 and 22 are the social
        // modules the tiles point to, and a tile may reuse a source.
        String config = "{\"id\":0,\"sources\":["
                + "{\"id\":20,\"module\":\"supermodule\",\"params\":{\"moduleItems\":[" + tiles + "]}},"
                + "{\"id\":21,\"module\":\"socialplus\"},{\"id\":22,\"module\":\"socialplus\"}]}";
        Files.write(new File(folder.getRoot(), "config.json").toPath(), config.getBytes(StandardCharsets.UTF_8));
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String title(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.title)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
