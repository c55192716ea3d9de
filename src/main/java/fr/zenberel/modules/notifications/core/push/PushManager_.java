/*
 * Subclass of PushManager that fills its settings and REST fields from a context and runs
 * forceSendRegistration on a background task. Each getInstance_ call builds a new object. rebind
 * stores a new context and rebuilds both dependencies.
 */
package fr.zenberel.modules.notifications.core.push;

import android.content.Context;

import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.notifications.core.rest.RestClientProxy_;

import org.androidannotations.api.BackgroundExecutor;

public final class PushManager_ extends PushManager {

    private Context context_;

    private PushManager_(Context context) {
        context_ = context;
        init_();
    }

    public static PushManager_ getInstance_(Context context) {
        return new PushManager_(context);
    }

    private void init_() {
        // Both dependencies come from the same context, so rebind must rerun this to keep them in
        // step.
        settingsManager = SettingsManager_.getInstance_(context_);
        restClient = RestClientProxy_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Runs on a background thread: the request must not block the caller's UI thread.
     */
    @Override
    public void forceSendRegistration(final String registrationId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    PushManager_.super.forceSendRegistration(registrationId);
                } catch (Throwable e) {
                    // Any throwable from the send goes to the default uncaught handler on the
                    // worker thread. The superclass already catches and logs exceptions from the
                    // REST call itself, so this covers failures outside that try block.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }
}
