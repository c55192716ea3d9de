/*
 * Holds one feed post as read from the server: text, author, a date kept as ISO-8601 text, an
 * optional image URL and the post's link.
 */
package fr.zenberel.modules.socialplus.core.model;

import android.support.annotation.Nullable;

import org.joda.time.DateTime;

import java.io.Serializable;

/**
 * One post of a network's feed.
 */
public class Item implements Serializable {

    private String text;
    private String author;
    /**
     * ISO-8601 date.
     */
    private String date;
    private String imageURL;
    private String url;

    public String getText() {
        return text;
    }

    public String getAuthor() {
        return author;
    }

    /**
     * Parses the stored text on every call; a null or unparseable date gives null instead of an
     * exception, so callers check before formatting.
     */
    @Nullable
    public DateTime getDate() {
        try {
            return date != null ? DateTime.parse(date) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String getImageURL() {
        return imageURL;
    }

    /**
     * The post's own link.
     */
    public String getUrl() {
        return url;
    }
}
