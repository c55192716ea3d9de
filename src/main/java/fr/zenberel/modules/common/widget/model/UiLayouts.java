/*
 * Holds the full set of layouts and finds one by string id or by integer layoutId. init must run
 * before integer lookups, since it hands out the layoutIds, and override merges a second set in by
 * replacing entries whose string id matches.
 */
package fr.zenberel.modules.common.widget.model;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UiLayouts implements Serializable {

    private List<LayoutCfg> layouts;

    @Nullable
    public List<LayoutCfg> getLayouts() {
        return layouts;
    }

    @Nullable
    public LayoutCfg getLayout(String id) {
        if (layouts != null && id != null) {
            for (LayoutCfg layout : layouts) {
                if (id.equals(layout.getId())) {
                    return layout;
                }
            }
        }
        return null;
    }

    @Nullable
    public LayoutCfg getLayout(int layoutId) {
        if (layouts != null) {
            for (LayoutCfg layout : layouts) {
                if (layout.getLayoutId() == layoutId) {
                    return layout;
                }
            }
        }
        return null;
    }

    public void init(@NonNull Resources resources) {
        if (layouts != null) {
            // Counts up from 1 and takes the first integer for which getResourceEntryName throws
            // NotFoundException, one that names no app resource; lastInteger persists across
            // layouts, so each assigned id differs from the others, and layouts with a non-zero id
            // keep it.
            int lastInteger = 1;
            for (LayoutCfg layout : layouts) {
                if (layout.getLayoutId() == 0) {
                    // search a free integer
                    try {
                        while (resources.getResourceEntryName(lastInteger) != null) {
                            lastInteger++;
                        }
                    } catch (Resources.NotFoundException e) {
                        layout.setLayoutId(lastInteger);
                        lastInteger++;
                    }
                }
            }
        }
    }

    public void override(@Nullable UiLayouts layouts) {
        if (layouts == null || layouts.layouts == null) {
            return;
        }
        if (this.layouts == null) {
            this.layouts = new ArrayList<>();
        }
        for (LayoutCfg overrideLayout : layouts.layouts) {
            LayoutCfg layoutCfg = getLayout(overrideLayout.getId());
            if (layoutCfg != null) {
                // A replaced layout is removed and the override appended at the end, so order
                // changes; an override with a null id matches nothing and is always appended.
                this.layouts.remove(layoutCfg);
            }
            this.layouts.add(overrideLayout);
        }
    }
}
