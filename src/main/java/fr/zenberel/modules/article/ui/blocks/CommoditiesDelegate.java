/*
 * Supplies an article's commodities section as a grid of pictograms. The base class's init reads
 * the commodity codes through getData, maps each code to a drawable with getDrawableMap and heads
 * the block with getTitle. The block appears only when the article lists at least one commodity.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.view.ViewStub;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.model.item.Article;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommoditiesDelegate extends GridBlockDelegate {

    /**
     * Private, so these ten codes are visible only inside this class. Each value is identical to
     * its constant's name and must match the article data exactly.
     */
    private static final class COMMODITIES {
        static final String AIRCONDITIONER = "AIRCONDITIONER";
        static final String BABYBED = "BABYBED";
        static final String BABYCHAIR = "BABYCHAIR";
        static final String CHANGINGTABLE = "CHANGINGTABLE";
        static final String DIRECTDIALPHONE = "DIRECTDIALPHONE";
        static final String FIREPLACE = "FIREPLACE";
        static final String NONSMOKING = "NONSMOKING";
        static final String PHONE = "PHONE";
        static final String SATELLITETV = "SATELLITETV";
        static final String TV = "TV";
    }

    /**
     * Shared by all instances and filled once when the class loads, with ten entries, one per
     * code. A code not listed here, or written in another case, gets null from the lookup in
     * GridBlockDelegate.
     */
    private static final Map<String, Integer> commoditiesMap = new HashMap<>();
    static {
        commoditiesMap.put(COMMODITIES.AIRCONDITIONER, R.drawable.picto_b_clim);
        commoditiesMap.put(COMMODITIES.BABYBED, R.drawable.picto_b_bebe_lit);
        commoditiesMap.put(COMMODITIES.BABYCHAIR, R.drawable.picto_b_bebe_chaise);
        commoditiesMap.put(COMMODITIES.CHANGINGTABLE, R.drawable.picto_b_bebe_table);
        commoditiesMap.put(COMMODITIES.DIRECTDIALPHONE, R.drawable.picto_b_chambre_telephone);
        commoditiesMap.put(COMMODITIES.FIREPLACE, R.drawable.picto_b_cheminee);
        commoditiesMap.put(COMMODITIES.NONSMOKING, R.drawable.picto_b_non_fumeur);
        commoditiesMap.put(COMMODITIES.PHONE, R.drawable.picto_b_telephone);
        commoditiesMap.put(COMMODITIES.SATELLITETV, R.drawable.picto_b_satellite);
        commoditiesMap.put(COMMODITIES.TV, R.drawable.picto_b_television);
    }

    public CommoditiesDelegate(Article article, ViewStub viewStub) {
        super(article, viewStub);
    }

    @Override
    protected List<String> getData() {
        return article.getCommodities();
    }

    @Override
    protected Map<String, Integer> getDrawableMap() {
        return commoditiesMap;
    }

    @Override
    protected int getTitle() {
        return R.string.article_section_commodities;
    }
}
