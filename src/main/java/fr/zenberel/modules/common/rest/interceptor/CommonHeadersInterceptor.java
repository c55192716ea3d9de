/*
 * Spring request interceptor installed on the CMS rest client. Before each request it asks for
 * JSON, sets the language from LanguageHelper and, when the loaded configuration has a non-zero
 * id, adds the app id header. It then passes the request down the chain.
 */
package fr.zenberel.modules.common.rest.interceptor;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.language.LanguageHelper;

import java.io.IOException;
import java.util.Collections;

import org.androidannotations.annotations.EBean;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Adds to every CMS request the content language and, once a configuration is loaded, its app id.
 */
@EBean
public class CommonHeadersInterceptor implements ClientHttpRequestInterceptor {

    public static final String HEADER_APP_ID = "X-App-Id";

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        HttpHeaders headers = request.getHeaders();
        headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
        headers.set("Accept-Language", LanguageHelper.getLanguageISO2Value());
        // An id of 0 stands for no loaded configuration, so the header is left out rather than
        // sent as 0.
        int appId = Config.getInstance().getId();
        if (appId != 0) {
            headers.set(HEADER_APP_ID, String.valueOf(appId));
        }
        // Every header must be set before this call, because the chain sends the request from
        // here.
        return execution.execute(request, body);
    }
}
