package fr.zenberel.modules.common.widget.model;

/**
 * Vertical placement of a text in its cell, as the layout configuration names it.
 */
public enum VerticalGravity {
    TOP,
    CENTER,
    BOTTOM
}
