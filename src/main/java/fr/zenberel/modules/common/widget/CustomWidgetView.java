/*
 * A widget view whose child views come from a LayoutCfg held in the app Config. For each view
 * config, initLayout reuses the view already held in a field of this class named by the config id,
 * or creates a new one. The config then places the view in the ConstraintLayout item view, and the
 * view is stored back into that field by reflection.
 */
package fr.zenberel.modules.common.widget;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.model.LayoutCfg;
import fr.zenberel.modules.common.widget.model.ViewCfg;

import java.lang.reflect.Field;

public class CustomWidgetView extends BaseWidgetView {

    public CustomWidgetView(@NonNull ViewGroup parent, @LayoutRes int layout) {
        super(parent, layout);
    }

    public CustomWidgetView(@NonNull ViewGroup parent) {
        super(parent, R.layout.lp_common_base_widget);
    }

    /**
     * An unknown key yields no LayoutCfg and leaves the layout untouched.
     */
    protected void configureLayout(String layoutKey) {
        LayoutCfg layoutCfg = Config.getInstance().getUiLayouts().getLayout(layoutKey);
        if (layoutCfg != null) {
            initLayout(layoutCfg);
        }
    }

    protected void initLayout(@NonNull LayoutCfg layoutCfg) {
        if (layoutCfg.getViews() != null) {
            for (ViewCfg viewCfg : layoutCfg.getViews()) {
                View view = null;
                // get view if already declared
                if (StringUtils.hasLength(viewCfg.getId())) {
                    Field field = getField(viewCfg.getId());
                    if (field != null) {
                        try {
                            // A matching field that is still null, or cannot be read, leads to
                            // createView below; read errors are only logged.
                            view = (View) field.get(this);
                        } catch (Throwable t) {
                            Logger.error("", t);
                        }
                    }
                }
                if (view == null) {
                    view = viewCfg.createView(itemView.getContext());
                }
                if (view != null) {
                    // The frame's root view must be a ConstraintLayout or this cast throws.
                    viewCfg.configure((ConstraintLayout) itemView, view);
                    Field field = StringUtils.hasLength(viewCfg.getId()) ? getField(viewCfg.getId()) : null;
                    if (field != null) {
                        try {
                            // The view is stored only when its class fits the field type. For
                            // example, a TextView fits a View or TextView field but not an
                            // ImageView one, which then keeps its old value.
                            if (field.getType().isAssignableFrom(view.getClass())) {
                                field.set(this, view);
                            }
                        } catch (Throwable t) {
                            Logger.error("", t);
                        }
                    }
                }
            }
        }
    }

    @Nullable
    private Field getField(String name) {
        try {
            return this.getClass().getField(name);
        } catch (NoSuchFieldException e1) {
            try {
                Field field = this.getClass().getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                return null;
            }
        }
    }
}
