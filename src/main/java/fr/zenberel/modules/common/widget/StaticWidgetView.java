/*
 * A widget view built from a LayoutCfg found in Config by string key or numeric id, with an
 * optional inner layout resource; when no config is found, only the inflated layouts remain.
 */
package fr.zenberel.modules.common.widget;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.widget.model.LayoutCfg;

public class StaticWidgetView extends CustomWidgetView {

    public StaticWidgetView(@NonNull ViewGroup parent, String layoutKey) {
        super(parent);
        configureLayout(layoutKey);
    }

    public StaticWidgetView(@NonNull ViewGroup parent, int layoutId) {
        super(parent);
        LayoutCfg layout = Config.getInstance().getUiLayouts().getLayout(layoutId);
        if (layout != null) {
            initLayout(layout);
        }
    }

    /**
     * The inner layout is inflated in the super constructor before the configured views are
     * applied to the item view.
     */
    public StaticWidgetView(@NonNull ViewGroup parent, int layoutId, @LayoutRes int layout) {
        super(parent, layout);
        LayoutCfg layoutCfg = Config.getInstance().getUiLayouts().getLayout(layoutId);
        if (layoutCfg != null) {
            initLayout(layoutCfg);
        }
    }
}
