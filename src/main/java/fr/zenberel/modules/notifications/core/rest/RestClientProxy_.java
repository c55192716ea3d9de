/*
 * Builds a RestClientProxy for a context: fills the base class's interceptor, request factory and
 * context fields, creates a new RestClient_, then calls configureRestClient. rebind repeats all of
 * this with a new context.
 */
package fr.zenberel.modules.notifications.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.interceptor.CommonHeadersInterceptor_;
import fr.zenberel.modules.common.rest.request.BaseHttpRequestFactory_;

public final class RestClientProxy_ extends RestClientProxy {

    private Context context_;

    private RestClientProxy_(Context context) {
        context_ = context;
        init_();
    }

    public static RestClientProxy_ getInstance_(Context context) {
        return new RestClientProxy_(context);
    }

    private void init_() {
        commonHeadersInterceptor = CommonHeadersInterceptor_.getInstance_(context_);
        baseHttpRequestFactory = BaseHttpRequestFactory_.getInstance_(context_);
        context = context_;
        restClient = new RestClient_(context_);
        // Called last, after every field is set, including the client the getters return.
        configureRestClient();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
