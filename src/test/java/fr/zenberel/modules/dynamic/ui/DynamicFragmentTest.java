/*
 * End-to-end tests of the dynamic module screen. Each test starts a HostActivity, shows a
 * DynamicFragment for one source id, and has a CmsServer stub serve fixtures from the test
 * resources, reached through ClientConfig.rootUrl. Loading is asynchronous, so waitLoaded steps
 * the main looper until the loading view is gone and the child pages exist. Helpers then read
 * category and item names from the adapters of the list page's RecyclerViews. HostActivity records
 * the builders of screens the module opens instead of showing them, so tests check the id each one
 * was given.
 */
package fr.zenberel.modules.dynamic.ui;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

import fr.zenberel.modules.article.ModuleArticleFactory;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.ui.BaseModuleActivity;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.stubs.CmsServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.androidannotations.api.builder.FragmentBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DynamicFragmentTest {

	/** Host that keeps the screens the dynamic module opens instead of showing them. */
	public static class HostActivity extends BaseModuleActivity {
		/**
		 * Builders are kept in call order, and tests read the arguments of the first one.
		 */
		final List<FragmentBuilder<?, ?>> started = new ArrayList<>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// The theme is set before super.onCreate, so it applies to every view created
			// afterwards.
			setTheme(R.style.AppTheme);
			super.onCreate(savedInstanceState);
			FrameLayout container = new FrameLayout(this);
			container.setId(R.id.container);
			setContentView(container);
		}

		@Override
		public void startFragment(FragmentBuilder<?, ? extends AbstractModuleFragment> builder) {
			// Opening a screen only records it, so the dynamic screen stays on top.
			started.add(builder);
		}

		void show(Fragment fragment) {
			// Calls the base startFragmentWithTag, which the recording override does not touch,
			// with the flags that make the fragment the new root.
			startFragmentWithTag(null, fragment, false, true);
		}
	}

	private CmsServer server;
	private HostActivity activity;
	private DynamicFragment fragment;

	@Before
	public void setUp() throws Exception {
		// Without encryption, tests can read stored preferences back, as
		// periodAndCategorySelectionNarrowTheList does.
		Hawk.init(RuntimeEnvironment.getApplication()).setEncryption(new NoEncryption()).build();
		// The cache is cleared so no response from an earlier test is served to this one.
		CacheManager_.getInstance_(RuntimeEnvironment.getApplication()).clear();
		Config.registerFactory(new ModuleArticleFactory());
		server = new CmsServer(new File("src/test/resources/cms/dynamic")).start();
		// Points the REST client at the stub server, so each request is answered from the fixture
		// folder.
		ClientConfig.getInstance().rootUrl = server.getRootUrl();
	}

	@After
	public void tearDown() {
		// The server is stopped after every test, since setUp starts a new one each time.
		server.stop();
	}

	@Test
	public void entersCategoriesAndGoesBack() {
		// Source 1 is served as a category tree.
		start(1);
		// "Empty" holds no item anywhere in its branch: pruned
		assertEquals(Arrays.asList("Eat", "Sleep"), categories());

		click(categoryList(), 0);
		assertEquals("Eat", activity.getTitle().toString());
		// "Closed" has no item
		assertEquals(Arrays.asList("Restaurants", "Bars"), categories());

		click(categoryList(), 0);
		// the category's ALPHABETICAL sort, the item without name left out
		assertEquals(Arrays.asList("Auberge du Lac", "Bistro Zinc"), items());

		click(itemList(), 1);
		// The second row is expected to open the item whose id is "1".
		assertEquals("1", activity.started.get(0).args().getString("id"));

		// Each Back goes up one level of the category tree.
		activity.onBackPressed();
		idle();
		assertEquals(Arrays.asList("Restaurants", "Bars"), categories());
		activity.onBackPressed();
		idle();
		assertEquals(Arrays.asList("Eat", "Sleep"), categories());
	}

	@Test
	public void backFromAnItemToTheMapKeepsThePageAndTheToolbarInStep() {
		start(1);
		fragment.map();
		// map() turns the pager to page 1.
		assertEquals(1, fragment.pager.getCurrentItem());
		// an item's screen above, then Back: the rebuild shows the category's own view
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, new Fragment()).addToBackStack(null).commit();
		idle();
		activity.onBackPressed();
		idle();
		// A PopupMenu supplies a Menu, so the options menu callbacks can be driven by hand.
		Menu menu = new PopupMenu(activity, fragment.getView()).getMenu();
		fragment.onCreateOptionsMenu(menu, activity.getMenuInflater());
		fragment.onPrepareOptionsMenu(menu);
		// After the rebuild, the pager is on page 0, the map action is visible and the list action
		// hidden, so pager and toolbar agree.
		assertEquals(0, fragment.pager.getCurrentItem());
		assertTrue(menu.findItem(R.id.map).isVisible());
		assertFalse(menu.findItem(R.id.list).isVisible());
	}

	@Test
	public void backFromASubCategoryOfTheOnlyRootCategoryGoesUpToIt() {
		// Source 5 has a single root category, so the screen opens on its sub-categories.
		start(5);
		assertEquals(Arrays.asList("Restaurants", "Bars"), categories());
		click(categoryList(), 0);
		assertEquals(Arrays.asList("Auberge du Lac", "Bistro Zinc"), items());

		// true means the fragment handled Back by going up itself.
		assertTrue(fragment.onBackPressed());
		idle();
		assertEquals(Arrays.asList("Restaurants", "Bars"), categories());
		// the only root category is where the screen starts: Back leaves it
		assertFalse(fragment.onBackPressed());
	}

	@Test
	public void oneItemLeafRedirectsToItsItem() {
		start(1);
		// Tapping the leaf that holds one item opens that item directly, with id "4", and records
		// exactly one builder.
		click(categoryList(), 1);

		assertEquals(1, activity.started.size());
		assertEquals("4", activity.started.get(0).args().getString("id"));
		// coming back lands on the parent, not on the one-item leaf
		assertEquals(Arrays.asList("Eat", "Sleep"), categories());
	}

	@Test
	public void periodAndCategorySelectionNarrowTheList() {
		// Source 2 is the events source that DynamicManagerTest sorts.
		start(2);
		assertEquals(Arrays.asList("Castle museum", "Art gallery", "Rock concert", "Castle night"), items());

		ViewGroup choices = fragment.getView().findViewById(R.id.filterChoices);
		// Child 1 of the period choices is "Today".
		assertEquals("Today", ((TextView) choices.getChildAt(1)).getText().toString());
		choices.getChildAt(1).performClick();
		idle();
		assertEquals(Arrays.asList("Castle museum", "Castle night"), items());

		// side panel: tick "Concerts"
		ViewGroup panel = fragment.getView().findViewById(R.id.paneCategories);
		// Child 1 of the side panel is the "Concerts" checkbox.
		CheckBox concerts = (CheckBox) panel.getChildAt(1);
		assertEquals("Concerts", concerts.getText().toString());
		concerts.performClick();
		idle();
		assertEquals(Arrays.asList("Castle night"), items());
		// The ticked category's id "22" is saved in Hawk under the key for source 2.
		assertTrue(Hawk.<Set<String>>get("dynamic_preference_2").contains("22"));
	}

	@Test
	public void searchListsMatchesInRelevanceOrder() {
		start(2);
		View searchBlock = fragment.getView().findViewById(R.id.searchBlock);
		// The search button toggles the search block; the first press shows it.
		fragment.getView().findViewById(R.id.searchButton).performClick();
		assertEquals(View.VISIBLE, searchBlock.getVisibility());

		EditText searchText = fragment.getView().findViewById(R.id.searchText);
		searchText.setText("castle");
		// Idling lets any search work posted by the text change run.
		idle();
		RecyclerView searchList = fragment.getView().findViewById(R.id.searchList);
		// name matches first, then the match in the description
		assertEquals(Arrays.asList("Castle museum", "Castle night", "Art gallery"), names(searchList));
		CharSequence name = ((TextView) searchList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name)).getText();
		// A single highlight covers characters 0 to 6, the six letters of "castle" at the start of
		// "Castle museum", so matching ignores case.
		BackgroundColorSpan[] spans = ((Spanned) name).getSpans(0, name.length(), BackgroundColorSpan.class);
		assertEquals(1, spans.length);
		assertEquals(0, ((Spanned) name).getSpanStart(spans[0]));
		assertEquals(6, ((Spanned) name).getSpanEnd(spans[0]));

		searchText.setText("");
		// Clearing the text empties the result list.
		assertEquals(0, searchList.getAdapter().getItemCount());
		searchText.setText("castle");
		fragment.getView().findViewById(R.id.searchButton).performClick();
		// Closing the search hides the block and empties the results, even with text still typed.
		assertEquals(View.GONE, searchBlock.getVisibility());
		assertEquals(0, searchList.getAdapter().getItemCount());
	}

	@Test
	public void emptySourceShowsEmptyStateAndFailureShowsRetry() {
		// Source 3 has no items, so the empty state shows.
		start(3);
		assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.lp_common_state_empty).getVisibility());

		// Source 4 fails to load, so the error state shows.
		start(4);
		assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.lp_common_state_error).getVisibility());
		// no configuration: the zone choice opens empty
		fragment.onOptionsItemSelected(new RoboMenuItem(R.id.zone));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		View retry = fragment.getView().findViewById(R.id.lp_common_state_retry);
		assertEquals(View.VISIBLE, retry.getVisibility());
		retry.performClick();
		// The retry click shows the loading view at once, before waitLoaded, and the load then
		// fails again.
		assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.lp_common_state_loading).getVisibility());
		waitLoaded();
		assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.lp_common_state_error).getVisibility());
	}

	private void start(long sourceId) {
		// Each call builds a fresh activity, so one test can start several sources.
		activity = Robolectric.buildActivity(HostActivity.class).setup().get();
		fragment = (DynamicFragment) DynamicFragment_.builder().sourceId(sourceId).build();
		activity.show(fragment);
		waitLoaded();
	}

	/** Waits (bounded: a cold sandbox loads many classes) for the load to end and the pages to exist. */
	private void waitLoaded() {
		// The loop repeats while the loading view shows, or while the data view shows with no
		// child page yet, until the bound runs out. sleep() comes last in the condition, so it
		// pauses only when the loop is about to go round again.
		long end = System.currentTimeMillis() + 30000;
		do {
			idle();
		} while ((fragment.getView().findViewById(R.id.lp_common_state_loading).getVisibility() == View.VISIBLE
				|| (fragment.getView().findViewById(R.id.data).getVisibility() == View.VISIBLE
				&& fragment.getChildFragmentManager().getFragments().isEmpty()))
				&& System.currentTimeMillis() < end && sleep());
	}

	/**
	 * Always returns true so it can sit inside the loop condition; an interruption only cuts the
	 * pause short.
	 */
	private static boolean sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException ignored) {
		}
		return true;
	}

	private static void idle() {
		// idleFor moves the paused main looper's clock on by 50 ms and runs every task due by
		// then, delayed ones included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private RecyclerView categoryList() {
		return listFragment().getView().findViewById(R.id.categoryList);
	}

	private RecyclerView itemList() {
		return listFragment().getView().findViewById(R.id.itemList);
	}

	/**
	 * Returns the first DynamicListFragment among the child fragments, and fails the test if there
	 * is none.
	 */
	private Fragment listFragment() {
		for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
			if (child instanceof DynamicListFragment) {
				return child;
			}
		}
		throw new AssertionError("no list page");
	}

	private List<String> categories() {
		return names(categoryList());
	}

	private List<String> items() {
		return names(itemList());
	}

	private static List<String> names(RecyclerView list) {
		List<String> names = new ArrayList<>();
		for (Object row : ((ArrayListRecyclerAdapter<?, ?>) list.getAdapter()).getItems()) {
			// Any row that is not a Category is cast to Item, so a row of another type would throw
			// ClassCastException.
			names.add(row instanceof Category ? ((Category) row).getName() : ((Item) row).getName());
		}
		return names;
	}

	private static void click(RecyclerView list, int position) {
		// The row must already be laid out, or findViewHolderForAdapterPosition returns null and
		// this throws. The idle afterwards lets the navigation the click posts run.
		list.findViewHolderForAdapterPosition(position).itemView.performClick();
		idle();
	}
}
