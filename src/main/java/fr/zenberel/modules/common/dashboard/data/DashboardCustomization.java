package fr.zenberel.modules.common.dashboard.data;

/**
 * What the user may change on a dashboard: nothing, the order of the tiles, or the order plus
 * which tiles are shown.
 */
public enum DashboardCustomization {
    OFF,
    MOVE,
    EDIT
}
