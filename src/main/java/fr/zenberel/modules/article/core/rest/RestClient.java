/*
 * Declares the two article REST calls, each a GET under /modulearticle on the root URL with its
 * path value filled in. Each is answered by a ResultDTO that the custom Jackson converter reads;
 * RestClient_ implements them.
 */
package fr.zenberel.modules.article.core.rest;

import fr.zenberel.modules.common.model.DynamicItem;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import java.util.List;

import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@Rest(converters = { CustomJacksonHttpMessageConverter.class })
public interface RestClient extends RestClientRootUrl, RestClientSupport {

    // One article by id, e.g. id 42 requests /modulearticle/article/42.
    @Get("/modulearticle/article/{id}")
    ResultDTO<Article> getArticle(@Path String id);

    /**
     * The ids are joined with commas, e.g. "12,15".
     */
    @Get("/modulearticle/genericitems/{ids}")
    ResultDTO<List<DynamicItem>> getGenericItems(@Path String ids);
}
