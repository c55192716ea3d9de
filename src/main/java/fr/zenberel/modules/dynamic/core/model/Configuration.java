package fr.zenberel.modules.dynamic.core.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * The module's configuration: the root category and its display options.
 */
public class Configuration extends Category {

    private boolean enableMapView;

    private List<Zone> zones;

    private String zonesLabel;

    private int defaultZoneId;

    private int displayType;

    private boolean displayTitle;

    private int tilePadding;

    private String placeholderUrl;

    private List<Filter> filter;

    private boolean displaySearch;

    private boolean displaySort;

    public boolean isEnableMapView() {
        return enableMapView;
    }

    @Nullable
    public List<Zone> getZones() {
        return zones;
    }

    @Nullable
    public String getZonesLabel() {
        return zonesLabel;
    }

    public int getDefaultZoneId() {
        return defaultZoneId;
    }

    public int getDisplayType() {
        return displayType;
    }

    public boolean isDisplayTitle() {
        return displayTitle;
    }

    @Nullable
    public String getPlaceholderUrl() {
        return placeholderUrl;
    }

    @Nullable
    public List<Filter> getFilter() {
        return filter;
    }

    public int getTilePadding() {
        return tilePadding;
    }

    /**
     * Get the parent category of a category.
     *
     * @param category the category to check
     * @return the parent category, null if not found
     */
    @Nullable
    public Category getParentCategory(@Nullable Category category) {
        // The root has no parent. A null or root argument returns null without walking the tree.
        if (category == null || category == this) {
            return null;
        } else {
            return recursiveGetParent(this, category);
        }

    }

    /**
     * Recursively get the parent of the given category.
     *
     * @param rootCategory the root category of the tree
     * @return the parent category, null if not found
     */
    @Nullable
    private Category recursiveGetParent(@NonNull Category rootCategory, @NonNull Category category) {
        if (rootCategory.getCategories() != null) {
            for (Category tmp : rootCategory.getCategories()) {
                // Matches by identity, not by id. Only the exact instance held in this tree is
                // found, not an equal copy.
                if (tmp == category) {
                    return rootCategory;
                } else {
                    // Depth-first search; the first match in child order wins.
                    Category found = recursiveGetParent(tmp, category);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Give the given category id, returns the object.
     *
     * @param categoryId the category id
     * @return the category or null if not found
     */
    @Nullable
    public Category getCategory(long categoryId) {
        // Only descendants are searched, so the root's own id is never returned. If ids repeat,
        // the first one found depth-first wins.
        return recursiveGetCategory(this, categoryId);
    }

    /**
     * Recursively get the category with given id.
     *
     * @return the category, null if not found
     */
    @Nullable
    private Category recursiveGetCategory(@NonNull Category rootCategory, long categoryId) {
        if (rootCategory.getCategories() != null) {
            for (Category tmp : rootCategory.getCategories()) {
                if (tmp.getId() == categoryId) {
                    return tmp;
                } else {
                    Category found = recursiveGetCategory(tmp, categoryId);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Replaces the sort read from the configuration; null clears it.
     */
    public void setDefaultSort(@Nullable SortType sort) {
        this.sort = sort;
    }

    public boolean isDisplaySearch() {
        return displaySearch;
    }

    public boolean isDisplaySort() {
        return displaySort;
    }
}
