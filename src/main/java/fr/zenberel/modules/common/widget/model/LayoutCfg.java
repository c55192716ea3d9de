/*
 * Holds one named layout: its string id, its list of view configurations, and an integer layoutId
 * that stays 0 until UiLayouts.init assigns one, after which UiLayouts.getLayout(int) can find it.
 */
package fr.zenberel.modules.common.widget.model;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

public class LayoutCfg implements Serializable {

    // parameter
    private String id;
    private List<ViewCfg> views;

    // internal
    private int layoutId;

    @Nullable
    public String getId() {
        return id;
    }

    @Nullable
    public List<ViewCfg> getViews() {
        return views;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

}
