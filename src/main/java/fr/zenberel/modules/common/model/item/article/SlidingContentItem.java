/*
 * One page of an article's sliding content: a title and its text, both nullable strings from the
 * CMS JSON.
 */
package fr.zenberel.modules.common.model.item.article;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class SlidingContentItem implements Serializable {

    private String title;
    private String content;

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getContent() {
        return content;
    }
}
