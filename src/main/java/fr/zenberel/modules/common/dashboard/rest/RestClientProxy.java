/*
 * Sends the dashboard arrangement through the base proxy: the base class reaches the client
 * through the two getters, and each call is handed to execute as a RestExecutor, which may end in
 * RestException.
 */
package fr.zenberel.modules.common.dashboard.rest;

import fr.zenberel.modules.common.dashboard.DashboardCustomizationInformation;
import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;

import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@EBean
public class RestClientProxy extends AbstractRestClientProxy {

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
     * Sends the user's dashboard arrangement to the CMS server. It may throw RestException.
     */
    public void saveDashboard(final DashboardCustomizationInformation customization) throws RestException {
        // The request runs only inside execute, and the returned result is not passed on to the
        // caller.
        execute(new RestExecutor<Void>() {
            @Override
            public ResultDTO<Void> execute() {
                return restClient.saveDashboard(customization);
            }
        });
    }
}
