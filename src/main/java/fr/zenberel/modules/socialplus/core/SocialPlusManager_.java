/*
 * Builds a SocialPlusManager for one Context by filling its inherited restClient and cacheManager
 * fields with instances made for that same Context. Each getInstance_ call creates a new manager,
 * and rebind swaps the Context and rebuilds both collaborators.
 */
package fr.zenberel.modules.socialplus.core;

import android.content.Context;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.socialplus.core.rest.RestClientProxy_;

public final class SocialPlusManager_ extends SocialPlusManager {

    private Context context_;

    private SocialPlusManager_(Context context) {
        context_ = context;
        init_();
    }

    public static SocialPlusManager_ getInstance_(Context context) {
        return new SocialPlusManager_(context);
    }

    private void init_() {
        restClient = RestClientProxy_.getInstance_(context_);
        cacheManager = CacheManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
