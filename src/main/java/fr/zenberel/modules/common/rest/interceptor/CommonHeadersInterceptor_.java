/*
 * Creates a new interceptor on each call and initializes LanguageHelper with the given context
 * before any language header is read.
 */
package fr.zenberel.modules.common.rest.interceptor;

import android.content.Context;

import fr.zenberel.modules.common.language.LanguageHelper;

public final class CommonHeadersInterceptor_
    extends CommonHeadersInterceptor
{
    private Context context_;

    private CommonHeadersInterceptor_(Context context) {
        context_ = context;
        init_();
    }

    public static CommonHeadersInterceptor_ getInstance_(Context context) {
        return new CommonHeadersInterceptor_(context);
    }

    /**
     * The language the headers carry is read through the application context.
     */
    private void init_() {
        LanguageHelper.init(context_);
    }

    /**
     * Switching the context runs init_ again, so LanguageHelper is initialized with the new
     * context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
