package fr.zenberel.modules.common.model.item.article;

/**
 * How a category of the dynamic module shows its content.
 */
public enum ViewType {
    LIST,
    MAP,
    GLOBAL
}
