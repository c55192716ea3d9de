/*
 * Supplies an article's accessibility section as a grid of pictograms. GridBlockDelegate's init
 * reads the accessibility codes through getData, turns each code into a drawable with
 * getDrawableMap and heads the block with getTitle. Codes are matched as exact, case-sensitive
 * strings.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.view.ViewStub;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.model.item.Article;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccessibilityDelegate extends GridBlockDelegate {

    private static final class ACCESSIBILITY {
        static final String DISABLED = "DISABLED";
        static final String DISABLEDPARKING = "DISABLEDPARKING";
        static final String DISABLEDSUITABLEROOM = "DISABLEDSUITABLEROOM";
        static final String DISABLEDSUITABLETOILETS = "DISABLEDSUITABLETOILETS";
    }

    /**
     * Shared by every instance, filled once when the class loads and only read afterwards. A code
     * other than these four keys gets null from the lookup.
     */
    private static final Map<String, Integer> accessibilityMap = new HashMap<>();
    static {
        accessibilityMap.put(ACCESSIBILITY.DISABLED, R.drawable.picto_b_handicape);
        accessibilityMap.put(ACCESSIBILITY.DISABLEDPARKING, R.drawable.picto_b_handicape_parking);
        accessibilityMap.put(ACCESSIBILITY.DISABLEDSUITABLEROOM, R.drawable.picto_b_handicape_chambre);
        accessibilityMap.put(ACCESSIBILITY.DISABLEDSUITABLETOILETS, R.drawable.picto_b_handicape_wc);
    }

    public AccessibilityDelegate(Article article, ViewStub viewStub) {
        super(article, viewStub);
    }

    @Override
    protected List<String> getData() {
        return article.getAccessibilities();
    }

    @Override
    protected Map<String, Integer> getDrawableMap() {
        return accessibilityMap;
    }

    @Override
    protected int getTitle() {
        return R.string.article_section_accessibility;
    }
}
