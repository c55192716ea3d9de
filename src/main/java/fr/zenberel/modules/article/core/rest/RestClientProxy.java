/*
 * Wraps the article REST client for ArticleManager. Each method passes a RestExecutor making one
 * client call to the inherited execute, then returns the data of the ResultDTO that execute gives
 * back.
 */
package fr.zenberel.modules.article.core.rest;

import fr.zenberel.modules.common.model.DynamicItem;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@EBean
public class RestClientProxy extends AbstractRestClientProxy {

    @RestService
    RestClient restClient;

    /**
     * Both getters return the one injected client, which implements both interfaces the parent
     * class works with.
     */
    @Override
    protected RestClientSupport getRestClientSupport() {
        return restClient;
    }

    @Override
    protected RestClientRootUrl getRestClientRootUrl() {
        return restClient;
    }

    public Article getArticle(final String id) throws RestException {
        return execute(new RestExecutor<Article>() {
            @Override
            public ResultDTO<Article> execute() {
                return restClient.getArticle(id);
            }
        }).getData();
    }

    /**
     * Takes the ids already joined with commas. A null data field is passed on as null, and
     * ArticleManager replaces it with an empty list.
     */
    public List<DynamicItem> getGenericItems(final String ids) throws RestException {
        return execute(new RestExecutor<List<DynamicItem>>() {
            @Override
            public ResultDTO<List<DynamicItem>> execute() {
                return restClient.getGenericItems(ids);
            }
        }).getData();
    }
}
