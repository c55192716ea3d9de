package fr.zenberel.modules.common.rest.request;

import org.androidannotations.annotations.EBean;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

/**
 * HttpURLConnection requests with bounded waits, so an unreachable CMS ends in an error.
 */
@EBean
public class BaseHttpRequestFactory extends SimpleClientHttpRequestFactory {

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    public BaseHttpRequestFactory() {
        setConnectTimeout(CONNECT_TIMEOUT_MS);
        setReadTimeout(READ_TIMEOUT_MS);
    }
}
