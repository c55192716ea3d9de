/*
 * Holds the settings of one configured dashboard that the dashboard screen reads: reference picks
 * which dashboard is loaded, customization decides whether tiles can be dragged, added or removed,
 * and backgroundColor paints the screen behind the tiles. The constructor turns both nullable
 * inputs into usable defaults, so readers never check for null.
 */
package fr.zenberel.modules.common.dashboard;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.config.ImageConfig;
import fr.zenberel.modules.common.dashboard.data.DashboardCustomization;
import fr.zenberel.modules.common.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * One dashboard of the app configuration: its reference, what the user may customize and its
 * configured widgets. Header settings (title, logo, colours) are read but not shown.
 */
public class DashboardConfiguration {

    public final long reference;
    @NonNull
    public final DashboardCustomization customization;
    @ColorInt
    public final int backgroundColor;
    private final List<WidgetHolder> widgetHolders;

    public DashboardConfiguration(int id,
                                  long reference,
                                  @Nullable DashboardCustomization customization,
                                  boolean showTitle,
                                  boolean showLogo,
                                  String title,
                                  String subtitle,
                                  @Nullable ArrayList<WidgetHolder> widgetHolders,
                                  String headerLayout,
                                  String titleColor,
                                  String subtitleColor,
                                  String analyticsName,
                                  @ColorInt int backgroundColor,
                                  ImageConfig backgroundImage,
                                  ImageConfig logo,
                                  boolean fillHeight) {
        this.reference = reference;
        // A missing customization means the user may change nothing, so DashboardFragment attaches
        // no drag helper and shows no remove buttons.
        this.customization = customization == null ? DashboardCustomization.OFF : customization;
        this.backgroundColor = backgroundColor;
        // A null list becomes an empty one, which is what lets getWidgetHolders promise a non-null
        // result.
        this.widgetHolders = widgetHolders == null ? new ArrayList<WidgetHolder>() : widgetHolders;
    }

    @NonNull
    public List<WidgetHolder> getWidgetHolders() {
        // Returns the stored list itself, the same one given to the constructor, so a change made
        // through it changes this configuration.
        return widgetHolders;
    }
}
