package fr.zenberel.modules.common;

import java.io.Serializable;

/**
 * Display settings a host passes to a factory when it builds the generic rows of a list (the menu
 * passes none).
 */
public class BaseViewConfig implements Serializable {
}
