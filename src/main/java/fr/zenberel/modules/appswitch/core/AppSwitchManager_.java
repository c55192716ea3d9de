/*
 * Creates an AppSwitchManager for a context: every getInstance_ call builds a new instance and
 * fills its cache manager and REST client from their factories with that context. rebind swaps the
 * context and refills both.
 */
package fr.zenberel.modules.appswitch.core;

import android.content.Context;

import fr.zenberel.modules.appswitch.core.rest.RestClientProxy_;
import fr.zenberel.modules.common.cache.CacheManager_;

public final class AppSwitchManager_ extends AppSwitchManager {

    private Context context_;

    private AppSwitchManager_(Context context) {
        context_ = context;
        init_();
    }

    public static AppSwitchManager_ getInstance_(Context context) {
        return new AppSwitchManager_(context);
    }

    private void init_() {
        cacheManager = CacheManager_.getInstance_(context_);
        restClient = RestClientProxy_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
