/*
 * Models one node of the category tree: display options, child categories, and the ids of the
 * items the node holds, with Configuration as the root subclass. Items are linked only by id, so
 * finding the categories of an item means walking this tree. As a TileInterface, a category
 * reports its tile size from its tile view.
 */
package fr.zenberel.modules.dynamic.core.model;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.dashboard.data.TileInterface;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.model.item.article.ViewType;
import fr.zenberel.modules.common.utils.ColorUtils;

import java.io.Serializable;
import java.util.List;

/** Category in configuration file. */
public class Category implements Serializable, TileInterface {

    private long id;

    private String analytics;

    private String name;

    private TileView tileView;

    private boolean dynamic;

    private boolean refreshEnabled;

    private long refreshFrequency;

    private List<Category> categories;

    private String listIconURL;

    @ColorInt
    private int listIconColor;

    /**
     * Item ids, matched against Item.getId when building category filters and when listing an
     * item's categories.
     */
    private List<Long> items;

    private boolean mapViewDefault;

    private ViewType view;

    /**
     * Protected so that Configuration.setDefaultSort can overwrite it; it is null when no sort is
     * set.
     */
    protected SortType sort;

    public long getId() {
        return id;
    }

    @Override
    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public SortType getSort() {
        return sort;
    }

    @Nullable
    @Override
    public TileView getTileView() {
        return tileView;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public long getRefreshFrequency() {
        return refreshFrequency;
    }

    @Nullable
    public List<Category> getCategories() {
        return categories;
    }

    @Nullable
    public String getListIconURL() {
        return listIconURL;
    }

    @Override
    public int getHeight() {
        // Without a tile view, tiles default to 12 by 12.
        return tileView != null ? tileView.getHeight() : 12;
    }

    @Override
    public int getWidth() {
        return tileView != null ? tileView.getWidth() : 12;
    }

    @Nullable
    public List<Long> getItems() {
        return items;
    }

    public boolean isMapViewDefault() {
        return mapViewDefault;
    }

    public @NonNull
    ViewType getView() {
        // A missing view type falls back to LIST, so callers never get null.
        return view == null ? ViewType.LIST : view;
    }

    @Nullable
    public String getAnalytics() {
        return analytics;
    }

    public void setListIconColor(String listIconColor) {
        // Stores the color already parsed from its string form; getListIconColor returns 0 if this
        // was never called.
        this.listIconColor = ColorUtils.parseColor(listIconColor);
    }

    public @ColorInt
    int getListIconColor() {
        return listIconColor;
    }

    @Override
    public String toString() {
        // Returns the name, which may be null.
        return name;
    }
}
