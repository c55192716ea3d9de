/*
 * Declares the one REST call of the social module, which fetches the posts of one network of a
 * social source. The root URL and the Spring template come through the inherited RestClientRootUrl
 * and RestClientSupport contracts.
 */
package fr.zenberel.modules.socialplus.core.rest;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.socialplus.core.model.Item;

import java.util.List;

import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

/**
 * Only the custom Jackson converter is listed, so every response must be JSON that it can map onto
 * a ResultDTO.
 */
@Rest(converters = { CustomJacksonHttpMessageConverter.class })
public interface RestClient extends RestClientRootUrl, RestClientSupport {

    // The feed of one network of a social source, wrapped in a ResultDTO.
    @Get("/modulesocialplus/{sourceId}/network/{networkId}")
    ResultDTO<List<Item>> getItems(@Path long sourceId, @Path long networkId);
}
