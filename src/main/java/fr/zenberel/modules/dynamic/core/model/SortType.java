package fr.zenberel.modules.dynamic.core.model;

/**
 * Order of the items of a category, applied by DynamicManager.getSortedCategory. NORMAL keeps the
 * order of the source.
 */
public enum SortType {
    NORMAL,
    ALPHABETICAL,
    DISTANCE,
    START_EVENT_DATE_ASC,
    START_EVENT_DATE_DESC
}
