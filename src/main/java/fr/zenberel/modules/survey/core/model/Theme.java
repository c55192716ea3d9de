/*
 * Immutable pair of optional colour ints for a survey's screens. Boxed Integer instead of int lets
 * either colour be absent, so each getter's result must be checked for null before it is applied.
 */
package fr.zenberel.modules.survey.core.model;

import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;

import java.io.Serializable;

/**
 * Colours of a survey's screens; a null colour keeps the app's own.
 */
public class Theme implements Serializable {

    @Nullable
    private final Integer backgroundColor;
    @Nullable
    private final Integer textColor;

    public Theme(@Nullable @ColorInt Integer backgroundColor, @Nullable @ColorInt Integer textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @Nullable
    @ColorInt
    public Integer getBackgroundColor() {
        return backgroundColor;
    }

    @Nullable
    @ColorInt
    public Integer getTextColor() {
        return textColor;
    }
}
