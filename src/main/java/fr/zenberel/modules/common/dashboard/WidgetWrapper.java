package fr.zenberel.modules.common.dashboard;

import android.support.annotation.NonNull;

import fr.zenberel.modules.common.widget.WidgetHolder;

/**
 * A copy of a widget holder, same identity (uuid) and settings, that can be changed without
 * touching the original.
 */
public class WidgetWrapper extends WidgetHolder {

    public WidgetWrapper(@NonNull WidgetHolder widgetHolder) {
        super(widgetHolder.getId(),
                widgetHolder.getTitle(),
                widgetHolder.getUuid(),
                widgetHolder.getRenderView(),
                widgetHolder.showOnDashboard(),
                widgetHolder.isConfigurable(),
                widgetHolder.getPosition(),
                widgetHolder.getSource(),
                widgetHolder.getItemId(),
                widgetHolder.getCategoryId(),
                widgetHolder.getTileReference(),
                widgetHolder.getTileView());
        setVisible(widgetHolder.isVisible());
        setOrder(widgetHolder.getOrder());
    }
}
