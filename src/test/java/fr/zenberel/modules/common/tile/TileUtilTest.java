/*
 * Checks TileUtil's sizing helpers against stub tiles that carry only a width and a height. One
 * test traces the size multiplier that lets a low tile grow inside a row, and one checks the
 * default row height chosen from a tile list. Two more check the column count, which depends on
 * the smallest-width qualifier Robolectric applies to the resources.
 */
package fr.zenberel.modules.common.tile;

import fr.zenberel.modules.common.dashboard.data.TileInterface;
import fr.zenberel.modules.common.dashboard.data.TileView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TileUtilTest {

    /**
     * Builds a bare TileInterface whose view and name are null, so these tests rest only on its
     * width and height.
     */
    private static TileInterface tile(final int width, final int height) {
        return new TileInterface() {
            @Override
            public TileView getTileView() {
                return null;
            }

            @Override
            public String getName() {
                return null;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public int getWidth() {
                return width;
            }
        };
    }

    @Test
    public void lowTilesGrowToTheRowHeightAsFarAsTheRowAllows() {
        // With a row 6 high and 12 wide, a 3x3 tile doubles to 6x6, which fits, so the multiplier
        // is 2. A 4x2 tile triples to 12x6, which fills the width exactly, so the multiplier is 3.
        assertEquals(2, TileUtil.getSizeMultiplier(tile(3, 3), 6, 12));
        assertEquals(3, TileUtil.getSizeMultiplier(tile(4, 2), 6, 12));
        // 12 wide: doubling would overflow a 12-unit row, not a 24-unit one
        assertEquals(1, TileUtil.getSizeMultiplier(tile(12, 3), 6, 12));
        // 12 doubled is 24, which fits a 24-unit row.
        assertEquals(2, TileUtil.getSizeMultiplier(tile(12, 3), 6, 24));
        // A tile already at the row height keeps a multiplier of 1, and so does one taller than
        // the row, so the result never drops below 1.
        assertEquals(1, TileUtil.getSizeMultiplier(tile(6, 6), 6, 12));
        assertEquals(1, TileUtil.getSizeMultiplier(tile(6, 12), 6, 12));
    }

    @Test
    public void rowHeightIsTheMostFrequentTileHeight() {
        // Heights 4, 4 and 8: the height 4 appears twice, so it wins over the wider tile's 8.
        assertEquals(4, TileUtil.getDefaultTileHeight(Arrays.asList(tile(6, 4), tile(6, 4), tile(12, 8))));
        // One tile of each height ties, and the expected row height is then 3.
        assertEquals(3, TileUtil.getDefaultTileHeight(Arrays.asList(tile(6, 6), tile(6, 3))));
        // An empty list falls back to the DEFAULT_TILE_HEIGHT constant.
        assertEquals(TileUtil.DEFAULT_TILE_HEIGHT, TileUtil.getDefaultTileHeight(Collections.<TileInterface>emptyList()));
    }

    @Test
    public void phonesHaveTwelveColumns() {
        // The default Robolectric configuration sets no sw600dp qualifier, so this is the phone
        // case.
        assertEquals(12, TileUtil.getColumnsNumber(RuntimeEnvironment.getApplication()));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletsHaveTwentyFourColumns() {
        // The sw600dp qualifier gives the resources of a screen at least 600dp wide, which doubles
        // the columns to 24.
        assertEquals(24, TileUtil.getColumnsNumber(RuntimeEnvironment.getApplication()));
    }
}
