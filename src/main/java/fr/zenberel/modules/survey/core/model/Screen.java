/*
 * Immutable survey screen made of an id and an optional title and text. ScreenDTO builds it from
 * server data, and nulls pass through, so views must handle a missing title or body.
 */
package fr.zenberel.modules.survey.core.model;

import android.support.annotation.Nullable;

import java.io.Serializable;

/**
 * One screen of a survey.
 */
public class Screen implements Serializable {

    private final long id;
    @Nullable
    private final String title;
    @Nullable
    private final String text;

    public Screen(long id, @Nullable String title, @Nullable String text) {
        this.id = id;
        this.title = title;
        this.text = text;
    }

    public long getId() {
        return id;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getText() {
        return text;
    }
}
