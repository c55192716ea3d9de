/*
 * Fetches a network's feed items through CacheManager. retrieveItems builds a key from the current
 * source and network and passes in a task that loads the items from the REST client. The cache
 * strategy and the callback are handed on unchanged.
 */
package fr.zenberel.modules.socialplus.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.socialplus.core.model.Item;
import fr.zenberel.modules.socialplus.core.model.Network;
import fr.zenberel.modules.socialplus.core.rest.RestClientProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Loads the feeds of a social source's networks through the cache.
 */
@EBean
public class SocialPlusManager extends AbstractManager {

    /**
     * For source 3 and network 12 the key is "ModuleSocialPlus_3_12", so each network of each
     * source has its own cache entry.
     */
    private static final String CACHE_KEY_ITEMS = "ModuleSocialPlus_%d_%d";

    @Bean RestClientProxy restClient;
    @Bean CacheManager cacheManager;

    public void retrieveItems(final Network network, int cacheStrategy, CacheManager.CacheCallback<ArrayList<Item>> callback) {
        // Locale.US keeps the digits ASCII, so the key does not change with the device language.
        cacheManager.execute(String.format(Locale.US, CACHE_KEY_ITEMS, getSourceId(), network.getId()),
                cacheStrategy,
                new CacheManager.AsyncExecutor<ArrayList<Item>>() {
                    @Override
                    public ArrayList<Item> execute() throws Exception {
                        List<Item> items = restClient.getItems(getSourceId(), network.getId());
                        // A null REST result becomes an empty list, and any other result is copied
                        // into an ArrayList to match the callback type.
                        return items != null ? new ArrayList<>(items) : new ArrayList<Item>();
                    }
                },
                callback);
    }
}
