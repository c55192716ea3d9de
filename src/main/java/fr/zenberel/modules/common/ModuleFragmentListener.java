package fr.zenberel.modules.common;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * What a module screen asks of the activity hosting it.
 */
public interface ModuleFragmentListener {

    /**
     * Shows or hides the activity's loading indicator.
     */
    void setLoadingState(boolean loading);

    /**
     * Shows the title of the current screen.
     */
    void setModuleTitle(@Nullable String title);

    /**
     * Hides the action bar and the status bar while true.
     */
    void setFullscreen(boolean fullscreen);

    /**
     * Builds the fragment and shows it above the current screen, on the back stack. The first
     * screen of an empty container becomes the root.
     */
    void startFragment(@NonNull FragmentBuilder<?, ? extends AbstractModuleFragment> builder);

    /**
     * Removes the given number of screens from the top, back stack first, then the root screen.
     */
    void removeFragment(int count);
}
