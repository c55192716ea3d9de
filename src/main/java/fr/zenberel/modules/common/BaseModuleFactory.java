package fr.zenberel.modules.common;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.dashboard.WidgetCustomizationItem;
import fr.zenberel.modules.common.menu.BaseClickableViewHolder;
import fr.zenberel.modules.common.menu.StaticMenuItemHolder;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.StaticWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;

import java.util.List;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * A module: registered with Config under {@link #getKey()}, it builds the screen of a source, its
 * menu row and its dashboard widget, and the UI of the items it handles.
 */
public abstract class BaseModuleFactory {

    @NonNull
    public abstract String getKey();

    /**
     * The module's screen for the source, or null when the source opens nothing.
     */
    @Nullable
    public abstract FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source);

    /**
     * {@link #buildFragmentBuilder(Context, Source)} with the source id and the title as arguments.
     */
    @Nullable
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildModuleFragmentBuilder(@NonNull Context context, @NonNull Source source, @Nullable String title) {
        FragmentBuilder<?, ? extends AbstractModuleFragment> builder = buildFragmentBuilder(context, source);
        if (builder != null) {
            builder.args().putLong(AbstractModuleFragment.SOURCE_ID_ARG, source.getId());
            builder.args().putString(AbstractModuleFragment.OVERRIDE_TITLE_ARG, title);
        }
        return builder;
    }

    /**
     * The UI of an item this module handles: a FragmentBuilder, a Dialog or an Intent; null when the
     * item is not this module's.
     */
    @Nullable
    public Object startModule(@NonNull Context context, @NonNull BaseItem item, boolean isFromConfig, @Nullable Action action) {
        return null;
    }

    /**
     * View type of a generic row (a menu entry); the layout id by default.
     */
    @LayoutRes
    public int getGenericViewType(@Nullable BaseViewConfig viewConfig, @NonNull Object item) {
        return R.layout.lp_config_sliding_menu_item;
    }

    @NonNull
    public BaseClickableViewHolder createGenericViewHolder(@NonNull ViewGroup parent, @LayoutRes int viewType) {
        return new StaticMenuItemHolder(parent);
    }

    public void bindGenericViewHolder(@NonNull BaseClickableViewHolder holder, @Nullable BaseViewConfig viewConfig, @NonNull Object item) {
        if (holder instanceof StaticMenuItemHolder && item instanceof ConfigHolder) {
            ((StaticMenuItemHolder) holder).title.setText(((ConfigHolder) item).getTitle());
        }
    }

    /**
     * The dashboard view of a widget: the configured static layout for the static render view,
     * else the module's dynamic widget (the static one when the module has none).
     */
    @NonNull
    public BaseWidgetView buildWidgetView(@NonNull WidgetHolder widgetHolder, @NonNull ViewGroup parent) {
        BaseWidgetView view = null;
        if (widgetHolder.getRenderView() != WidgetHolder.STATIC_RENDER_VIEW_ID) {
            view = buildDynamicWidgetView(widgetHolder, parent);
        }
        if (view == null) {
            view = new StaticWidgetView(parent, widgetHolder.getTileView() != null ? widgetHolder.getTileView().getLayoutId() : 0);
        }
        return view;
    }

    @Nullable
    protected BaseWidgetView buildDynamicWidgetView(@NonNull WidgetHolder widgetHolder, @NonNull ViewGroup parent) {
        return null;
    }

    @Nullable
    public List<WidgetCustomizationItem> getWidgetCustomizationInformation(@NonNull Context context, @NonNull WidgetHolder widgetHolder) {
        return null;
    }
}
