/*
 * Reads, and on first use creates, the install id kept in private shared preferences.
 */
package fr.zenberel.modules.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.UUID;

/**
 * Settings of this install.
 */
@EBean
public class SettingsManager {

    private static final String PREFERENCES = "lp_common_settings";
    private static final String UID_KEY = "uid";

    @RootContext
    protected Context context;

    /**
     * A random id created on first use and kept for the life of the install.
     */
    @NonNull
    public String getUid() {
        // Locking on the class makes the read-then-create step atomic across threads and
        // instances, so two first calls cannot store different ids. apply writes in the
        // background, but later reads already see the new value.
        synchronized (SettingsManager.class) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            String uid = preferences.getString(UID_KEY, null);
            if (uid == null) {
                uid = UUID.randomUUID().toString();
                preferences.edit().putString(UID_KEY, uid).apply();
            }
            return uid;
        }
    }
}
