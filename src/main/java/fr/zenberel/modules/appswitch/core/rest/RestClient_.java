/*
 * Implements the app-switch call with Spring's RestTemplate. The constructor leaves the custom
 * Jackson converter as the only converter, and getConfiguration fills the source id into the path
 * template and returns the decoded body.
 */
package fr.zenberel.modules.appswitch.core.rest;

import android.content.Context;

import fr.zenberel.modules.appswitch.core.model.AppVersion;
import fr.zenberel.modules.appswitch.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_AppVersion;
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
        // Empty until setRootUrl runs, so a call made before that requests the bare path.
        rootUrl = "";
        // Clearing first removes RestTemplate's default converters, so only the custom Jackson
        // converter reads answers.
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
    public ResultDTO<List<AppVersion>> getConfiguration(long sourceId) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("sourceId", sourceId);
        // Example: root R and source id 7 request R/moduleappswitch/7. The concrete class
        // ResultDTO_List_AppVersion carries the list element type to Jackson, which a generic
        // class literal cannot.
        ResponseEntity<ResultDTO_List_AppVersion> _result = restTemplate.exchange(rootUrl.concat("/moduleappswitch/{sourceId}"), HttpMethod.GET, null, ResultDTO_List_AppVersion.class, urlVariables);
        return _result.getBody();
    }
}
