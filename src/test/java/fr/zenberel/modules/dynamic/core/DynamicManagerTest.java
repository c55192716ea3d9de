/*
 * Checks that DynamicManager.getSortedCategory orders one fixed item list for each SortType
 * tested. A fake GPS fix gives the distance sort its reference point. The items come from the JSON
 * fixture of source 2, read with the app's Jackson mapper, and sorted() turns each result into the
 * item names.
 */
package fr.zenberel.modules.dynamic.core;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;

import com.fasterxml.jackson.core.type.TypeReference;

import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.core.model.SortType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DynamicManagerTest {

	@Test
	public void eachSortTypeOrdersTheItems() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Granting fine location lets the location manager hand out the last known fix.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		android.location.LocationManager system = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager shadow = shadowOf(system);
		// The provider is enabled and given a last known fix at 45.0, 6.0, which the distance sort
		// measures from.
		shadow.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		Location user = new Location(android.location.LocationManager.GPS_PROVIDER);
		user.setLatitude(45.0);
		user.setLongitude(6.0);
		shadow.setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, user);

		// The manager instance is obtained through getInstance_ with the application context.
		DynamicManager manager = DynamicManager_.getInstance_(app);
		// the items of the events source: museum (2000-2100), gallery (May 2001),
		// concert (June 2001), night (from 2000, no end)
		List<Item> items = CustomJacksonHttpMessageConverter.createObjectMapper().readValue(
				new File("src/test/resources/cms/dynamic/moduledynamic/2/items.json"), new TypeReference<List<Item>>() {});

		// NORMAL keeps the fixture's own order.
		assertEquals(Arrays.asList("Castle museum", "Art gallery", "Rock concert", "Castle night"), sorted(manager, items, SortType.NORMAL));
		assertEquals(Arrays.asList("Art gallery", "Castle museum", "Castle night", "Rock concert"), sorted(manager, items, SortType.ALPHABETICAL));
		// from 45.0 north: 45.0, 45.1, 45.2, 45.3
		assertEquals(Arrays.asList("Castle museum", "Rock concert", "Castle night", "Art gallery"), sorted(manager, items, SortType.DISTANCE));
		// by the start of the opening periods, one start by name
		assertEquals(Arrays.asList("Castle museum", "Castle night", "Art gallery", "Rock concert"), sorted(manager, items, SortType.START_EVENT_DATE_ASC));
		// Here the descending order is the exact reverse of the ascending one.
		assertEquals(Arrays.asList("Rock concert", "Art gallery", "Castle night", "Castle museum"), sorted(manager, items, SortType.START_EVENT_DATE_DESC));
	}

	private static List<String> sorted(DynamicManager manager, List<Item> items, SortType sort) {
		List<String> names = new ArrayList<>();
		// Each call gets a fresh copy, so every sort starts from the file order, whether or not
		// getSortedCategory reorders its argument.
		for (Item item : manager.getSortedCategory(new ArrayList<>(items), sort)) {
			names.add(item.getName());
		}
		return names;
	}
}
