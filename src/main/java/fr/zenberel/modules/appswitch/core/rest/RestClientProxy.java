/*
 * Fetches the app-version configuration for a source through the RestClient service. The same
 * client is handed to the base class both as request support and as root-URL holder. Calls go
 * through the base execute, which takes care of the call and its failures.
 */
package fr.zenberel.modules.appswitch.core.rest;

import android.support.annotation.Nullable;

import fr.zenberel.modules.appswitch.core.model.AppVersion;
import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@EBean
public class RestClientProxy extends AbstractRestClientProxy {

    @RestService
    RestClient restClient;

    /**
     * The base class configures requests through this client, so the same instance serves both
     * hooks.
     */
    @Override
    protected RestClientSupport getRestClientSupport() {
        return restClient;
    }

    @Override
    protected RestClientRootUrl getRestClientRootUrl() {
        return restClient;
    }

    /**
     * Returns only the data part of the result wrapper, which may be null; failures surface as
     * RestException.
     */
    @Nullable
    public List<AppVersion> getConfiguration(final long sourceId) throws RestException {
        return execute(new RestExecutor<List<AppVersion>>() {
            @Override
            public ResultDTO<List<AppVersion>> execute() {
                return restClient.getConfiguration(sourceId);
            }
        }).getData();
    }

}
