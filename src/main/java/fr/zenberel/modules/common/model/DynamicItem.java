/*
 * Serializable model of a dynamic content item: identity, text, links, position, categories,
 * display colors and refresh timing. Color strings are parsed into color ints by the setters.
 * Items are ordered by id, and the static factories build Guava predicates that filter on title or
 * description text.
 */
package fr.zenberel.modules.common.model;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.common.base.Predicate;

import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.DynamicData;
import fr.zenberel.modules.common.model.item.article.Params;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.ColorUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class DynamicItem implements Serializable, Comparable<DynamicItem>, CollectionUtils.AlphaSortable, CollectionUtils.LocalizedObject {
    /**
     * Starts as white; the setter passes white to ColorUtils.parseColor as well.
     */
    @ColorInt
    private int dataTextColor = Color.WHITE;
    /**
     * No initializer, so it is 0 until the setter runs.
     */
    @ColorInt
    private int dataBackgroundColor;
    private String androidAppLink;
    private BaseItem data;
    private List<String> categories;
    /**
     * Read as seconds; getDelayUntilEstimatedRefreshTime multiplies it by 1000.
     */
    private long estimatedRefreshTime;
    private String icon;
    private String id;
    private boolean refreshEnabled;
    private List<DynamicData> dynamicDatas;
    private String title;
    private String type;
    private String webLink;
    private String description;
    private double latitude;
    private double longitude;
    private String backgroundURL;
    private Params params;

    @ColorInt
    public int getDataTextColor() {
        return dataTextColor;
    }

    public void setDataTextColor(@Nullable String color) {
        dataTextColor = ColorUtils.parseColor(color, Color.WHITE);
    }

    @ColorInt
    public int getDataBackgroundColor() {
        return dataBackgroundColor;
    }

    public void setDataBackgroundColor(@Nullable String color) {
        dataBackgroundColor = ColorUtils.parseColor(color);
    }

    @Nullable
    public String getAndroidAppLink() {
        return this.androidAppLink;
    }

    @Nullable
    public BaseItem getData() {
        return data;
    }

    @Nullable
    public List<String> getCategories() {
        return this.categories;
    }

    public long getEstimatedRefreshTime() {
        return this.estimatedRefreshTime;
    }

    @Nullable
    public String getIcon() {
        return this.icon;
    }

    @Nullable
    public String getId() {
        return this.id;
    }

    public boolean isRefreshEnabled() {
        return this.refreshEnabled;
    }

    @Nullable
    public List<DynamicData> getDynamicDatas() {
        return this.dynamicDatas;
    }

    @Nullable
    public String getTitle() {
        return this.title;
    }

    @Nullable
    public String getType() {
        return this.type;
    }

    @Nullable
    public String getWebLink() {
        return this.webLink;
    }

    @Nullable
    public String getDescription() {
        return this.description;
    }

    @Override
    public double getLatitude() {
        return this.latitude;
    }

    @Override
    public double getLongitude() {
        return this.longitude;
    }
    
    @Nullable
    public String getBackgroundURL() {
        return this.backgroundURL;
    }
    
    /**
     * Writes the same field that getBackgroundURL reads.
     */
    public void setBgURL(String bgURL) {
        this.backgroundURL = bgURL;
    }

    @Nullable
    public Params getParams() {
        return this.params;
    }

    public int getDelayUntilEstimatedRefreshTime() {
        // Delay in milliseconds, capped to Integer.MAX_VALUE and Integer.MIN_VALUE
        Long diff = 1000 * (this.estimatedRefreshTime - (long) Math.ceil(System.currentTimeMillis() / 1000));
        // Clamped so that the value fits the int return type.
        if (diff > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (diff < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return diff.intValue();
    }

    @Override
    public int compareTo(@NonNull DynamicItem another) {
        // Items without an id sort before those with one and equal each other.
        if (id == null) {
            return another.getId() == null ? 0 : -1;
        }

        if (another.getId() == null) {
            return 1;
        }

        // Plain String ordering, so "a10" sorts before "a9".
        return id.compareTo(another.getId());
    }

    public static Predicate<DynamicItem> getPredicateTitleContains(final String query, final boolean isDiacriticRespected) {
        return new Predicate<DynamicItem>() {
            @Override
            public boolean apply(@Nullable DynamicItem item) {
                // Items with no title never match; an empty query matches every titled item,
                // because contains("") is true.
                if (item.getTitle() == null) {
                    return false;
                }
                if (isDiacriticRespected) {
                    // When the flag is set, both strings go through StringUtils.diacriticsFormat
                    // before the case-insensitive substring test.
                    String normalizedQuery = StringUtils.diacriticsFormat(query);
                    String normalizedTitle = StringUtils.diacriticsFormat(item.getTitle());
                    return normalizedTitle.toLowerCase().contains(normalizedQuery.toLowerCase());
                } else {
                    return item.getTitle().toLowerCase().contains(query.toLowerCase());
                }
            }
        };
    }

    public static Predicate<DynamicItem> getPredicateDescriptionContains(final String query, final boolean isDiacriticRespected) {
        return new Predicate<DynamicItem>() {
            @Override
            public boolean apply(@Nullable DynamicItem item) {
                // Same rules as the title predicate, applied to the description: null never
                // matches and an empty query matches all.
                if (item.getDescription() == null) {
                    return false;
                }
                if (isDiacriticRespected) {
                    String normalizedQuery = StringUtils.diacriticsFormat(query);
                    String normalizedDescription = StringUtils.diacriticsFormat(item.getDescription());
                    return normalizedDescription.toLowerCase().contains(normalizedQuery.toLowerCase());
                } else {
                    return item.getDescription().toLowerCase().contains(query.toLowerCase());
                }
            }
        };
    }

    @Nullable
    @Override
    public String getName() {
        // The name comes from the title.
        return getTitle();
    }
}
