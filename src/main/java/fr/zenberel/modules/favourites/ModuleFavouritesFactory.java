/*
 * Module factory under the "favourites" key that builds the favourites list screen and passes it
 * the source's "emptyMessage" as a LocalizedString. It returns no builder when favourites are not
 * supported.
 */
package fr.zenberel.modules.favourites;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fasterxml.jackson.core.type.TypeReference;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.favourites.core.FavoriteUserPreferenceManager;
import fr.zenberel.modules.favourites.ui.FavoriteListFragment_;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Module factory registered under the "favourites" key: the list of favourite items, when the
 * app configuration supports favourites.
 */
public class ModuleFavouritesFactory extends BaseModuleFactory {

    @NonNull
    @Override
    public String getKey() {
        return "favourites";
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {
        // Callers get null here and must handle it; MainActivity also filters this module's menu
        // entry with the same check.
        if (!FavoriteUserPreferenceManager.isSupported()) {
            return null;
        }
        // The empty anonymous TypeReference subclass keeps the full LocalizedString type at
        // runtime, so getObject can convert the stored value into it.
        return FavoriteListFragment_.builder().emptyMessage(source.getObject("emptyMessage", new TypeReference<LocalizedString>() {
        }));
    }
}
