/*
 * Supplies the module factory for super modules. getKey names it, and buildFragmentBuilder reads
 * the tile list out of the source and passes it as the list fragment's moduleItems argument.
 * getModuleItems is static and is also called by the list fragment to read the tiles again after a
 * configuration reload.
 */
package fr.zenberel.modules.supermodule;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fasterxml.jackson.core.type.TypeReference;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.supermodule.core.model.SuperModuleTile;
import fr.zenberel.modules.supermodule.ui.ModuleSuperListFragment_;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Module factory registered under the "supermodule" key: a list of the modules that its source
 * groups.
 */
public class ModuleSuperModuleFactory extends BaseModuleFactory {

    /**
     * The key in the source's data that holds the tile array.
     */
    private static final String MODULE_ITEMS = "moduleItems";

    @NonNull
    @Override
    public String getKey() {
        return "supermodule";
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {
        return ModuleSuperListFragment_.builder().moduleItems(getModuleItems(source));
    }

    /**
     * The tiles of the source's "moduleItems", empty when it has none.
     */
    @NonNull
    public static ArrayList<SuperModuleTile> getModuleItems(@NonNull Source source) {
        // The anonymous TypeReference subclass keeps the generic ArrayList<SuperModuleTile> type
        // at runtime, so Jackson maps each JSON entry onto a tile.
        ArrayList<SuperModuleTile> tiles = source.getObject(MODULE_ITEMS, new TypeReference<ArrayList<SuperModuleTile>>() {
        });
        // A null from getObject becomes an empty list, so callers never receive null.
        return tiles != null ? tiles : new ArrayList<SuperModuleTile>();
    }
}
