package fr.zenberel.modules.common.tile;

import fr.zenberel.modules.common.dashboard.data.TileInterface;

import java.util.List;

/**
 * An adapter laying out tiles in the grid of {@link TileUtil}.
 */
public interface TileAdapterInterface {

    List<? extends TileInterface> getData();
}
