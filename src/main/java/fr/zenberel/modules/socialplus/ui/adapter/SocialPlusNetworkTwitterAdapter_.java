/*
 * Creates a SocialPlusNetworkTwitterAdapter for one Context and stores that Context in the
 * inherited field used to inflate rows. Each getInstance_ call makes a new adapter, and rebind
 * swaps the Context.
 */
package fr.zenberel.modules.socialplus.ui.adapter;

import android.content.Context;

public final class SocialPlusNetworkTwitterAdapter_ extends SocialPlusNetworkTwitterAdapter {

    private Context context_;

    private SocialPlusNetworkTwitterAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static SocialPlusNetworkTwitterAdapter_ getInstance_(Context context) {
        return new SocialPlusNetworkTwitterAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
