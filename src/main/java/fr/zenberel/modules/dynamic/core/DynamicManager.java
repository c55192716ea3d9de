/*
 * Fetches the module's configuration and item list for the current source through CacheManager,
 * and sorts item lists for display. Each fetch builds a cache key from the source id. It hands
 * CacheManager that key, the caller's cache strategy, a closure that calls the REST client, and
 * the callback, so results arrive through the callback rather than as return values. Sorting is
 * synchronous and uses the location manager's last known position for distance order.
 */
package fr.zenberel.modules.dynamic.core;

import android.support.annotation.NonNull;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.core.model.SortType;
import fr.zenberel.modules.dynamic.core.rest.RestClientProxy;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class DynamicManager extends AbstractManager {

    /**
     * Formatted with the source id, so each source caches separately: source 42 gives
     * "ModuleDynamic_42_configuration".
     */
    private static final String CACHE_KEY_CONFIGURATION = "ModuleDynamic_%d_configuration";

    private static final String CACHE_KEY_ITEMS = "ModuleDynamic_%d_items";

    @Bean
    RestClientProxy restClient;

    @Bean
    CacheManager cacheManager;

    @Bean
    LocationManager locationManager;

    /**
     * Get this app configuration from server
     */
    public void getConfiguration(int cacheStrategy, final CacheManager.CacheCallback<Configuration> callback) {

        final String key = String.format(Locale.US, CACHE_KEY_CONFIGURATION, getSourceId());

        // CacheManager handles cacheStrategy and decides when the closure runs; this method
        // returns without a result of its own.
        cacheManager.execute(key, cacheStrategy, new CacheManager.AsyncExecutor<Configuration>() {

            @Override
            public Configuration execute() throws Exception {
                // getSourceId is called inside the closure rather than captured from the key, so
                // it is read when the fetch actually runs.
                return restClient.getConfiguration(getSourceId());
            }
        }, callback);

    }

    /**
     * Get all items from server
     */
    public void getItems(int cacheStrategy, final CacheManager.CacheCallback<List<Item>> callback) {

        final String key = String.format(Locale.US, CACHE_KEY_ITEMS, getSourceId());

        cacheManager.execute(key, cacheStrategy, new CacheManager.AsyncExecutor<List<Item>>() {

            @Override
            public List<Item> execute() throws Exception {
                return restClient.getItems(getSourceId());
            }
        }, callback);

    }

    /**
     * The alphabetical and distance cases replace items with the list that CollectionUtils
     * returns. The two date cases sort the given list in place. Callers should therefore use the
     * returned list and expect their own list may be reordered. A sort value with no case here
     * leaves the list untouched.
     */
    public List<Item> getSortedCategory(List<Item> items, @NonNull SortType sort) {
        switch (sort) {
            case ALPHABETICAL:
                items = CollectionUtils.sortByAlpha(items);
                break;
            case DISTANCE:
                items = CollectionUtils.sortByNearestElements(locationManager.getLastKnownLocation(), items);
                break;
            case START_EVENT_DATE_ASC:
                // The date ordering puts later dates first and undated items first. Reversing
                // the whole compound gives earliest first, undated last, and equal dates in
                // alphabetical order.
                Collections.sort(items, Item.getOrderingByEndDate().compound(CollectionUtils.getOrderingByAlpha().reverse()).reverse());
                break;
            case START_EVENT_DATE_DESC:
                // Descending order puts later dates first and undated items first, and breaks ties
                // between equal dates in reverse alphabetical order.
                Collections.sort(items, Item.getOrderingByEndDate().compound(CollectionUtils.getOrderingByAlpha().reverse()));
                break;
        }
        return items;
    }
}
