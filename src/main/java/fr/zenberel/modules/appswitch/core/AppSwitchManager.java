/*
 * Loads the app-version list for the current source id through the shared cache and resolves the
 * stored selection against it. getConfiguration fetches from the REST proxy under the key
 * "AppSwitch_<sourceId>" and hands the outcome to the caller's callback. getSelectedApps reads
 * that same key back, so both calls must see the same source id, and selections only resolve once
 * a list has been cached under it.
 */
package fr.zenberel.modules.appswitch.core;

import android.support.annotation.NonNull;

import fr.zenberel.modules.appswitch.core.model.AppVersion;
import fr.zenberel.modules.appswitch.core.rest.RestClientProxy;
import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.config.ConfigLoaderManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class AppSwitchManager extends AbstractManager {

    @Bean
    CacheManager cacheManager;

    @Bean
    RestClientProxy restClient;

    /**
     * The cache strategy decides whether the REST call in the executor runs or cached data is
     * returned; results or errors reach the callback.
     */
    public void getConfiguration(int cacheStrategy, CacheManager.CacheCallback<List<AppVersion>> callback) {
        cacheManager.execute(String.format(Locale.US, CACHE_KEY, getSourceId()), cacheStrategy, new CacheManager.AsyncExecutor<List<AppVersion>>() {
            @Override
            public List<AppVersion> execute() throws Exception {
                return restClient.getConfiguration(getSourceId());
            }
        }, callback);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public List<AppVersion> getSelectedApps() {
        // Always returns a list, never null: it is empty when nothing is cached or no ids are
        // stored.
        List<AppVersion> selectedApps = new ArrayList<>();
        List<Integer> selectedAppIds = ConfigLoaderManager.getSelectedAppIds();
        List<AppVersion> allApps = (List<AppVersion>) cacheManager.get(String.format(Locale.US, CACHE_KEY, getSourceId()));
        if (allApps != null && selectedAppIds != null) {
            // Output follows the stored id order, not the cached list order; stored ids [7, 3]
            // yield version 7 then version 3, and ids missing from the cache are dropped.
            for (Integer id : selectedAppIds) {
                for (AppVersion version : allApps) {
                    if (version.getId() == id) {
                        selectedApps.add(version);
                        // Stops at the first version with that id, so each stored id adds at most
                        // one entry.
                        break;
                    }
                }
            }
        }
        return selectedApps;
    }

    /**
     * The %d slot receives the source id; for source 12 the key is "AppSwitch_12".
     */
    private static final String CACHE_KEY = "AppSwitch_%d";

}
