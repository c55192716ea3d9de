package fr.zenberel.modules.common.model.item;

import java.io.Serializable;

/**
 * What led to opening an item (passed along to the module that opens it).
 */
public class Action implements Serializable {
}
