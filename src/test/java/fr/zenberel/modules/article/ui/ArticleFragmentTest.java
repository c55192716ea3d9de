/*
 * Tests the article screen built from the stub CMS's article 100: its title, section headers,
 * pictogram grids, paging through associated data, contact dialog and sliding content. setUp opens
 * the item through Config's factories inside HostActivity, then waits until the associated data
 * stub has been replaced, so each test starts with the article fully shown. waitFor polls the
 * fragment at the top of the container, which also detects a pushed associated article. find walks
 * the view tree to collect every view with a given id, because the blocks repeat the same ids.
 */
package fr.zenberel.modules.article.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.article.ui.blocks.SlidingDelegate;
import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.DynamicType;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.ui.BaseModuleActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleFragmentTest {

    /**
     * Module screens host (also used by the PDF screen's test).
     */
    public static class HostActivity extends BaseModuleActivity {
        /**
         * The theme is set before super.onCreate, so the activity's views are inflated with it.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            // A bare FrameLayout with the container id is the whole layout, because the factories
            // put screens into R.id.container.
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.container);
            setContentView(container);
        }
    }

    private CmsServer server;
    private HostActivity activity;
    private View view;

    @Before
    public void setUp() throws Exception {
        CacheManager_.getInstance_(RuntimeEnvironment.getApplication()).clear();
        server = new CmsServer(new File("src/test/resources/cms/article")).start();
        ClientConfig.getInstance().rootUrl = server.getRootUrl();
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // the article opens as the program opens an item: through the factories
        Config.showUi(activity, Config.getInstance().getDataModelUi(activity, BaseItem.get(100, DynamicType.ARTICLE), false, null));
        // With present false, this waits until the associated stub id is gone from the view,
        // meaning the stub was inflated once the article loaded.
        view = waitFor(R.id.associated_stub, false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheArticleWithTheBlocksThatHaveData() {
        assertEquals("Town hall", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals("Town hall", activity.getTitle().toString());
        // Five headers are listed; blocks without data add no header.
        assertEquals(Arrays.asList("Description", "Accessibility", "Equipment", "Commodities", "Around"), texts(R.id.header));
        List<Integer> pictograms = new ArrayList<>();
        for (View grid : find(view, R.id.recycler_view)) {
            pictograms.add(((RecyclerView) grid).getAdapter().getItemCount());
        }
        // Item counts of each pictogram grid, in view-tree order.
        assertEquals(Arrays.asList(2, 3, 1), pictograms);
        // no video, no sliding content: their stubs stay in place, not inflated
        assertTrue(view.findViewById(R.id.video_stub) instanceof ViewStub);
        assertTrue(view.findViewById(R.id.sliding_stub) instanceof ViewStub);
    }

    @Test
    public void pagesThroughTheAssociatedData() {
        View block = view.findViewById(R.id.slidingHeader);
        View previous = block.findViewById(R.id.previousView);
        View next = block.findViewById(R.id.nextView);
        assertEquals("Contacts", ((TextView) block.findViewById(R.id.title)).getText().toString());
        // On the first page the previous arrow is INVISIBLE, so it keeps its space in the header.
        assertEquals(View.INVISIBLE, previous.getVisibility());

        next.performClick();
        assertEquals("Places", ((TextView) block.findViewById(R.id.title)).getText().toString());
        assertEquals(Arrays.asList("Library", "Museum"), associatedNames());
        assertEquals(View.VISIBLE, previous.getVisibility());
        // On the last page the next arrow is hidden, and the following click leaves the page
        // unchanged.
        assertEquals(View.INVISIBLE, next.getVisibility());
        // the last page stays the last
        next.performClick();
        assertEquals(Arrays.asList("Library", "Museum"), associatedNames());

        previous.performClick();
        assertEquals(Arrays.asList("Reception desk"), associatedNames());

        // an associated article opens its own screen
        next.performClick();
        ((ViewGroup) view.findViewById(R.id.list)).getChildAt(1).performClick();
        // The pushed screen counts as loaded once the top fragment's view has a title.
        waitFor(R.id.title, true);
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // The new fragment's arguments carry the associated article's id as a string.
        assertEquals("102", top.getArguments().getString("id"));
    }

    @Test
    public void aContactOpensItsDialog() {
        ((ViewGroup) view.findViewById(R.id.list)).getChildAt(0).performClick();
        // The dialog is read from Robolectric's record of the latest dialog shown.
        ContactDialog dialog = (ContactDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Reception desk", ((TextView) dialog.findViewById(R.id.contact_name)).getText().toString());
        assertEquals("0601020304", ((TextView) dialog.findViewById(R.id.contact_mobile)).getText().toString());
        assertEquals("1 main square, 75001 Paris", ((TextView) dialog.findViewById(R.id.contact_address)).getText().toString());

        dialog.findViewById(R.id.contact_mail).performClick();
        // Each contact action starts an activity whose data is a mailto or tel URI, read back from
        // the shadow application.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("mailto:desk@town.example", mail.getDataString());
        dialog.findViewById(R.id.contact_telephone).performClick();
        assertEquals("tel:0102030405", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void slidingPagesStartOnTheParentArticleAndReadAsUtf8() throws Exception {
        Article article = (Article) CustomJacksonHttpMessageConverter.createObjectMapper().readValue("{\"type\": \"ARTICLE\", \"id\": 5,"
                + " \"slidingContent\": {\"sectionTitle\": \"Rooms\", \"content\": [{\"title\": \"Hall\", \"content\": \"Hall\"},"
                + " {\"title\": \"Café\", \"content\": \"Café\"}]}}", BaseItem.class);
        ArticleFragment top = (ArticleFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // The delegate is built by hand with "Café" as the page title to start on; init inflates
        // the sliding stub inside the shown fragment's view.
        new SlidingDelegate(article, (ViewStub) view.findViewById(R.id.sliding_stub), top, "Café").init(activity);

        RecyclerView flipper = view.findViewById(R.id.flipper);
        // The title beside the flipper shows the starting page's title.
        assertEquals("Café", ((TextView) ((View) flipper.getParent()).findViewById(R.id.title)).getText().toString());
        // the page under that title is the parent article's
        RecyclerView.ViewHolder page = flipper.getAdapter().createViewHolder(flipper, 0);
        ((RecyclerView.Adapter) flipper.getAdapter()).bindViewHolder(page, 0);
        // The shadow WebView records the last loadDataWithBaseURL call, with its data and
        // encoding.
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) page.itemView).getLastLoadDataWithBaseURL();
        assertTrue(loaded.data.contains("Café"));
        // UTF-8 is declared so that the accented é in the page is read correctly.
        assertEquals("UTF-8", loaded.encoding);
    }

    /**
     * Idles until the top screen's view has the id (inflated = false: until it is gone).
     */
    private View waitFor(int id, boolean present) {
        // Up to 1500 rounds of an idle, then a 20 ms sleep, about 30 s. For example, with
        // associated_stub and present false, it returns on the first round where that id is no
        // longer found.
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            // The top fragment or its view may not exist yet while a transaction is pending, hence
            // the null checks.
            if (top != null && top.getView() != null && (top.getView().findViewById(id) != null) == present) {
                return top.getView();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown as an AssertionError so the helper needs no throws clause.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("screen not loaded");
    }

    private List<String> texts(int id) {
        List<String> texts = new ArrayList<>();
        for (View text : find(view, id)) {
            texts.add(((TextView) text).getText().toString());
        }
        return texts;
    }

    private List<String> associatedNames() {
        List<String> names = new ArrayList<>();
        ViewGroup list = view.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return names;
    }

    private static List<View> find(View root, int id) {
        List<View> found = new ArrayList<>();
        // The root is checked before its children, recursively, so matches come in pre-order, as
        // the layout lists them.
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }
}
