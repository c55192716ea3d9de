/*
 * Tests the article tile that ModuleArticleFactory builds for a source served by the stub CMS.
 * tile wraps a source id in a WidgetHolder, asks the factory for the widget view and initialises
 * it; waitForTitle then pumps the main looper until the title matches. The refresh tests swap in a
 * server over a temporary folder, where write stores one item whose refreshEnabled flag and
 * refresh time two seconds ahead lead the tile to fetch again. Another test checks that a pending
 * refresh does not keep the tile alive, and one checks that a failed fetch hides the loading view.
 */
package fr.zenberel.modules.article.ui.widget;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import fr.zenberel.modules.article.ModuleArticleFactory;
import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.stubs.CmsServer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleWidgetViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CmsServer server;

    @Before
    public void setUp() throws Exception {
        CacheManager_.getInstance_(RuntimeEnvironment.getApplication()).clear();
        server = new CmsServer(new File("src/test/resources/cms/article")).start();
        ClientConfig.getInstance().rootUrl = server.getRootUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theTileShowsTheFirstItemOfItsSource() throws Exception {
        ArticleWidgetView tile = tile(10);
        waitForTitle(tile, "Town hall");
        assertEquals("Open today", tile.description.getText().toString());
        assertEquals("Town hall", tile.getItem().getData().getName());
    }

    @Test
    public void anItemAskingARefreshInAFewSecondsIsFetchedAgainAndShown() throws Exception {
        File items = serveAnItemAskingARefresh();
        ArticleWidgetView tile = tile(11);
        waitForTitle(tile, "Bus in 2 s");
        // Rewriting the file changes what the server returns, so the tile shows "Next bus" only if
        // it fetches again after the refresh time.
        write(items, "Next bus", false);
        waitForTitle(tile, "Next bus");
    }

    @Test
    public void aRefreshWaitingForItsTimeHoldsTheTileOnlyWeakly() throws Exception {
        serveAnItemAskingARefresh();
        ArticleWidgetView tile = tile(11);
        waitForTitle(tile, "Bus in 2 s");
        // Drops the test's only strong reference, then runs up to 100 rounds of gc, idle and
        // sleep; the reference can clear only if the scheduled refresh holds the tile weakly.
        WeakReference<ArticleWidgetView> removed = new WeakReference<>(tile);
        tile = null;
        for (int i = 0; i < 100 && removed.get() != null; i++) {
            System.gc();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(removed.get());
    }

    /** Serves the temporary folder instead, where source 11's item asks a refresh in 2 s. */
    private File serveAnItemAskingARefresh() throws Exception {
        // The file sits at the path the tile requests for source 11 under the new server's root.
        File items = new File(folder.getRoot(), "modulearticle/genericitems/11.json");
        items.getParentFile().mkdirs();
        write(items, "Bus in 2 s", true);
        // The fixture server is stopped first, then the root URL is pointed at the folder's server
        // before any tile is built.
        server.stop();
        server = new CmsServer(folder.getRoot()).start();
        ClientConfig.getInstance().rootUrl = server.getRootUrl();
        return items;
    }

    @Test
    public void aFailedFetchEndsTheLoadingState() throws Exception {
        // Stopped before the tile exists, so its very first fetch fails.
        server.stop();
        ArticleWidgetView tile = tile(10);
        // the loading shows once the fetch starts, then goes with its failure
        for (int i = 0; i < 250 && tile.loading.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (int i = 0; i < 250 && tile.loading.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(View.GONE, tile.loading.getVisibility());
    }

    /** The source's item, refreshed two seconds from now when asked. */
    private static void write(File file, String title, boolean refresh) throws Exception {
        // Epoch seconds plus two; for example, 1000000123 ms gives 1000000 + 2 = 1000002.
        long refreshTime = System.currentTimeMillis() / 1000 + 2;
        // A one-item JSON array; the title is inserted without escaping, so titles must not
        // contain quotes or backslashes.
        Files.write(file.toPath(), ("[{\"id\": \"1\", \"title\": \"" + title + "\", \"refreshEnabled\": " + refresh
                + ", \"estimatedRefreshTime\": " + refreshTime + "}]").getBytes(StandardCharsets.UTF_8));
    }

    private static ArticleWidgetView tile(long sourceId) throws Exception {
        Source source = CustomJacksonHttpMessageConverter.createObjectMapper()
                .readValue("{\"id\": " + sourceId + ", \"module\": \"article\"}", Source.class);
        WidgetHolder holder = new WidgetHolder(1, "News", source, 1, true, new TileView());
        BaseWidgetView view = new ModuleArticleFactory().buildWidgetView(holder, new FrameLayout(RuntimeEnvironment.getApplication()));
        // An article source must produce an ArticleWidgetView, or the cast below would fail.
        assertTrue(view instanceof ArticleWidgetView);
        // init starts the tile's first load.
        view.init(holder);
        return (ArticleWidgetView) view;
    }

    private static void waitForTitle(ArticleWidgetView tile, String title) throws Exception {
        // Same polling as elsewhere, up to about 30 s, followed by an assertion so that a title
        // that never arrives fails the test.
        for (int i = 0; i < 1500 && !title.equals(tile.title.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(title, tile.title.getText().toString());
    }
}
