/*
 * Implements RestClient with the Spring RestTemplate: the constructor leaves the custom Jackson
 * converter as its only converter, and saveDashboard POSTs the body to the root URL plus the path
 * and reads the answer as ResultDTO_Void. The template and root URL can be swapped through the
 * setters.
 */
package fr.zenberel.modules.common.dashboard.rest;

import android.content.Context;

import fr.zenberel.modules.common.dashboard.DashboardCustomizationInformation;
import fr.zenberel.modules.common.dashboard.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_Void;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public final class RestClient_ implements RestClient {

    private RestTemplate restTemplate;
    private String rootUrl;

    public RestClient_(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = "";
        // Clearing the default converters first means every request and answer body is handled by
        // the custom converter alone.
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
    public ResultDTO<Void> saveDashboard(DashboardCustomizationInformation customization) {
        HttpHeaders httpHeaders = new HttpHeaders();
        HttpEntity<DashboardCustomizationInformation> requestEntity = new HttpEntity<DashboardCustomizationInformation>(customization, httpHeaders);
        // ResultDTO_Void gives Jackson a concrete class to read into, which ResultDTO<Void>.class
        // cannot express; with the template's default error handler, a 4xx or 5xx answer throws
        // instead of returning.
        ResponseEntity<ResultDTO_Void> _result = restTemplate.exchange(rootUrl.concat("/dashboard/customization"), HttpMethod.POST, requestEntity, ResultDTO_Void.class);
        // The body is whatever the converter read and can be null when the answer has none.
        return _result.getBody();
    }
}
