/*
 * Checks DynamicItem as parsed by the app's shared Jackson mapper: items with no id compare equal
 * to each other and sort before items with an id, and an estimated refresh time far in the past
 * yields a delay of zero or less.
 */
package fr.zenberel.modules.common.model;

import com.fasterxml.jackson.databind.ObjectMapper;

import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DynamicItemTest {

    private final ObjectMapper mapper = CustomJacksonHttpMessageConverter.createObjectMapper();

    @Test
    public void itemsWithoutIdEqualEachOtherAndComeFirst() throws Exception {
        DynamicItem first = mapper.readValue("{}", DynamicItem.class);
        DynamicItem second = mapper.readValue("{}", DynamicItem.class);
        DynamicItem withId = mapper.readValue("{\"id\": \"1\"}", DynamicItem.class);
        assertEquals(0, first.compareTo(first));
        assertEquals(0, first.compareTo(second));
        assertTrue(first.compareTo(withId) < 0);
        assertTrue(withId.compareTo(first) > 0);
    }

    @Test
    public void aRefreshTimeLongPastGivesNoDelay() throws Exception {
        // 2^32 ms less 5 s ago: the millisecond difference no longer fits in an int
        long longAgo = System.currentTimeMillis() / 1000 - 4294962;
        // estimatedRefreshTime is given in seconds since the epoch, hence the division of the
        // current time by 1000.
        DynamicItem item = mapper.readValue("{\"id\": \"1\", \"estimatedRefreshTime\": " + longAgo + "}", DynamicItem.class);
        assertTrue(item.getDelayUntilEstimatedRefreshTime() <= 0);
    }
}
