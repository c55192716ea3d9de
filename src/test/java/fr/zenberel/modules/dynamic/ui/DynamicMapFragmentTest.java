/*
 * Drives the dynamic module's map screen under Robolectric against a stub CMS server that serves
 * the dynamicmap folder. setUp resets storage and cache, points the client at the server, then
 * calls openMap, which hosts a DynamicFragment and waits until its map child shows markers.
 * openMap leaves its results in the map and popup fields, and a later openMap call replaces both.
 * Each test then taps markers by title through tap and reads the popup through text and
 * assertFavorite. The favourite test checks each toggle both in FavoriteUserPreferenceManager and
 * in the button's drawable.
 */
package fr.zenberel.modules.dynamic.ui;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

import fr.zenberel.modules.article.ModuleArticleFactory;
import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.DynamicType;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.ui.widget.DynamicWidgetsTest;
import fr.zenberel.modules.favourites.core.FavoriteUserPreferenceManager;
import fr.zenberel.stubs.CmsServer;

import java.io.File;
import java.time.Duration;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DynamicMapFragmentTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so each test gets its own server.
     */
    private CmsServer server;
    /**
     * Set by openMap from the DynamicMapFragment child; it stays null until that child is found.
     */
    private GoogleMap map;
    /**
     * The item block inside the map child's view; the tests read its visibility to tell whether an
     * item popup is open.
     */
    private View popup;

    @Before
    public void setUp() throws Exception {
        Hawk.init(RuntimeEnvironment.getApplication()).setEncryption(new NoEncryption()).build();
        // Emptying the cache keeps results cached by an earlier test from feeding this one.
        CacheManager_.getInstance_(RuntimeEnvironment.getApplication()).clear();
        Config.registerFactory(new ModuleArticleFactory());
        server = new CmsServer(new File("src/test/resources/cms/dynamicmap")).start();
        // Every later configuration or source request goes to this server's URL.
        ClientConfig.getInstance().rootUrl = server.getRootUrl();
        // configuration 0 supports favourites
        openMap(0);
    }

    /** Loads the configuration, then opens source 7 on its map: one marker per valid item with a position. */
    private void openMap(int appId) throws Exception {
        // Blocks until the configuration has loaded, failing the test after 30 s.
        DynamicWidgetsTest.loadConfiguration(appId);
        // setup() takes the host activity through create, start and resume before the fragment is
        // shown.
        DynamicFragmentTest.HostActivity activity = Robolectric.buildActivity(DynamicFragmentTest.HostActivity.class).setup().get();
        DynamicFragment fragment = (DynamicFragment) DynamicFragment_.builder().sourceId(7).build();
        activity.show(fragment);
        // Without this reset, a second call would find the previous map with its markers and leave
        // the loop at once, keeping the old map and popup.
        map = null;
        // bounded by rounds, not by time: the first test of a run spends seconds loading classes
        for (int round = 0; round < 3000 && (map == null || map.getMarkers().isEmpty()); round++) {
            // idleFor advances the main looper clock by 50 ms and runs the tasks due. The 10 ms
            // real sleep below gives the server and other background work time to answer. With
            // 3000 rounds, that is about 30 s of sleep at most.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The search runs again each round because the map child may only be added after the
            // source loads. If several children match, the last one wins.
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (child instanceof DynamicMapFragment) {
                    map = ((DynamicMapFragment) child).getMap();
                    popup = child.getView().findViewById(R.id.itemBlock);
                }
            }
            // If every round passes with no marker, openMap returns without failing, and the test
            // then fails at its first use of map.
            Thread.sleep(10);
        }
    }

    @After
    public void tearDown() {
        // Also stops the server after the test that reopens the map under another configuration.
        server.stop();
    }

    @Test
    public void markersAreTheFilteredItemsAndATapShowsTheirPopup() {
        // no marker for the item without a position nor for the one without a name
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        // The list keeps the order returned by getMarkers, so a change in marker order fails here
        // as well.
        assertEquals(Arrays.asList("Bakery", "Bookshop", "Museum", "Zoo", "Park"), titles);
        // the start-up camera fits them
        assertEquals(new LatLng(45.18, 5.71), map.getCameraUpdate().getBounds().southwest);
        assertEquals(new LatLng(45.21, 5.75), map.getCameraUpdate().getBounds().northeast);
        // No popup is open until a marker is tapped.
        assertEquals(View.GONE, popup.getVisibility());

        tap("Bakery");
        // The same popup view is reused for every tap; only its contents and child visibilities
        // change.
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals("Bakery", text(R.id.title));
        assertEquals("2 Main street, 38000 Grenoble", text(R.id.address));
        // Call, go, info and favourite are all visible here, where the item has a phone and an
        // address.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.call).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.go).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.info).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.favorite).getVisibility());

        // no phone, no address
        tap("Bookshop");
        assertEquals("Bookshop", text(R.id.title));
        assertEquals(View.GONE, popup.findViewById(R.id.call).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.address).getVisibility());

        // Closing hides the whole block again.
        popup.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, popup.getVisibility());
    }

    @Test
    public void favouriteButtonAddsThenRemovesTheItem() {
        // The favourites entry this test expects the museum's button to write, looked up by id and
        // type.
        BaseItem museum = BaseItem.get(3, DynamicType.ARTICLE);
        // Looked up once and reused for every tapped item, so its drawable must be refreshed on
        // each tap.
        ImageView favorite = popup.findViewById(R.id.favorite);
        tap("Museum");
        assertEquals(View.VISIBLE, favorite.getVisibility());
        assertFavorite(false, favorite);

        // One click adds the item: the store and the drawable both change.
        favorite.performClick();
        assertTrue(FavoriteUserPreferenceManager.contains(favorite.getContext(), museum));
        assertFavorite(true, favorite);

        // the state is read again when the item is shown again
        tap("Zoo");
        assertFavorite(false, favorite);
        tap("Museum");
        assertFavorite(true, favorite);

        // an item without id has no favourite: the button goes, and no longer toggles the museum
        tap("Park");
        assertEquals(View.GONE, favorite.getVisibility());
        // A click on the hidden button must leave the museum's stored entry as it was.
        favorite.performClick();
        assertTrue(FavoriteUserPreferenceManager.contains(favorite.getContext(), museum));
        tap("Museum");
        assertEquals(View.VISIBLE, favorite.getVisibility());

        // A second click on the museum removes it again, and the button stays visible.
        favorite.performClick();
        assertFalse(FavoriteUserPreferenceManager.contains(favorite.getContext(), museum));
        assertFavorite(false, favorite);
        assertEquals(View.VISIBLE, favorite.getVisibility());
    }

    @Test
    public void noFavouriteButtonWhereTheConfigurationHasNoFavourites() throws Exception {
        // Hosts a fresh activity and map under configuration 2, replacing the map and popup that
        // setUp left from configuration 0.
        openMap(2);
        tap("Museum");
        assertEquals(View.GONE, popup.findViewById(R.id.favorite).getVisibility());
    }

    @Test
    public void buttonsToggleTheMapTypeAndCentreOnTheUser() {
        // The map mode and location buttons sit in the same window as the popup, so they are
        // reached through its root view.
        View buttons = popup.getRootView();
        buttons.findViewById(R.id.mapModeToggleImage).performClick();
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());
        buttons.findViewById(R.id.mapModeToggleImage).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

        Application application = RuntimeEnvironment.getApplication();
        // The permission and the last known GPS fix are set before the click, so the centring step
        // can read them.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(45.5);
        location.setLongitude(5.5);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        buttons.findViewById(R.id.userLocationImage).performClick();
        // The camera moves to the fix set above: 45.5, 5.5.
        assertEquals(new LatLng(45.5, 5.5), map.getCameraUpdate().getTarget());
        assertTrue(map.isMyLocationEnabled());
    }

    /**
     * Taps the first marker whose title matches through the map's tapMarker. An unknown title
     * throws an AssertionError that names it, rather than passing silently.
     */
    private void tap(String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                map.tapMarker(marker);
                return;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    private String text(int id) {
        // Throws ClassCastException if the id is not a TextView inside the popup.
        return ((TextView) popup.findViewById(id)).getText().toString();
    }

    private static void assertFavorite(boolean expected, ImageView favorite) {
        // Compares the resource the button's drawable was created from, read through its
        // Robolectric shadow: favorite_on when expected is true, favorite_off otherwise.
        assertEquals(expected ? R.drawable.lp_dynamic_favorite_on : R.drawable.lp_dynamic_favorite_off,
                shadowOf(favorite.getDrawable()).getCreatedFromResId());
    }
}
