/*
 * Drives the practical-infos screens against a stub CMS server inside a Robolectric host activity:
 * the menu, the hours-and-access screen with its map, the useful-numbers list, and the error
 * state. Each test shows a fragment through the activity's startFragment, waits on the main looper
 * until the shared loading view is hidden, then reads views, map markers or the dial intents the
 * activity recorded. setUp clears the cache, so every test fetches from the server. current()
 * always reads whatever fragment sits in the container, so each assertion applies to the screen
 * most recently shown.
 */
package fr.zenberel.modules.practicalinfos;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.ui.BaseModuleActivity;
import fr.zenberel.modules.practicalinfos.ui.InfosFragment_;
import fr.zenberel.modules.practicalinfos.ui.InfosTimeAndAccessFragment_;
import fr.zenberel.modules.practicalinfos.ui.MunicipalServiceFragment_;
import fr.zenberel.modules.practicalinfos.ui.UsefullNumberFragment_;
import fr.zenberel.stubs.CmsServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.api.builder.FragmentBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PracticalInfosTest {

	/**
	 * A minimal module activity whose only content is a FrameLayout with the container id that
	 * current() searches.
	 */
	public static class HostActivity extends BaseModuleActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// The theme is set before super.onCreate so that the views built during creation
			// resolve it.
			setTheme(R.style.AppTheme);
			super.onCreate(savedInstanceState);
			FrameLayout container = new FrameLayout(this);
			container.setId(R.id.container);
			setContentView(container);
		}
	}

	private CmsServer server;
	private HostActivity activity;

	@Before
	public void setUp() throws Exception {
		// Clearing the cache makes each test load from the server instead of reusing data an
		// earlier test stored.
		CacheManager_.getInstance_(RuntimeEnvironment.getApplication()).clear();
		server = new CmsServer(new File("src/test/resources/cms/practicalinfos")).start();
		ClientConfig.getInstance().rootUrl = server.getRootUrl();
		// setup() takes the activity through create, start and resume, so fragments can be shown
		// on it straight away.
		activity = Robolectric.buildActivity(HostActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void menuListsEnabledServicesAndOpensTheTappedOne() {
		show(InfosFragment_.builder().sourceId(1));
		RecyclerView list = current().getView().findViewById(R.id.recyclerView);
		// municipal services are disabled in the data
		assertEquals(Arrays.asList("Opening hours and access", "Useful numbers"), texts(list, R.id.name));

		// Position 1 is "Useful numbers" in the list asserted just above, so the tap should open
		// the numbers screen.
		list.findViewHolderForAdapterPosition(1).itemView.performClick();
		waitLoaded();
		assertTrue(current() instanceof UsefullNumberFragment_);
		// The menu passes its own source id, 1, on to the screen it opens.
		assertEquals(1L, current().getArguments().getLong("sourceIdArg"));
	}

	@Test
	public void singleEnabledServiceOpensItsScreenDirectly() throws Exception {
		ModulePracticalInfosFactory factory = new ModulePracticalInfosFactory();
		// With both other flags false only the municipal service stays enabled; the empty params
		// of the second source leave every service on.
		Source single = source("{\"id\":5,\"module\":\"practicalinfos\",\"params\":{\"timesAndAccessEnabled\":false,\"usefulNumbersEnabled\":false}}");
		Source all = source("{\"id\":6,\"module\":\"practicalinfos\",\"params\":{}}");

		// Given one enabled service, the factory builds that service's screen; given several, it
		// builds the menu.
		assertTrue(factory.buildModuleFragmentBuilder(activity, single, null).build() instanceof MunicipalServiceFragment_);
		assertTrue(factory.buildModuleFragmentBuilder(activity, all, null).build() instanceof InfosFragment_);
	}

	@Test
	public void timeAndAccessShowsHoursAndHidesMailRowWhenNone() {
		// opened from the menu, as the app does
		show(InfosFragment_.builder().sourceId(1));
		show(InfosTimeAndAccessFragment_.builder().sourceId(1));
		View view = current().getView();
		LinearLayout hours = view.findViewById(R.id.hoursLayout);
		// One TextView per opening-hours line, two lines in the test data.
		assertEquals(2, hours.getChildCount());
		assertEquals("Monday to Friday: 8:30 - 17:00", ((TextView) hours.getChildAt(0)).getText().toString());
		assertEquals("Saturday: 9:00 - 12:00", ((TextView) hours.getChildAt(1)).getText().toString());
		assertEquals("1 Town Hall Square, Zenberel", ((TextView) view.findViewById(R.id.address)).getText().toString());
		// The data has no mail address, so the mail row and the separator above it are both
		// hidden.
		assertEquals(View.GONE, view.findViewById(R.id.mailTextView).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.mailSeparator).getVisibility());

		List<Marker> markers = markers();
		assertEquals(1, markers.size());
		// A tolerance of 1e-9 compares the parsed latitude exactly, while avoiding a float
		// equality check.
		assertEquals(45.19, markers.get(0).getPosition().latitude, 1e-9);

		view.findViewById(R.id.callTextView).performClick();
		assertDialed("04 00 00 00 01");

		// a second opening shows its own map, with one marker
		activity.onBackPressed();
		// Idling lets the pop of the back stack finish before the same screen is shown a second
		// time.
		idle();
		show(InfosTimeAndAccessFragment_.builder().sourceId(1));
		// Still one marker: the reopened screen's map does not keep markers from the first one.
		assertEquals(1, markers().size());
	}

	/** The markers of the shown screen's map. */
	private List<Marker> markers() {
		// getMapAsync delivers the map through a callback on the main looper; idle() lets it run
		// before the list is returned, and if it never runs the list stays empty.
		final List<Marker> markers = new ArrayList<>();
		((SupportMapFragment) current().getChildFragmentManager().findFragmentById(R.id.mapview)).getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				markers.addAll(googleMap.getMarkers());
			}
		});
		idle();
		return markers;
	}

	@Test
	public void numbersShowHeadersAndTheCallButtonDials() {
		show(UsefullNumberFragment_.builder().sourceId(1));
		RecyclerView list = current().getView().findViewById(R.id.recyclerView);
		assertEquals(Arrays.asList("Police", "Fire brigade", "Night pharmacy"), texts(list, R.id.name));
		// a header above the first number of each group only
		assertEquals(Arrays.asList("Emergency", "Health"), texts(list, R.id.header));
		// Row 1, "Fire brigade", is the second number of the Emergency group, so its header is
		// hidden and texts() leaves it out.
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.header).getVisibility());

		row(list, 1).findViewById(R.id.callButton).performClick();
		// The tap on row 1's call button dials that row's number.
		assertDialed("18");

		// a municipal service's numbers are listed under its name
		show(MunicipalServiceFragment_.builder().sourceId(1));
		list = current().getView().findViewById(R.id.recyclerView);
		assertEquals(Arrays.asList("Civil status"), texts(list, R.id.header));
	}

	@Test
	public void failureShowsErrorState() {
		show(InfosFragment_.builder().sourceId(404));
		// The stub has no data for source 404, so the error view shows and the swipe content is
		// hidden.
		assertEquals(View.VISIBLE, current().getView().findViewById(R.id.lp_common_state_error).getVisibility());
		assertEquals(View.GONE, current().getView().findViewById(R.id.swipe).getVisibility());
	}

	private void show(FragmentBuilder<?, ?> builder) {
		// The raw cast lets a builder with any type arguments be passed to startFragment; showing
		// then waits for loading to end.
		activity.startFragment((FragmentBuilder) builder);
		waitLoaded();
	}

	private Fragment current() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	private void waitLoaded() {
		// the first fetch of a run loads the REST stack: allow it some seconds
		long end = System.currentTimeMillis() + 30000;
		do {
			idle();
		} while (current().getView().findViewById(R.id.lp_common_state_loading).getVisibility() == View.VISIBLE
				&& System.currentTimeMillis() < end && sleep());
		idle();
	}

	private void assertDialed(String number) {
		// getNextStartedActivity removes the intent it returns, so each call of this method checks
		// the next dial the activity recorded.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		assertEquals("tel", intent.getData().getScheme());
		// For a URI such as tel:18 the scheme-specific part is the number itself, spaces included.
		assertEquals(number, intent.getData().getSchemeSpecificPart());
	}

	private static Source source(String json) throws Exception {
		// Uses the mapper built for the app's REST converter, so the Source is read with the same
		// settings as in the app.
		return CustomJacksonHttpMessageConverter.createObjectMapper().readValue(json, Source.class);
	}

	private static View row(RecyclerView list, int position) {
		// Gives null when no holder is laid out for that position, so this only serves rows
		// currently on screen.
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** The shown texts of one view of each row; rows whose view is hidden are left out. */
	private static List<String> texts(RecyclerView list, int id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			TextView text = row(list, i).findViewById(id);
			// Hidden views are skipped, so a header shown only on some rows yields one entry per
			// visible header.
			if (text.getVisibility() == View.VISIBLE) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}

	private static boolean sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException ignored) {
		}
		return true;
	}

	private static void idle() {
		// Advances the paused main looper's clock by 50 ms and runs the tasks that become due in
		// that window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}
}
