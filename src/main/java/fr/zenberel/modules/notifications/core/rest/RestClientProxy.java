/*
 * Wraps the REST client so sendRegistration runs its POST inside the base class's execute, which
 * is declared to throw RestException. The base class gets the same client for both support and
 * root URL.
 */
package fr.zenberel.modules.notifications.core.rest;

import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.notifications.core.rest.dto.RegistrationDTO;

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
        // Both getters return the same object, since RestClient extends both interfaces.
        return restClient;
    }

    @Override
    protected RestClientRootUrl getRestClientRootUrl() {
        return restClient;
    }

    public void sendRegistration(final RegistrationDTO registration) throws RestException {
        // The anonymous RestExecutor calls the client only when the base class's execute runs it.
        execute(new RestExecutor<Void>() {
            @Override
            public ResultDTO<Void> execute() {
                return restClient.sendRegistration(registration);
            }
        });
    }
}
