package fr.zenberel.modules.dynamic.core.model;

/**
 * Calendar filter where the user picks the first and last day.
 */
public class FilterCalendarInterval extends Filter {
}
