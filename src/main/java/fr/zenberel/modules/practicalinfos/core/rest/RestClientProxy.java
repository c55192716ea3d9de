/*
 * Wraps the REST client so its call runs through the base proxy's execute machinery, which may
 * raise RestException. The same client object is given to the base class both as its support
 * interface and as its root-URL interface, so the base can configure it.
 */
package fr.zenberel.modules.practicalinfos.core.rest;

import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.practicalinfos.core.rest.dto.PracticalInfoDTO;

import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@EBean
public class RestClientProxy
		extends AbstractRestClientProxy {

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

	public PracticalInfoDTO getPracticalInfo(final Long sourceId)
			throws RestException
	{
		ResultDTO<PracticalInfoDTO> result = execute(new RestExecutor<PracticalInfoDTO>() {
			@Override
			public ResultDTO<PracticalInfoDTO> execute() {
				return restClient.getPracticalInfo(sourceId);
			}
		});
		// Only the data payload of the envelope reaches the caller; the envelope itself is dropped
		// here.
		return result.getData();
	}
}
