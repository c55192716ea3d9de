/*
 * Implements RestClient with a Spring RestTemplate. The constructor keeps only the custom Jackson
 * converter and sets an empty root URL, so until setRootUrl is called the request URL is the bare
 * path. sendRegistration POSTs the DTO with empty headers and returns the response body read as
 * ResultDTO_Void.
 */
package fr.zenberel.modules.notifications.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.notifications.core.rest.dto.RegistrationDTO;
import fr.zenberel.modules.notifications.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_Void;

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
        // With the defaults removed, only this converter writes the request body and reads the
        // response.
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
    public ResultDTO<Void> sendRegistration(RegistrationDTO registration) {
        HttpHeaders httpHeaders = new HttpHeaders();
        HttpEntity<RegistrationDTO> requestEntity = new HttpEntity<RegistrationDTO>(registration, httpHeaders);
        // ResultDTO_Void stands in for ResultDTO<Void> because a generic type has no class
        // literal. With Spring's default error handler, an error status makes exchange throw
        // instead of returning.
        ResponseEntity<ResultDTO_Void> _result = restTemplate.exchange(rootUrl.concat("/push/registration"), HttpMethod.POST, requestEntity, ResultDTO_Void.class);
        // The body is null when the response carries none.
        return _result.getBody();
    }
}
