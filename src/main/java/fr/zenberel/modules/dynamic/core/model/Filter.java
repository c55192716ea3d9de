package fr.zenberel.modules.dynamic.core.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

/**
 * A top filter of the configuration. The JSON "type" names the kind; an unknown kind gives a plain
 * Filter, which no delegate handles.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", defaultImpl = Filter.class)
@JsonSubTypes({
        @JsonSubTypes.Type(value = FilterCalendarPredefined.class, name = "CALENDAR_PREDEFINED"),
        @JsonSubTypes.Type(value = FilterCalendarInterval.class, name = "CALENDAR_INTERVAL"),
        @JsonSubTypes.Type(value = FilterTopCategory.class, name = "TOP_CATEGORY")
})
public class Filter implements Serializable {
}
