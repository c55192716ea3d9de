/*
 * Exercises the favourites list screen and the favourites module factory inside a TestHostActivity
 * under Robolectric. Favourites are written straight through FavoriteUserPreferenceManager, using
 * articles parsed from JSON by the app's own object mapper. show then places the list fragment in
 * the activity's container, and current reads back whatever fragment sits there. The last test
 * instead loads configurations from a stub CMS server to see whether the factory returns a
 * fragment builder.
 */
package fr.zenberel.modules.favourites;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import fr.zenberel.modules.article.ui.ArticleFragment_;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.ui.TestHostActivity;
import fr.zenberel.modules.favourites.core.FavoriteUserPreferenceManager;
import fr.zenberel.modules.favourites.ui.FavoriteListFragment_;
import fr.zenberel.stubs.CmsServer;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private Context context;
    /**
     * Kept so tests can pause and resume the activity and reach its fragment manager.
     */
    private ActivityController<TestHostActivity> controller;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // A cleared cache keeps an earlier test's data out of this one.
        CacheManager_.getInstance_(context).clear();
        controller = Robolectric.buildActivity(TestHostActivity.class).setup();
    }

    @Test
    public void addedItemsShowAndOpenAndARemovalShowsOnReturn() throws Exception {
        FavoriteUserPreferenceManager.add(context, article(1, "Museum"));
        FavoriteUserPreferenceManager.add(context, article(2, "Castle"));
        show(FavoriteListFragment_.builder().build());
        RecyclerView list = current().getView().findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Castle, added second, sits at position 1: the list keeps the order in which items were
        // added.
        assertEquals("Castle", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.name)).getText().toString());

        FavoriteUserPreferenceManager.remove(context, article(1, "Museum"));
        // The list is re-read here through a pause and resume, as on returning to the screen. idle
        // then runs the work the resume posted.
        controller.pause().resume();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());

        // The only item left is Castle. Clicking it replaces the list with its article, whose id
        // argument is the string "2".
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertTrue(current() instanceof ArticleFragment_);
        assertEquals("2", current().getArguments().getString("id"));
    }

    @Test
    public void noFavouriteShowsTheEmptyMessage() {
        // Nothing is added to favourites, so the list is empty and shows the message passed to the
        // builder.
        show(FavoriteListFragment_.builder().emptyMessage(new LocalizedString("Nothing kept yet")).build());
        TextView empty = current().getView().findViewById(R.id.lp_common_state_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("Nothing kept yet", empty.getText().toString());
    }

    @Test
    public void theEntryOpensOnlyWhenTheConfigurationSupportsFavourites() throws Exception {
        // A minimal source for the favourites module, parsed with the same mapper the app uses.
        Source source = CustomJacksonHttpMessageConverter.createObjectMapper().readValue("{\"id\":4,\"module\":\"favourites\"}", Source.class);
        // This test alone needs a server, so it starts one here rather than in setUp.
        CmsServer server = new CmsServer(new File("src/test/resources/cms/favourites")).start();
        ClientConfig.getInstance().rootUrl = server.getRootUrl();
        // configuration 2 has no favourites, 1 has them
        loadConfiguration(2);
        // With configuration 2 loaded, the factory returns no builder; once configuration 1 is
        // loaded, it returns one.
        assertNull(new ModuleFavouritesFactory().buildFragmentBuilder(context, source));
        loadConfiguration(1);
        server.stop();
        assertNotNull(new ModuleFavouritesFactory().buildFragmentBuilder(context, source));
    }

    /**
     * The error callback is left empty, so a failed load surfaces as the latch timing out after 30
     * s.
     */
    private void loadConfiguration(int appId) throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        new ConfigLoaderManager(context).loadConfigurationOrTryDownload(appId, new ConfigLoaderManager.OnConfigurationLoaded() {
            @Override
            public void onConfigurationLoaded() {
                latch.countDown();
            }

            @Override
            public void onConfigurationError() {
            }
        });
        assertTrue(latch.await(30, TimeUnit.SECONDS));
    }

    private void show(Fragment fragment) {
        // commitNow attaches the fragment at once, and idle then runs what its start posted.
        controller.get().getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
        idle();
    }

    private Fragment current() {
        // Returns the fragment currently in the container, which changes after a click opens
        // another screen.
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static Article article(long id, String name) throws Exception {
        return CustomJacksonHttpMessageConverter.createObjectMapper()
                .readValue("{\"id\":" + id + ",\"name\":\"" + name + "\",\"type\":\"ARTICLE\"}", Article.class);
    }

    private static void idle() {
        // Runs the main looper's tasks that are already due, without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
