/*
 * Declares the module's single REST call, a GET whose path is appended to the client's
 * configurable root URL, with the response parsed by the custom Jackson converter into a ResultDTO
 * envelope around a PracticalInfoDTO.
 */
package fr.zenberel.modules.practicalinfos.core.rest;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.practicalinfos.core.rest.dto.PracticalInfoDTO;

import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@Rest(converters = { CustomJacksonHttpMessageConverter.class })
public interface RestClient
		extends RestClientRootUrl, RestClientSupport
{
	// sourceId fills the path placeholder, so id 7 requests /modulepracticalinformation/7.
	@Get("/modulepracticalinformation/{sourceId}")
	ResultDTO<PracticalInfoDTO> getPracticalInfo(@Path Long sourceId);
}
