package fr.zenberel.modules.common.dashboard;

/**
 * One item a tile was customized with: its category and identifier.
 */
public class WidgetCustomizationItem {
    public final String category;
    public final String identifier;

    public WidgetCustomizationItem(String category, String identifier) {
        this.category = category;
        this.identifier = identifier;
    }
}
