/*
 * Exercises the social networks module: the list of networks, the feed screen a network opens, the
 * links the feed's items and background open, and the error state of a feed that fails. setUp
 * clears the cache and starts a stub server. It then builds the module's first screen from an
 * inline Source holding three networks and shows it in a host activity. The tests tap rows, wait
 * on the main looper until the loading view is hidden, and check the current fragment and the
 * intents the activity recorded.
 */
package fr.zenberel.modules.socialplus;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.ui.TestHostActivity;
import fr.zenberel.modules.socialplus.ui.SocialPlusNetworkTwitterFragment_;
import fr.zenberel.modules.socialplus.ui.SocialPlusNetworksFragment_;
import fr.zenberel.stubs.CmsServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocialPlusTest {

    /**
     * Three networks: a twitter one with a link, an action label and extra information, a facebook
     * one with only a link, and a twitter one with just a name.
     */
    private static final String SOURCE = "{\"id\":8,\"module\":\"socialplus\",\"params\":{\"networks\":["
            + "{\"id\":1,\"type\":\"twitter\",\"name\":\"Twitter\",\"url\":\"https://example.org/city\",\"actionLabel\":\"Follow us\",\"optionalInformation\":\"@city\"},"
            + "{\"id\":2,\"type\":\"facebook\",\"name\":\"Facebook\",\"url\":\"https://example.org/fb\"},"
            + "{\"id\":3,\"type\":\"twitter\",\"name\":\"Gone\"}]}}";

    private CmsServer server;
    private TestHostActivity activity;

    @Before
    public void setUp() throws Exception {
        CacheManager_.getInstance_(org.robolectric.RuntimeEnvironment.getApplication()).clear();
        server = new CmsServer(new File("src/test/resources/cms/socialplus")).start();
        ClientConfig.getInstance().rootUrl = server.getRootUrl();
        activity = Robolectric.buildActivity(TestHostActivity.class).setup().get();
        Source source = CustomJacksonHttpMessageConverter.createObjectMapper().readValue(SOURCE, Source.class);
        // The factory picks the module's first screen from the source; "Social" is given as the
        // module title.
        activity.startFragment(new ModuleSocialPlusFactory().buildModuleFragmentBuilder(activity, source, "Social"));
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void networksListOpensTheFeedWhoseItemsOpenTheirLinks() {
        assertTrue(current() instanceof SocialPlusNetworksFragment_);
        RecyclerView networks = current().getView().findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("Twitter", "Facebook", "Gone"), texts(networks, R.id.name));

        // a network without a feed screen opens nothing
        networks.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertTrue(current() instanceof SocialPlusNetworksFragment_);

        // The first network is twitter, which has a feed screen.
        networks.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitLoaded();
        assertTrue(current() instanceof SocialPlusNetworkTwitterFragment_);
        View feed = current().getView();
        assertEquals("Follow us", ((TextView) feed.findViewById(R.id.actionLabel)).getText().toString());
        RecyclerView items = feed.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("The summer market opens on Saturday.", "Road works on the main street."), texts(items, R.id.text));

        // Each feed item opens its own link; the feed's background opens the network's link.
        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertOpened("https://example.org/posts/2");
        feed.findViewById(R.id.background).performClick();
        assertOpened("https://example.org/city");
    }

    @Test
    public void feedFailureShowsTheErrorState() {
        RecyclerView networks = current().getView().findViewById(R.id.recyclerView);
        // Position 2 is the network with no link, whose feed the stub cannot serve, so loading
        // ends in the error state.
        networks.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitLoaded();
        assertEquals(View.VISIBLE, current().getView().findViewById(R.id.lp_common_state_error).getVisibility());
        // Nothing was opened: the failed feed left no intent for the activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void assertOpened(String url) {
        // Idling first runs any work the click posted before the started intent is read.
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(url), intent.getData());
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void waitLoaded() {
        // Polls until the loading view is hidden, giving up after 30 seconds; the final idle runs
        // what was posted once loading ended.
        long end = System.currentTimeMillis() + 30000;
        idle();
        while (current().getView().findViewById(R.id.lp_common_state_loading).getVisibility() == View.VISIBLE
                && System.currentTimeMillis() < end) {
            SystemClock.sleep(10);
            idle();
        }
        idle();
    }

    private static void idle() {
        // Runs every task already due on the paused main looper, without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Unlike a visibility-aware reader, this takes every row's text, hidden views
            // included.
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
