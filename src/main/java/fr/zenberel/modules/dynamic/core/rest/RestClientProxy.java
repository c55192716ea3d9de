/*
 * Wraps RestClient so every request runs through the inherited execute, which can throw
 * RestException. Each method returns only the payload of the ResultDTO. The base class gets the
 * same client both as RestClientSupport and as RestClientRootUrl.
 */
package fr.zenberel.modules.dynamic.core.rest;

import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@EBean
public class RestClientProxy
		extends AbstractRestClientProxy {

	/**
	 * The injected client, handed to the base class through both getters below.
	 */
	@RestService
	RestClient restClient;

	@Override
	protected RestClientSupport getRestClientSupport() {
		return restClient;
	}

	@Override
	protected RestClientRootUrl getRestClientRootUrl() {
		return restClient;
	}

	/**
	 * The configuration (root category) of the source.
	 */
	public Configuration getConfiguration(final Long sourceId)
			throws RestException
	{
		// execute calls back into the executor's own execute method. The anonymous class captures
		// sourceId, which is why the parameter is final.
		ResultDTO<Configuration> result = execute(new RestExecutor<Configuration>() {
			@Override
			public ResultDTO<Configuration> execute() {
				return restClient.getConfiguration(sourceId);
			}
		});
		// Only the data of the result is returned; the rest of the ResultDTO is dropped.
		return result.getData();
	}

	/**
	 * All the items of the source.
	 */
	public List<Item> getItems(final Long sourceId)
			throws RestException
	{
		ResultDTO<List<Item>> result = execute(new RestExecutor<List<Item>>() {
			@Override
			public ResultDTO<List<Item>> execute() {
				return restClient.getItems(sourceId);
			}
		});
		return result.getData();
	}
}
