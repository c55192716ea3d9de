/*
 * Declares the one POST that sends a user's dashboard arrangement; bodies and answers pass through
 * CustomJacksonHttpMessageConverter, and the root URL and RestTemplate are reached through the two
 * inherited interfaces.
 */
package fr.zenberel.modules.common.dashboard.rest;

import fr.zenberel.modules.common.dashboard.DashboardCustomizationInformation;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@Rest(converters = { CustomJacksonHttpMessageConverter.class })
public interface RestClient extends RestClientRootUrl, RestClientSupport {

    // The path is appended to the root URL; the answer's result type is Void.
    @Post("/dashboard/customization")
    ResultDTO<Void> saveDashboard(@Body DashboardCustomizationInformation customization);
}
