/*
 * Implements the REST interface with a Spring RestTemplate: the template and root URL can be
 * replaced through setters, and each call builds its URL by concatenating the root URL and the
 * path.
 */
package fr.zenberel.modules.practicalinfos.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.practicalinfos.core.rest.dto.PracticalInfoDTO;
import fr.zenberel.modules.practicalinfos.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_PracticalInfoDTO;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public final class RestClient_
		implements RestClient
{
	private RestTemplate restTemplate;
	private String rootUrl;

	public RestClient_(Context context) {
		restTemplate = new RestTemplate();
		// Stays empty until setRootUrl is called, in which case the path alone is used as the URL.
		rootUrl = "";
		// Clearing first leaves the custom Jackson converter as the only one, so every response
		// body is read by it.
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
	public ResultDTO<PracticalInfoDTO> getPracticalInfo(Long sourceId) {
		Map<String,Object> urlVariables = new HashMap<String,Object>();
		urlVariables.put("sourceId", sourceId);
		// The concrete ResultDTO_PracticalInfoDTO class carries the PracticalInfoDTO type argument
		// that a plain ResultDTO class object could not; with id 7 the template expands the URL to
		// the root followed by /modulepracticalinformation/7.
		ResponseEntity<ResultDTO_PracticalInfoDTO> _result = restTemplate.exchange(rootUrl.concat("/modulepracticalinformation/{sourceId}"),HttpMethod.GET,null,ResultDTO_PracticalInfoDTO.class,urlVariables);
		return _result.getBody();
	}
}
