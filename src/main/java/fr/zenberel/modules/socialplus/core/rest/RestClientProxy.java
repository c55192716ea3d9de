/*
 * Puts the feed endpoint behind the shared AbstractRestClientProxy, so each request goes through
 * the base class's execute step. That step hands back a ResultDTO, and getItems unwraps its data.
 * The single restClient field serves the base class as both template holder and root-URL holder.
 */
package fr.zenberel.modules.socialplus.core.rest;

import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.socialplus.core.model.Item;

import java.util.List;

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
     * The anonymous executor defers the HTTP call until execute runs it. The returned value is the
     * DTO's data list, not the wrapper.
     */
    public List<Item> getItems(final long sourceId, final long networkId) throws RestException {
        return execute(new RestExecutor<List<Item>>() {
            @Override
            public ResultDTO<List<Item>> execute() {
                return restClient.getItems(sourceId, networkId);
            }
        }).getData();
    }
}
