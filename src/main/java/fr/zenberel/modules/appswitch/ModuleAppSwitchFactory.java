/*
 * Supplies the "appswitch" module: its fragment builder and its own menu row. For menu items,
 * getGenericViewType returns the lp_appswitch_menu layout id as the view type.
 * createGenericViewHolder turns that id into an AppSwitchMenu, and bindGenericViewHolder fills
 * that holder's title and source. Other items and view types go to BaseModuleFactory in the first
 * two methods.
 */
package fr.zenberel.modules.appswitch;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import fr.zenberel.modules.appswitch.ui.AppSwitchFragment_;
import fr.zenberel.modules.appswitch.ui.AppSwitchMenu;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.BaseViewConfig;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.menu.BaseClickableViewHolder;
import fr.zenberel.modules.common.menu.MenuModuleHolder;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleAppSwitchFactory extends BaseModuleFactory {


    @NonNull
    @Override
    public String getKey() {
        return "appswitch";
    }


    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {
        // The context and source are ignored, and every call returns a new builder with no
        // arguments set.
        return AppSwitchFragment_.builder();
    }

    @Override
    public
    @LayoutRes
    int getGenericViewType(@Nullable BaseViewConfig viewConfig, @NonNull Object item) {
        // The layout resource id doubles as the view type, so createGenericViewHolder compares
        // against the same value.
        if (item instanceof MenuModuleHolder) {
            return R.layout.lp_appswitch_menu;
        }
        else {
            return super.getGenericViewType(viewConfig, item);
        }
    }

    @NonNull
    @Override
    public BaseClickableViewHolder createGenericViewHolder(@NonNull ViewGroup parent, @LayoutRes int viewType) {
        if (viewType == R.layout.lp_appswitch_menu) {
            return new AppSwitchMenu(parent);
        }
        else {
            return super.createGenericViewHolder(parent, viewType);
        }
    }

    @Override
    public void bindGenericViewHolder(@NonNull BaseClickableViewHolder holder, @Nullable BaseViewConfig viewConfig, @NonNull Object item) {
        // Items of other types are not bound here, and the base class's bind method is not called
        // for them.
        if(item instanceof MenuModuleHolder) {
            MenuModuleHolder menuModuleHolder = (MenuModuleHolder)item;
            // The cast holds when the holder came from createGenericViewHolder for the type that
            // getGenericViewType gives a MenuModuleHolder.
            AppSwitchMenu menuViewHolder = (AppSwitchMenu)holder;
            menuViewHolder.title.setText(menuModuleHolder.getTitle());
            menuViewHolder.setSource(menuModuleHolder.getSource());
        }
    }

}
