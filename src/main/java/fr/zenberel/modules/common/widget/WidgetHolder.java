/*
 * A configuration record for a dashboard widget. It extends ConfigHolder with the tile's visual
 * settings (TileView), its render type, whether it shows on the dashboard, and optional item,
 * category and tile references. Identity rests on a UUID: each new holder gets a random one, which
 * the full constructor or setUuid can replace.
 */
package fr.zenberel.modules.common.widget;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.ConfigHolder;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.dashboard.data.TileInterface;
import fr.zenberel.modules.common.dashboard.data.TileView;

import java.util.UUID;

public class WidgetHolder extends ConfigHolder implements TileInterface {

    public static final int STATIC_RENDER_VIEW_ID = 0;

    private final TileView tileView;
    private int renderView;
    private boolean showOnDashboard;
    private String uuid = UUID.randomUUID().toString();
    private String itemId;
    private String categoryId;
    private long tileReference;

    public WidgetHolder(int id, String title, @NonNull Source source, int renderView, boolean showOnDashboard, TileView tileView) {
        super(id, title, source);
        this.renderView = renderView;
        this.showOnDashboard = showOnDashboard;
        this.tileView = tileView;
    }

    /**
     * typeId becomes renderView and enabled becomes showOnDashboard. The given uuid replaces the
     * random default and must be non-null, because equals and hashCode call methods on it.
     */
    public WidgetHolder(int id,
                        String title,
                        String uuid,
                        int typeId,
                        boolean enabled,
                        boolean configurable,
                        int position,
                        @NonNull Source source,
                        String itemId,
                        String categoryId,
                        long tileReference,
                        TileView tileView) {
        super(id, title, configurable, position, source);
        this.uuid = uuid;
        this.renderView = typeId;
        this.showOnDashboard = enabled;
        this.itemId = itemId;
        this.categoryId = categoryId;
        this.tileReference = tileReference;
        this.tileView = tileView;
    }

    public int getRenderView() {
        return renderView;
    }

    public boolean showOnDashboard() {
        return showOnDashboard;
    }

    /**
     * Assigning a new UUID changes hashCode, so a holder kept in a hash set or map should be
     * removed before this call and re-added after it.
     */
    public void generateUUID() {
        uuid = UUID.randomUUID().toString();
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (!(o instanceof WidgetHolder)) return false;
        if (((WidgetHolder) o).getUuid().equals(getUuid())) return true;
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return getUuid().hashCode();
    }

    @Nullable
    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * True only when itemId is non-null and non-empty.
     */
    public boolean isCustomized() {
        return itemId != null && !itemId.isEmpty();
    }
    public long getTileReference() {
        return tileReference;
    }

    public void setTileReference(long tileReference) {
        this.tileReference = tileReference;
    }

    @Override
    public TileView getTileView() {
        return tileView;
    }

    @Nullable
    @Override
    public String getName() {
        return getTitle();
    }

    @Override
    public int getHeight() {
        // With no TileView, height and width both fall back to 12.
        return tileView != null ? tileView.getHeight() : 12;
    }

    @Override
    public int getWidth() {
        return tileView != null ? tileView.getWidth() : 12;
    }
}
