/*
 * Video item holding a stream URL and a thumbnail read from the CMS JSON.
 */
package fr.zenberel.modules.common.model.item;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * With itself as the default, a payload that has no type and is read as Video does not fall back
 * to Article.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", visible = true, defaultImpl = Video.class)
public class Video extends BaseItem {

    private String url;
    private String thumbnail;

    @Nullable
    public String getUrl() {
        return url;
    }

    @Nullable
    public String getThumbnail() {
        return thumbnail;
    }
}
