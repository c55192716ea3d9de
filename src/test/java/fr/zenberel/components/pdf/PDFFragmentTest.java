/*
 * Runs the PDF screen under Robolectric against a local stub CMS server that serves the article
 * fixtures, opening items through Config's UI factories inside the shared HostActivity. Before
 * building the activity, each test clears the cache and points ClientConfig's root URL at a
 * freshly started server, so no earlier response can satisfy a fetch. The helpers pump the main
 * looper in a sleep loop because fetches finish off the main thread and only post their results
 * back to it.
 */
package fr.zenberel.components.pdf;

import android.os.Looper;
import android.view.View;

import fr.zenberel.modules.article.ui.ArticleFragmentTest.HostActivity;
import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.DynamicType;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.stubs.CmsServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PDFFragmentTest {

    private CmsServer server;
    private HostActivity activity;

    @Before
    public void setUp() throws Exception {
        // Cleared first so cached responses from another test cannot hide what this server
        // returns.
        CacheManager_.getInstance_(RuntimeEnvironment.getApplication()).clear();
        server = new CmsServer(new File("src/test/resources/cms/article")).start();
        // Must be set before the activity is built, so every request made during setup reaches
        // this server.
        ClientConfig.getInstance().rootUrl = server.getRootUrl();
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPdfItemOpensItsDocument() throws Exception {
        // as a list gives it: with its name
        View view = open(CustomJacksonHttpMessageConverter.createObjectMapper()
                .readValue("{\"id\": 200, \"type\": \"PDF\", \"name\": \"Town guide\"}", BaseItem.class));
        // The PDF screen has its own loading layout, separate from the loading view that open has
        // already waited on.
        waitUntilGone(view, R.id.loading_layout);
        assertEquals(View.VISIBLE, view.findViewById(R.id.pdf_container).getVisibility());
        // The title comes from the name in the parsed JSON item, not from a fetched article.
        assertEquals("Town guide", activity.getTitle().toString());
    }

    @Test
    public void aMissingArticleShowsTheErrorAndRetries() throws Exception {
        // The test relies on item 404 failing to load from the stub server, so the error view
        // shows and the PDF container stays gone.
        View view = open(BaseItem.get(404, DynamicType.PDF));
        assertEquals(View.VISIBLE, view.findViewById(R.id.error).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.pdf_container).getVisibility());

        // Retry must show the loading view at once, before any idling; once it clears, the load
        // fails again and the error view returns.
        view.findViewById(R.id.retry_button).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.loading).getVisibility());
        waitUntilGone(view, R.id.loading);
        assertEquals(View.VISIBLE, view.findViewById(R.id.error).getVisibility());
    }

    /**
     * Opens the PDF item as the program does (through the factories) and waits for the article.
     */
    private View open(BaseItem item) throws InterruptedException {
        // The factory builds the UI for the item, and showUi places it in the host's container.
        Config.showUi(activity, Config.getInstance().getDataModelUi(activity, item, false, null));
        // Idling commits the fragment transaction, so findFragmentById below finds the fragment
        // with its view.
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        waitUntilGone(view, R.id.loading);
        return view;
    }

    private static void waitUntilGone(View view, int id) throws InterruptedException {
        // Polls up to 1500 times with 20 ms sleeps, about 30 s, and stops as soon as the view is
        // no longer VISIBLE. It does not fail on timeout, so the caller's assertions report a view
        // that never went.
        for (int i = 0; i < 1500 && view.findViewById(id).getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs callbacks posted after the final visibility check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
