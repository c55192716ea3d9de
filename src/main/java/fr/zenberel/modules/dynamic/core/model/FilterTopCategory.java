package fr.zenberel.modules.dynamic.core.model;

/**
 * Filter offering the root categories of the configuration at the top of the screen.
 */
public class FilterTopCategory extends Filter {
}
