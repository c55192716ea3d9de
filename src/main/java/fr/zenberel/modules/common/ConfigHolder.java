/*
 * Keeps one configuration entry: a fixed id, title and source, plus display state that changes
 * later (visibility, initially true, and order). Equality needs the same id and the very same
 * Source instance, while the hash uses only the id, so equal holders always share a hash.
 */
package fr.zenberel.modules.common;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.config.Source;

import java.io.Serializable;

/**
 * An entry of the configuration that opens a source: a menu row or a dashboard widget.
 */
public class ConfigHolder implements Serializable {

    private final int id;
    @Nullable
    private final String title;
    @NonNull
    private final Source source;
    private boolean visible = true;
    private int order;
    private int position;
    private boolean configurable;

    public ConfigHolder(int id, @Nullable String title, @NonNull Source source) {
        this.id = id;
        this.title = title;
        this.source = source;
    }

    /**
     * Order starts equal to position; setOrder may later move it while position keeps the
     * configured place.
     */
    public ConfigHolder(int id, @Nullable String title, boolean configurable, int position, @NonNull Source source) {
        this(id, title, source);
        this.configurable = configurable;
        this.position = position;
        this.order = position;
    }

    public int getId() {
        return id;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @NonNull
    public Source getSource() {
        return source;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getPosition() {
        return position;
    }

    public boolean isConfigurable() {
        return configurable;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ConfigHolder that = (ConfigHolder) o;
        // Source is compared by reference: two holders with id 3, built from distinct but
        // identical Source objects, are not equal.
        return id == that.id && source == that.source;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
