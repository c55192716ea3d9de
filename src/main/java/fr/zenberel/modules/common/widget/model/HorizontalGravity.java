package fr.zenberel.modules.common.widget.model;

/**
 * Horizontal placement of a text in its cell, as the layout configuration names it.
 */
public enum HorizontalGravity {
    LEFT,
    CENTER,
    RIGHT
}
