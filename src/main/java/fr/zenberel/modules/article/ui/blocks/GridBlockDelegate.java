/*
 * Shared logic for sections that show an article's codes as a grid of pictograms. Subclasses
 * supply the codes, the code-to-drawable map and the title. init inflates the stub only when there
 * is at least one code, converts the codes to drawables in order and hands them to a
 * DrawableAdapter in a seven-column grid. isVisible then reports whether that happened.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.article.ui.adapter.DrawableAdapter;
import fr.zenberel.modules.common.model.item.Article;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

abstract class GridBlockDelegate extends BlockDelegate {

    /**
     * Set only after a successful inflate. It stays false when the data is null or empty or the
     * stub is gone.
     */
    private boolean visible;

    GridBlockDelegate(Article article, ViewStub viewStub) {
        super(article, viewStub);
    }

    @Override
    public void init(@NonNull Context context) {
        List<String> data = getData();
        if (data != null && data.size() > 0) {
            if (viewStub != null && viewStub.get() != null) {
                View view = viewStub.get().inflate();
                applySectionStyle((TextView) view.findViewById(R.id.header), getTitle());

                RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
                recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 7));
                recyclerView.setHasFixedSize(true);
                // Nested scrolling is off, so the grid leaves scrolling to its parent instead of
                // scrolling on its own.
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setAdapter(new DrawableAdapter(getDrawables(data), doTintDrawables()));

                visible = true;
            }
        }
    }

    @StringRes
    protected abstract int getTitle();

    /**
     * Returns true by default, and the value is passed to the DrawableAdapter. Subclasses can
     * override it to pass false.
     */
    protected boolean doTintDrawables() {
        return true;
    }

    protected abstract Map<String, Integer> getDrawableMap();

    protected abstract List<String> getData();

    private List<Integer> getDrawables(List<String> data) {
        List<Integer> drawables = new ArrayList<>();
        Map<String, Integer> map = getDrawableMap();

        for (String key : data) {
            // A code absent from the map adds null at that position. The list therefore always
            // holds one entry per code, in the same order as the data.
            drawables.add(map.get(key));
        }

        return drawables;
    }

    public boolean isVisible() {
        return visible;
    }
}
