/*
 * Implements both article calls with Spring's RestTemplate. Each builds a map of path values and
 * sends a GET on the root URL plus the path template with no request body. It returns the body,
 * read into a concrete ResultDTO subclass by the custom Jackson converter.
 */
package fr.zenberel.modules.article.core.rest;

import android.content.Context;

import fr.zenberel.modules.article.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_Article;
import fr.zenberel.modules.article.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_DynamicItem;
import fr.zenberel.modules.common.model.DynamicItem;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public final class RestClient_ implements RestClient {

    private RestTemplate restTemplate;
    private String rootUrl;

    public RestClient_(Context context) {
        restTemplate = new RestTemplate();
        // Stays empty until setRootUrl is called, so earlier calls go to the bare path.
        rootUrl = "";
        // Removes RestTemplate's default converters so that answers are read only by the custom
        // Jackson converter.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new CustomJacksonHttpMessageConverter());
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    @Override
    public String getRootUrl() {
        return rootUrl;
    }

    @Override
    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    @Override
    public ResultDTO<Article> getArticle(String id) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        // Example: root R and id 42 request R/modulearticle/article/42; RestTemplate expands the
        // id as an encoded path value.
        ResponseEntity<ResultDTO_Article> _result = restTemplate.exchange(rootUrl.concat("/modulearticle/article/{id}"), HttpMethod.GET, null, ResultDTO_Article.class, urlVariables);
        return _result.getBody();
    }

    @Override
    public ResultDTO<List<DynamicItem>> getGenericItems(String ids) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("ids", ids);
        // The ids arrive joined, e.g. "12,15", giving R/modulearticle/genericitems/12,15 as one
        // path value; the list subclass gives Jackson the element type.
        ResponseEntity<ResultDTO_List_DynamicItem> _result = restTemplate.exchange(rootUrl.concat("/modulearticle/genericitems/{ids}"), HttpMethod.GET, null, ResultDTO_List_DynamicItem.class, urlVariables);
        return _result.getBody();
    }
}
