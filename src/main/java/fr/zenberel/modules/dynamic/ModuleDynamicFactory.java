/*
 * Plugs the dynamic module into the common module framework under the key "dynamic". It supplies
 * the fragment builder for the module screen and the dashboard widget view for a widget holder. It
 * also supplies the customization entries for a widget. Those entries come from identifiers saved
 * in user preferences for each source, and the widget view is picked from the holder's render
 * view.
 */
package fr.zenberel.modules.dynamic;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.dashboard.WidgetCustomizationItem;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.UserPreferencesManager;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.FlippingWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.dynamic.ui.DynamicFragment_;
import fr.zenberel.modules.dynamic.ui.widget.ItemWidgetAdapter;
import fr.zenberel.modules.dynamic.ui.widget.NumberWidgetView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleDynamicFactory extends BaseModuleFactory {

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(
            @NonNull Context context, @NonNull Source source) {
        // Returns a new builder on each call; the context and source are not used here.
        return DynamicFragment_.builder();
    }

    @Override
    @Nullable
    public List<WidgetCustomizationItem> getWidgetCustomizationInformation(
            @NonNull Context context, @NonNull WidgetHolder widgetHolder) {
        // Load the saved list selection for this source
        UserPreferencesManager preferences = new UserPreferencesManager();
        // The key is per source: source id 12 gives "dynamic_preference_12". Locale.US keeps the
        // number in ASCII digits whatever the device language.
        Set<String> selection = preferences.getIdentifiers(String.format(
                Locale.US,
                "dynamic_preference_%d",
                widgetHolder.getSource().getId()));

        List<WidgetCustomizationItem> customizationItems = null;
        // When nothing is saved, the method returns null rather than an empty list.
        if (CollectionUtils.hasItems(selection)) {
            customizationItems = new ArrayList<>();
            for (String identifier : selection) {
                // Every saved identifier becomes one entry under the same fixed category string,
                // in the iteration order of the set.
                customizationItems.add(new WidgetCustomizationItem("zenberel.CATEGORY.RSS", identifier));
            }
        }
        return customizationItems;
    }

    @Override
    protected BaseWidgetView buildDynamicWidgetView(
            @NonNull WidgetHolder widgetHolder,
            @NonNull ViewGroup parent) {

        // render view 2 is the number template
        if (widgetHolder.getRenderView() == 2) {
            // Any render view value other than 2 falls through to the flipping item widget below.
            return new NumberWidgetView(parent);
        }
        else {
            FlippingWidgetView widget = new FlippingWidgetView(parent, widgetHolder, R.layout.lp_dynamic_widget_flipper);
            // The result of setAdapter is what gets returned as the widget view. The adapter
            // receives the parent's context, the flipper and the holder.
            return widget.setAdapter(new ItemWidgetAdapter(parent.getContext(), widget, widgetHolder));
        }
    }

    @Override
    @NonNull
    public String getKey() {
        return "dynamic";
    }
}
