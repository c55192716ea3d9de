/*
 * Holds the single eagerly created instance returned by getInstance; event writes each event's
 * name and parameters to the debug log through Logger and sends nothing anywhere else.
 */
package fr.zenberel.modules.common.analytics;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.utils.Logger;

import java.util.Map;

/**
 * Records usage events. There is no analytics service: events go to the log.
 */
public final class AnalyticsHelper {

    private static final AnalyticsHelper INSTANCE = new AnalyticsHelper();

    private AnalyticsHelper() {
    }

    @NonNull
    public static AnalyticsHelper getInstance() {
        return INSTANCE;
    }

    public void event(@NonNull String name, @Nullable Map<String, String> params) {
        // A null params map is logged as {} so the message always has both parts.
        Logger.debug("Analytics event %s %s", name, params == null ? "{}" : params.toString());
    }
}
