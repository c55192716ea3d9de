/*
 * Fetches articles and generic item lists for the article screens. Each method builds a cache key
 * from its ids and hands the cache manager an executor that calls the REST proxy, together with
 * the caller's strategy and callback, so results arrive only through that callback.
 */
package fr.zenberel.modules.article.core;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import fr.zenberel.modules.article.core.rest.RestClientProxy;
import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.model.DynamicItem;
import fr.zenberel.modules.common.model.item.Article;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Loads articles and generic items from the CMS server through the cache manager.
 */
@EBean
public class ArticleManager extends AbstractManager {

    /**
     * Format for article keys, e.g. id 42 gives ModuleArticle_article_42.
     */
    private static final String CACHE_KEY_ARTICLE = "ModuleArticle_article_%s";

    /**
     * Format for item-list keys, filled with the comma-joined ids.
     */
    private static final String CACHE_KEY_ITEMS = "ModuleArticle_items_%s";

    @Bean
    RestClientProxy restClient;

    @Bean
    CacheManager cacheManager;

    /**
     * One cache entry per article id.
     */
    public void getArticle(@NonNull final String id, int cacheStrategy, CacheManager.CacheCallback<Article> callback) {
        cacheManager.execute(String.format(CACHE_KEY_ARTICLE, id), cacheStrategy, new CacheManager.AsyncExecutor<Article>() {
            @Override
            public Article execute() throws Exception {
                return restClient.getArticle(id);
            }
        }, callback);
    }

    /**
     * One cache entry per list of ids; an answer without data gives an empty list.
     */
    public void getGenericItems(@NonNull List<String> ids, int cacheStrategy, CacheManager.CacheCallback<List<DynamicItem>> callback) {
        // Ids 12 and 15 give "12,15", used both in the key ModuleArticle_items_12,15 and as the
        // path value. The same ids in another order make another key and another request.
        final String joinedIds = TextUtils.join(",", ids);
        cacheManager.execute(String.format(CACHE_KEY_ITEMS, joinedIds), cacheStrategy, new CacheManager.AsyncExecutor<List<DynamicItem>>() {
            @Override
            public List<DynamicItem> execute() throws Exception {
                List<DynamicItem> items = restClient.getGenericItems(joinedIds);
                return items != null ? items : new ArrayList<DynamicItem>();
            }
        }, callback);
    }
}
