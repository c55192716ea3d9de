/*
 * Named group of items linked to an article. Each entry of data is deserialized by its type
 * property, so one group can mix articles, contacts, videos and links.
 */
package fr.zenberel.modules.common.model.item.article;

import android.support.annotation.Nullable;

import fr.zenberel.modules.common.model.item.BaseItem;

import java.io.Serializable;
import java.util.List;

/**
 * A named group of items linked to an article.
 */
public class AssociatedDataCategory implements Serializable {

    private String name;
    private List<BaseItem> data;

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public List<BaseItem> getData() {
        return data;
    }
}
