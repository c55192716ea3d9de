package fr.zenberel.modules.common.tile;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.dashboard.data.TileInterface;

import java.util.List;

/**
 * Tile grid rules. Tiles give their width and height in units of a 12-unit phone row (6 is half a
 * row); a tablet row has 24 units, so it holds twice as many tiles.
 */
public final class TileUtil {

    public static final int PHONE_COLUMNS = 12;
    public static final int TABLET_COLUMNS = 24;
    public static final int DEFAULT_TILE_HEIGHT = 6;

    private static final int TABLET_MIN_WIDTH_DP = 600;

    private TileUtil() {
    }

    public static int getColumnsNumber(@NonNull Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP ? TABLET_COLUMNS : PHONE_COLUMNS;
    }

    /**
     * The row height of a dashboard: the most frequent tile height (the smaller one on a tie),
     * {@link #DEFAULT_TILE_HEIGHT} without tiles.
     */
    public static int getDefaultTileHeight(@Nullable List<? extends TileInterface> tiles) {
        int best = DEFAULT_TILE_HEIGHT;
        int bestCount = 0;
        if (tiles != null) {
            for (TileInterface tile : tiles) {
                int height = tile.getHeight();
                if (height <= 0) {
                    continue;
                }
                int count = 0;
                for (TileInterface other : tiles) {
                    if (other.getHeight() == height) {
                        count++;
                    }
                }
                if (count > bestCount || (count == bestCount && height < best)) {
                    best = height;
                    bestCount = count;
                }
            }
        }
        return best;
    }

    /**
     * How many times a tile is scaled, on both axes: a tile lower than the row height grows by the
     * whole factor that brings it to that height, as far as its width still fits the row; other
     * tiles keep their size (1). E.g. with a row height of 6, a 3x3 tile becomes 6x6, while a 12x3
     * tile stays as it is on a 12-unit row.
     */
    public static int getSizeMultiplier(@NonNull TileInterface tile, int defaultTileHeight, int columnsNumber) {
        int width = tile.getWidth();
        int height = tile.getHeight();
        if (width <= 0 || height <= 0 || height >= defaultTileHeight) {
            return 1;
        }
        int multiplier = defaultTileHeight / height;
        while (multiplier > 1 && width * multiplier > columnsNumber) {
            multiplier--;
        }
        return Math.max(1, multiplier);
    }
}
