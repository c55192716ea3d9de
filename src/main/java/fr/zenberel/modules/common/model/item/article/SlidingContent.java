package fr.zenberel.modules.common.model.item.article;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Pages of an article shown one at a time, starting on highlightContent.
 */
public class SlidingContent implements Serializable {

    private String sectionTitle;
    private ArrayList<SlidingContentItem> content;
    private int highlightContent;

    @Nullable
    public String getSectionTitle() {
        return sectionTitle;
    }

    @Nullable
    public ArrayList<SlidingContentItem> getContent() {
        return content;
    }

    /**
     * Index of the first page shown, kept within the pages.
     */
    public int getHighlightContent() {
        int last = content == null ? 0 : content.size() - 1;
        return Math.max(0, Math.min(highlightContent, last));
    }
}
