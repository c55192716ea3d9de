package fr.zenberel.modules.common.model.item.article;

import java.io.Serializable;

/**
 * Display parameters sent with a content item.
 */
public class Params implements Serializable {
}
