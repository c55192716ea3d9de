/*
 * REST interface for push registration: one POST of the registration body to "/push/registration"
 * under the root URL, with the reply read as a ResultDTO through the custom Jackson converter.
 */
package fr.zenberel.modules.notifications.core.rest;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.notifications.core.rest.dto.RegistrationDTO;

import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

/**
 * The only converter listed; RestClient_ replaces the template's default converters with this one.
 */
@Rest(converters = { CustomJacksonHttpMessageConverter.class })
public interface RestClient extends RestClientRootUrl, RestClientSupport {

    @Post("/push/registration")
    ResultDTO<Void> sendRegistration(@Body RegistrationDTO registration);
}
