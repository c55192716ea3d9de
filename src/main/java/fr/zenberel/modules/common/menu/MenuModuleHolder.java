/*
 * A menu entry carries the id, title, configurable flag, position and source of any ConfigHolder
 * and adds nothing of its own.
 */
package fr.zenberel.modules.common.menu;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.ConfigHolder;
import fr.zenberel.modules.common.config.Source;

/**
 * One entry of the configuration's menu.
 */
public class MenuModuleHolder extends ConfigHolder {

    public MenuModuleHolder(int id, @Nullable String title, boolean configurable, int position, @NonNull Source source) {
        super(id, title, configurable, position, source);
    }
}
