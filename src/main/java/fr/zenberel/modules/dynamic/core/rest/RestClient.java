/*
 * Declares the two GET calls of the dynamic module. Each is addressed by source id, decoded by the
 * custom Jackson converter and wrapped in a ResultDTO. Through RestClientRootUrl and
 * RestClientSupport, callers set the root URL and the RestTemplate.
 */
package fr.zenberel.modules.dynamic.core.rest;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;

import java.util.List;

import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@Rest(converters = { CustomJacksonHttpMessageConverter.class })
public interface RestClient
		extends RestClientRootUrl, RestClientSupport
{
	// {sourceId} is filled from the @Path parameter of the same name.
	@Get("/moduledynamic/{sourceId}/configuration")
	ResultDTO<Configuration> getConfiguration(@Path Long sourceId);

	@Get("/moduledynamic/{sourceId}/items")
	ResultDTO<List<Item>> getItems(@Path Long sourceId);
}
