/*
 * Holds survey data as received by the REST layer and turns it into a Survey model through
 * buildModel. Id, title and dates are copied over directly, while the theme and each screen are
 * converted by their own buildModel. Title, theme and screens may be absent, and buildModel
 * tolerates each being null.
 */
package fr.zenberel.modules.survey.core.rest.dto;

import android.support.annotation.Nullable;

import fr.zenberel.modules.survey.core.model.Screen;
import fr.zenberel.modules.survey.core.model.Survey;

import java.util.ArrayList;
import java.util.List;

public class SurveyDTO {

    private long id;
    @Nullable
    private String title;
    @Nullable
    private List<ScreenDTO> screens;
    private long startDate;
    private long endDate;
    @Nullable
    private ThemeDTO theme;

    public long getId() {
        return id;
    }

    @Nullable
    public List<ScreenDTO> getScreens() {
        return screens;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    @Nullable
    public ThemeDTO getTheme() {
        return theme;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public Survey buildModel() {
        Survey survey = new Survey();
        survey.setId(this.id);
        // A null title is passed through to the model as null.
        survey.setTitle(this.title);
        survey.setStartDate(this.startDate);
        survey.setEndDate(this.endDate);
        // With no theme the model's theme is simply left unset.
        if (theme != null)
            survey.setTheme(theme.buildModel());
        // A null screen list becomes an empty list, so the model always receives a list; screens
        // keep their order.
        List<Screen> screens = new ArrayList<>();
        if (this.screens != null) {
            for (ScreenDTO screenDTO : this.screens) {
                screens.add(screenDTO.buildModel());
            }
        }
        survey.setScreens(screens);
        return survey;
    }

    public void setScreens(@Nullable List<ScreenDTO> screens) {
        this.screens = screens;
    }

    public void setId(long id) {
        this.id = id;
    }
}
