package fr.zenberel.modules.common.model.item;

/**
 * Kind of a content item, sent as its "type".
 */
public enum DynamicType {
    ARTICLE,
    CONTACT,
    VIDEO,
    NETWORK,
    /**
     * An article whose content is a PDF document (Article.getPdfURL).
     */
    PDF
}
