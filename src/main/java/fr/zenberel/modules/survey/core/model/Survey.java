/*
 * Mutable survey holder filled through its setters. It holds an id, an optional title and theme,
 * start and end dates stored as plain long values, and the screens in display order.
 */
package fr.zenberel.modules.survey.core.model;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

/**
 * A survey: its screens in display order, its opening period and an optional theme.
 */
public class Survey implements Serializable {

    private long id;
    @Nullable
    private String title;
    /**
     * Both dates are raw longs, and nothing here checks that the start comes before the end.
     */
    private long startDate;
    private long endDate;
    @Nullable
    private Theme theme;
    /**
     * Not initialised here, so getScreens returns null until setScreens is called.
     */
    private List<Screen> screens;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    @Nullable
    public Theme getTheme() {
        return theme;
    }

    public void setTheme(@Nullable Theme theme) {
        this.theme = theme;
    }

    /**
     * Returns the stored list itself, so a caller's changes alter this survey's screens.
     */
    public List<Screen> getScreens() {
        return screens;
    }

    public void setScreens(List<Screen> screens) {
        this.screens = screens;
    }
}
