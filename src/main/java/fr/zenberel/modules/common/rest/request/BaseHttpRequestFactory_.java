/*
 * Creates a fresh request factory on each call. The context is kept only for rebind and init_ has
 * nothing to inject, so the timeouts come from the superclass constructor alone.
 */
package fr.zenberel.modules.common.rest.request;

import android.content.Context;

public final class BaseHttpRequestFactory_
    extends BaseHttpRequestFactory
{
    private Context context_;

    private BaseHttpRequestFactory_(Context context) {
        context_ = context;
        init_();
    }

    public static BaseHttpRequestFactory_ getInstance_(Context context) {
        return new BaseHttpRequestFactory_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
