package fr.zenberel.modules.common.dashboard.data;

import android.support.annotation.Nullable;

/**
 * Anything shown as a tile: its look, its label and its size in grid units.
 */
public interface TileInterface {

    TileView getTileView();

    @Nullable
    String getName();

    int getHeight();

    int getWidth();
}
