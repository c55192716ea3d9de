/*
 * Creates an ArticleManager for a context: every getInstance_ call builds a new instance and fills
 * its REST proxy and cache manager from their factories with that context. rebind swaps the
 * context and refills both.
 */
package fr.zenberel.modules.article.core;

import android.content.Context;

import fr.zenberel.modules.article.core.rest.RestClientProxy_;
import fr.zenberel.modules.common.cache.CacheManager_;

public final class ArticleManager_ extends ArticleManager {

    private Context context_;

    private ArticleManager_(Context context) {
        context_ = context;
        init_();
    }

    public static ArticleManager_ getInstance_(Context context) {
        return new ArticleManager_(context);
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
