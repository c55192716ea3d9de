package fr.zenberel.modules.common.rest;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;

import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.rest.interceptor.CommonHeadersInterceptor;
import fr.zenberel.modules.common.rest.request.BaseHttpRequestFactory;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestTemplate;

/**
 * Base of the modules' REST proxies: points the generated client at the CMS and turns every
 * failure into a RestException.
 */
@EBean
public abstract class AbstractRestClientProxy {

    /**
     * One call of the generated client.
     */
    public interface RestExecutor<T> {
        ResultDTO<T> execute();
    }

    @Bean
    protected CommonHeadersInterceptor commonHeadersInterceptor;

    @Bean
    protected BaseHttpRequestFactory baseHttpRequestFactory;

    @RootContext
    protected Context context;

    protected abstract RestClientSupport getRestClientSupport();

    protected abstract RestClientRootUrl getRestClientRootUrl();

    /**
     * Gives the client the CMS root URL, the common headers and the request factory.
     */
    protected void configureRestClient() {
        getRestClientRootUrl().setRootUrl(ClientConfig.getInstance().rootUrl);
        RestTemplate restTemplate = getRestClientSupport().getRestTemplate();
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();
        interceptors.add(commonHeadersInterceptor);
        restTemplate.setInterceptors(interceptors);
        restTemplate.setRequestFactory(baseHttpRequestFactory);
    }

    /**
     * Runs the call against the current root URL. No answer, an HTTP error, an empty answer or a
     * non-zero code throw a RestException with the HTTP status or the answer's code.
     */
    protected <T> ResultDTO<T> execute(RestExecutor<T> executor) throws RestException {
        getRestClientRootUrl().setRootUrl(ClientConfig.getInstance().rootUrl);
        ResultDTO<T> result;
        try {
            result = executor.execute();
        } catch (HttpStatusCodeException e) {
            throw new RestException(e.getStatusCode().value(), getMessage(e), e);
        } catch (RuntimeException e) {
            throw new RestException(RestException.NO_RESPONSE, String.valueOf(e.getMessage()), e);
        }
        if (result == null) {
            throw new RestException(RestException.NO_RESPONSE, "Empty answer");
        }
        if (result.getCode() != 0) {
            throw new RestException(result.getCode(), result.getMessage());
        }
        return result;
    }

    /**
     * The message of the error envelope when the body holds one, else the HTTP status text.
     */
    private static String getMessage(HttpStatusCodeException e) {
        try {
            JsonNode message = CustomJacksonHttpMessageConverter.createObjectMapper()
                    .readTree(e.getResponseBodyAsString()).get("message");
            if (message != null && message.isTextual()) {
                return message.asText();
            }
        } catch (Exception ignored) {
            // not a JSON envelope
        }
        return e.getStatusCode().value() + " " + e.getStatusText();
    }
}
