/*
 * Declares the app-switch REST call: a GET on the root URL plus /moduleappswitch/ with the source
 * id as a path value, answered with a ResultDTO read by the custom Jackson converter. RestClient_
 * implements it, and the root URL is set through RestClientRootUrl.
 */
package fr.zenberel.modules.appswitch.core.rest;

import fr.zenberel.modules.appswitch.core.model.AppVersion;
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

    // The apps a switch source offers, wrapped in a ResultDTO.
    @Get("/moduleappswitch/{sourceId}")
    ResultDTO<List<AppVersion>> getConfiguration(@Path long sourceId);
}
