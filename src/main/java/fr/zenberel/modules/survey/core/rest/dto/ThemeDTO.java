package fr.zenberel.modules.survey.core.rest.dto;

import android.graphics.Color;
import android.support.annotation.Nullable;

import fr.zenberel.modules.survey.core.model.Theme;

/**
 * Colours come as "#RRGGBB" or "#AARRGGBB" strings.
 */
public class ThemeDTO {

    @Nullable
    private String backgroundColor;
    @Nullable
    private String textColor;

    @Nullable
    public String getBackgroundColor() {
        return backgroundColor;
    }

    @Nullable
    public String getTextColor() {
        return textColor;
    }

    public Theme buildModel() {
        return new Theme(parseColor(backgroundColor), parseColor(textColor));
    }

    /**
     * A missing or malformed colour gives null, so the app's colour is kept.
     */
    @Nullable
    private static Integer parseColor(@Nullable String color) {
        if (color == null) {
            return null;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
