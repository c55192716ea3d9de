package fr.zenberel.modules.common.language;

import android.content.Context;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import fr.zenberel.modules.common.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The language of the content: the one chosen in the settings (preference "language"), else the
 * device language.
 */
public final class LanguageHelper {

    private static Context appContext;

    private LanguageHelper() {
    }

    /**
     * Gives the helper the application context it reads the chosen language from. Called by the
     * REST and configuration classes when they are created.
     */
    public static void init(@NonNull Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * Two-letter ISO 639-1 code, e.g. "fr".
     */
    @NonNull
    public static String getLanguageISO2Value() {
        if (appContext != null) {
            String chosen = PreferenceManager.getDefaultSharedPreferences(appContext)
                    .getString(appContext.getString(R.string.preference_language_key), null);
            if (chosen != null && chosen.length() == 2) {
                return chosen;
            }
        }
        return Locale.getDefault().getLanguage();
    }

    /**
     * The languages the app's content is offered in, from R.array.lp_common_available_languages.
     */
    @NonNull
    public static ArrayList<Locale> getAvailableLocales(@NonNull Resources resources) {
        ArrayList<Locale> locales = new ArrayList<>();
        for (String language : resources.getStringArray(R.array.lp_common_available_languages)) {
            locales.add(new Locale(language));
        }
        return locales;
    }
}
