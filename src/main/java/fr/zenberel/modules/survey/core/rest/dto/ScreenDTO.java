/*
 * Screen as decoded from server JSON. buildModel copies id, title and text unchanged into an
 * immutable Screen, and nulls stay null.
 */
package fr.zenberel.modules.survey.core.rest.dto;

import android.support.annotation.Nullable;

import fr.zenberel.modules.survey.core.model.Screen;

public class ScreenDTO {

    private long id;
    @Nullable
    private String title;
    @Nullable
    private String text;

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

    public Screen buildModel() {
        return new Screen(id, title, text);
    }
}
