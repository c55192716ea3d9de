/*
 * Keeps the ordered list of widget holders shown on one dashboard and lets the user add, remove
 * and reorder them when the configuration's customization mode allows it. The constructor seeds
 * the list with fresh copies of the visible holders flagged for the dashboard. DashboardManager
 * then calls loadCustomization, which rebuilds that list from entries saved in Hawk under the
 * configuration's reference. Each successful add, remove or reorder goes through
 * saveCustomization, which renumbers orders, writes the list back to Hawk and marks it as not yet
 * sent. How many tiles a source may hold comes from its getMaxTiles value.
 */
package fr.zenberel.modules.common.dashboard.data;

import android.content.Context;
import android.support.annotation.NonNull;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.dashboard.DashboardConfiguration;
import fr.zenberel.modules.common.dashboard.WidgetCustomizationInformation;
import fr.zenberel.modules.common.dashboard.WidgetWrapper;
import fr.zenberel.modules.common.tile.TileUtil;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Dashboard {

    /**
     * Prefix of the Hawk key; the configuration's reference is appended so each dashboard keeps
     * its own saved list.
     */
    private static final String DASHBOARD_KEY = "dashboard_";

    private final DashboardConfiguration configuration;
    /**
     * Display list, kept in order; it holds copies from getEmptyCopy as well as holders handed to
     * addVisibleWidget.
     */
    private final List<WidgetHolder> visibleWidgetHolders = new ArrayList<>();

    public Dashboard(@NonNull DashboardConfiguration configuration) {
        this.configuration = configuration;

        // The per-source tile limit is not applied here; loadCustomization may replace this
        // default list afterwards.
        for (WidgetHolder currentWidget : this.configuration.getWidgetHolders()) {
            if (currentWidget.isVisible() && currentWidget.showOnDashboard()) {
                visibleWidgetHolders.add(getEmptyCopy(currentWidget));
            }
        }
    }

    public DashboardConfiguration getConfiguration() {
        return configuration;
    }

    public boolean addVisibleWidget(@NonNull WidgetHolder widgetHolder) {
        // Adding needs EDIT mode, a visible holder and room left for its source. For example, a
        // source with maxTiles 2 that already has two tiles gives 0, so the call returns false and
        // nothing is saved.
        if (configuration.customization == DashboardCustomization.EDIT && getRemainingWidgetHolderTilesAvailable(widgetHolder) > 0 && widgetHolder.isVisible()) {
            visibleWidgetHolders.add(widgetHolder);
            saveCustomization();
            return true;
        }
        return false;
    }

    public boolean removeVisibleWidget(@NonNull String widgetHolderUUID) {
        if (configuration.customization == DashboardCustomization.EDIT) {
            // Removing from the list inside the for-each loop only works because the method
            // returns straight away; continuing the loop would throw
            // ConcurrentModificationException.
            for (WidgetHolder currentWidget : visibleWidgetHolders) {
                if (widgetHolderUUID.equals(currentWidget.getUuid())) {
                    visibleWidgetHolders.remove(currentWidget);
                    saveCustomization();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the candidates for the add menu: in EDIT mode, one empty copy of each visible
     * configured holder whose source still has free tiles. In any other mode the list is empty.
     * showOnDashboard is not checked here.
     */
    public List<WidgetHolder> getInvisibleWidgetHolders() {
        List<WidgetHolder> invisibleWidgetHolders = new ArrayList<>();

        if (configuration.customization == DashboardCustomization.EDIT) {
            for (WidgetHolder currentWidget : configuration.getWidgetHolders()) {
                if (currentWidget.isVisible() && getRemainingWidgetHolderTilesAvailable(currentWidget) > 0) {
                    invisibleWidgetHolders.add(getEmptyCopy(currentWidget));
                }
            }
        }
        return invisibleWidgetHolders;
    }

    public List<WidgetHolder> getVisibleWidgetHolders() {
        return Collections.unmodifiableList(visibleWidgetHolders);
    }

    public boolean showAddButton() {
        // The size check calls getInvisibleWidgetHolders, which already returns an empty list
        // outside EDIT mode.
        return getInvisibleWidgetHolders().size() > 0 && configuration.customization == DashboardCustomization.EDIT;
    }

    /**
     * Wraps the holder in a WidgetWrapper with a new UUID and no item or category id. This gives
     * each copy its own identity for removeVisibleWidget, and it starts with nothing chosen.
     */
    private WidgetHolder getEmptyCopy(@NonNull WidgetHolder widgetHolder) {
        WidgetWrapper widgetWrapper = new WidgetWrapper(widgetHolder);
        widgetWrapper.generateUUID();
        widgetWrapper.setItemId(null);
        widgetWrapper.setCategoryId(null);
        return widgetWrapper;
    }

    /**
     * Counts the visible holders whose source is the same object (compared with ==) and subtracts
     * that count from the source's max. For example, max 3 with two on the dashboard leaves 1. The
     * result can go below zero if the list already holds more than the max.
     */
    private int getRemainingWidgetHolderTilesAvailable(WidgetHolder targetedWidgetHolder) {
        int count = 0;
        for (WidgetHolder currentWidgetHolder : visibleWidgetHolders) {
            if (currentWidgetHolder.getSource() == targetedWidgetHolder.getSource()) {
                count++;
            }

        }

        return targetedWidgetHolder.getSource().getMaxTiles() - count;
    }

    /**
     * Renumbers orders as 0..n-1 following the list position, so saved orders have no gaps.
     */
    private void resetOrder() {
        int index = 0;
        for (WidgetHolder widget : visibleWidgetHolders) {
            widget.setOrder(index);
            index++;
        }
    }

    /**
     * Runs in any mode except OFF. Each visible holder takes the order of the first edited wrapper
     * with the same source, the same item id (both null or equal) and an equal category id. Only
     * if some order changed does it sort, save and return true.
     */
    public boolean reOrder(Collection<WidgetWrapper> editedWidgetHolders) {
        if (configuration.customization != DashboardCustomization.OFF) {
            boolean changed = false;
            for (WidgetHolder widget : visibleWidgetHolders) {
                for (WidgetHolder editedWidget : editedWidgetHolders) {
                    if (widget.getSource() == editedWidget.getSource()
                            && ((widget.getItemId() == null && editedWidget.getItemId() == null) || (widget.getItemId() != null && widget.getItemId().equals(editedWidget.getItemId())))
                            && StringUtils.equals(widget.getCategoryId(), editedWidget.getCategoryId())) {
                        if (widget.getOrder() != editedWidget.getOrder()) {
                            widget.setOrder(editedWidget.getOrder());
                            changed = true;
                        }
                        // Only the first matching edited wrapper counts, so later duplicates for
                        // the same tile are ignored.
                        break;
                    }
                }
            }

            if (changed) {
                Collections.sort(visibleWidgetHolders, new Comparator<WidgetHolder>() {
                    @Override
                    public int compare(WidgetHolder lhs, WidgetHolder rhs) {
                        // Sorts in ascending order. Collections.sort is stable, so tiles with
                        // equal orders keep their current relative order.
                        return (lhs.getOrder() - rhs.getOrder());
                    }
                });
                saveCustomization();
                return true;
            }
        }

        return false;
    }

    private void saveCustomization() {
        // Renumbering first makes the stored orders match the sorted list exactly.
        resetOrder();

        List<WidgetCustomization> widgetCustomizationList = new ArrayList<>();

        for (WidgetHolder widget : visibleWidgetHolders) {
            // sourceId is filled from the tile reference; loadCustomization matches on that value.
            widgetCustomizationList.add(new WidgetCustomization(widget.getOrder(), widget.getItemId(), widget.getCategoryId(), widget.getTileReference()));
        }

        Hawk.put(DASHBOARD_KEY + configuration.reference, widgetCustomizationList);
        // Clears the sent flag so the next upload from DashboardManager includes this change.
        DashboardManager.getInstance().forceSendDashboardCustomization();
    }

    /**
     * Package-private; DashboardManager calls it right after construction. In OFF mode, or when
     * nothing is saved, the constructor's list is left as it is.
     */
    void loadCustomization() {
        if (configuration.customization != DashboardCustomization.OFF) {
            ArrayList<WidgetCustomization> widgetCustomizationList;

            // Hawk.get returns null when the key is absent, which the next check handles.
            widgetCustomizationList = (ArrayList<WidgetCustomization>) Hawk.get(DASHBOARD_KEY + configuration.reference);

            if (widgetCustomizationList != null) {
                visibleWidgetHolders.clear();
                // EDIT: walks the saved entries in their saved order and adds a copy of each
                // matching visible holder, restoring item and category ids while the source still
                // has room. Holders without a saved entry are not brought back, so removals
                // persist.
                if (configuration.customization == DashboardCustomization.EDIT) {
                    for (WidgetCustomization widget : widgetCustomizationList) {
                        for (WidgetHolder currentWidget : configuration.getWidgetHolders()) {
                            if (currentWidget.isVisible() && currentWidget.getTileReference() == widget.sourceId) {
                                if (getRemainingWidgetHolderTilesAvailable(currentWidget) > 0) {
                                    WidgetHolder newWidget = getEmptyCopy(currentWidget);
                                    newWidget.setItemId(widget.itemId);
                                    newWidget.setCategoryId(widget.categoryId);

                                    visibleWidgetHolders.add(newWidget);
                                }
                            }
                        }
                    }
                } else if (configuration.customization == DashboardCustomization.MOVE) {
                    // MOVE: first restores the saved order for the matching holders, then appends
                    // every visible dashboard holder whose source is not yet present, so new tiles
                    // land at the end. Item and category ids are not restored.
                    for (WidgetCustomization widget : widgetCustomizationList) {
                        for (WidgetHolder widgetHolder : configuration.getWidgetHolders()) {
                            if (widgetHolder.isVisible() && widgetHolder.showOnDashboard() && widgetHolder.getTileReference() == widget.sourceId) {
                                visibleWidgetHolders.add(getEmptyCopy(widgetHolder));
                            }
                        }
                    }
                    for (WidgetHolder widgetHolder : configuration.getWidgetHolders()) {
                        if (widgetHolder.isVisible() && widgetHolder.showOnDashboard()) {
                            boolean hasTile = false;
                            for (WidgetHolder existingWidget : visibleWidgetHolders) {
                                if (widgetHolder.getSource() == existingWidget.getSource()) {
                                    hasTile = true;
                                    break;
                                }
                            }
                            if (!hasTile) {
                                visibleWidgetHolders.add(getEmptyCopy(widgetHolder));
                            }
                        }
                    }
                }
                // Orders now follow the rebuilt list, but nothing is written back to Hawk here.
                resetOrder();
            }
        }
    }

    /**
     * The record persisted by Hawk for one tile; Hawk builds it through the public no-arg
     * constructor.
     */
    @SuppressWarnings("unused")
    private static class WidgetCustomization {
        public int order;
        String itemId;
        String categoryId;
        public long sourceId;

        public WidgetCustomization() {
            //needed for Hawk
        }

        WidgetCustomization(int order, String itemId, String categoryId, long sourceId) {
            this.order = order;
            this.itemId = itemId;
            this.categoryId = categoryId;
            this.sourceId = sourceId;
        }
    }

    /**
     * Returns one entry per visible widget, in display order, pairing its tile reference with what
     * its source's factory reports. DashboardManager uploads this list.
     */
    public List<WidgetCustomizationInformation> getAllVisibleWidgetCustomization(@NonNull Context context) {
        List<WidgetCustomizationInformation> allWidgetCustomizations = new ArrayList<>();

        for (WidgetHolder visibleWidget : visibleWidgetHolders) {
            BaseModuleFactory factory = visibleWidget.getSource().getFactory();
            allWidgetCustomizations.add(new WidgetCustomizationInformation(visibleWidget.getTileReference(), factory.getWidgetCustomizationInformation(context, visibleWidget)));
        }

        return allWidgetCustomizations;
    }

    public int getDefaultRowHeight() {
        // The height is worked out over all configured holders, not only the visible ones.
        return TileUtil.getDefaultTileHeight(configuration.getWidgetHolders());
    }
}
