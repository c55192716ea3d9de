/*
 * Checks that SurveyDTO, read from JSON with a plain Jackson ObjectMapper, builds a Survey model
 * with its fields, screens and theme colours. The first test covers a full survey, including a
 * valid hex colour and a malformed one; the second covers a survey with no screens and no theme.
 */
package fr.zenberel.modules.survey.core.rest.dto;

import android.graphics.Color;

import com.fasterxml.jackson.databind.ObjectMapper;

import fr.zenberel.modules.survey.core.model.Survey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SurveyDTOTest {

    private static Survey build(String json) throws Exception {
        // A plain ObjectMapper is used, so the DTO must read with Jackson's default settings.
        return new ObjectMapper().readValue(json, SurveyDTO.class).buildModel();
    }

    @Test
    public void buildsSurveyWithScreensAndTheme() throws Exception {
        Survey survey = build("{\"id\":7,\"title\":\"Town survey\",\"startDate\":1000,\"endDate\":2000,"
                + "\"screens\":[{\"id\":1,\"title\":\"Welcome\",\"text\":\"Hello\"},{\"id\":2,\"title\":\"Parks\",\"text\":\"Rate them\"}],"
                + "\"theme\":{\"backgroundColor\":\"#112233\",\"textColor\":\"not a colour\"}}");

        assertEquals(7, survey.getId());
        assertEquals("Town survey", survey.getTitle());
        assertEquals(1000, survey.getStartDate());
        assertEquals(2000, survey.getEndDate());
        assertEquals(2, survey.getScreens().size());
        assertEquals("Welcome", survey.getScreens().get(0).getTitle());
        assertEquals(2, survey.getScreens().get(1).getId());
        assertEquals("Rate them", survey.getScreens().get(1).getText());
        // "#112233" becomes the colour with red 0x11, green 0x22 and blue 0x33.
        assertEquals(Integer.valueOf(Color.rgb(0x11, 0x22, 0x33)), survey.getTheme().getBackgroundColor());
        // a malformed colour keeps the app's own
        assertNull(survey.getTheme().getTextColor());
    }

    @Test
    public void surveyWithoutScreensOrThemeHasEmptyScreensAndNoTheme() throws Exception {
        // The title is explicitly null and screens and theme are absent; the model gives an empty
        // screen list but a null theme.
        Survey survey = build("{\"id\":8,\"title\":null}");

        assertEquals(8, survey.getId());
        assertNull(survey.getTitle());
        assertTrue(survey.getScreens().isEmpty());
        assertNull(survey.getTheme());
    }
}
