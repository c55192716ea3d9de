package fr.zenberel.modules.tutorial.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.databind.JsonNode;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tutorial screens that the configuration holds for each language ("tutorial": {"fr": [...]}).
 */
public final class TutorialManager {

    /**
     * One screen of the tutorial.
     */
    public static class Screen implements Serializable {
        private String title;
        private String text;

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }
    }

    private TutorialManager() {
    }

    public static boolean hasScreenForLanguage(@Nullable String language) {
        return !getScreens(language).isEmpty();
    }

    /**
     * The screens for the language, in order; empty when the configuration has none for it.
     */
    @NonNull
    public static List<Screen> getScreens(@Nullable String language) {
        JsonNode tutorial = Config.getInstance().getTutorial();
        if (language == null || tutorial == null || !tutorial.hasNonNull(language)) {
            return new ArrayList<>();
        }
        Screen[] screens = CustomJacksonHttpMessageConverter.createObjectMapper().convertValue(tutorial.get(language), Screen[].class);
        return new ArrayList<>(Arrays.asList(screens));
    }
}
