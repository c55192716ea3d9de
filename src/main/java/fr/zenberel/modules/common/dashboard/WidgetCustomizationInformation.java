package fr.zenberel.modules.common.dashboard;

import java.util.List;

/**
 * One visible tile in the sent arrangement: its tile reference and the items its factory reports.
 */
public class WidgetCustomizationInformation {
    public final long tileReference;
    public final List<WidgetCustomizationItem> items;

    public WidgetCustomizationInformation(long tileReference, List<WidgetCustomizationItem> items) {
        this.tileReference = tileReference;
        this.items = items;
    }
}
