/*
 * Shows on a dashboard tile how many of a source's items have valid data. initContent colours the
 * number like the tile's text, turns loading on, sets the DynamicManager's source id to the
 * holder's source, then asks it for the items. The callback counts the valid items and posts the
 * text to the UI thread, where it is applied only if the view is still bound to the same holder.
 * Loading is turned off on both success and failure.
 */
package fr.zenberel.modules.dynamic.ui.widget;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.DynamicManager;
import fr.zenberel.modules.dynamic.core.DynamicManager_;
import fr.zenberel.modules.dynamic.core.model.Item;

import java.util.List;

/**
 * Dashboard widget of a dynamic source (render view 2): the number of items the source shows.
 */
public class NumberWidgetView extends BaseWidgetView {

    /**
     * Nullable because the layout may hold no view with this id; initContent then stops after the
     * base setup.
     */
    @Nullable
    public final TextView number;

    public NumberWidgetView(@NonNull ViewGroup parent) {
        super(parent, R.layout.lp_dynamic_widget_number);
        number = itemView.findViewById(R.id.number);
        name = itemView.findViewById(R.id.name);
    }

    @Override
    protected void initContent() {
        super.initContent();
        if (number == null) {
            return;
        }
        number.setTextColor(widgetHolder.getTileView().getTextColor());
        setLoadingState(true);
        // Keeps the holder bound at request time, so the callback can tell whether the view was
        // rebound before the data came back.
        final WidgetHolder holder = widgetHolder;
        DynamicManager dynamicManager = DynamicManager_.getInstance_(itemView.getContext());
        // The source id is set before getItems is called, so the request is made for this tile's
        // source.
        dynamicManager.setSourceId(holder.getSource().getId());
        dynamicManager.getItems(CacheStrategy.ASYNC_IF_NEEDED, new CacheManager.CacheCallback<List<Item>>() {
            @Override
            public void onDataRetrieved(@NonNull List<Item> result, boolean usedCache, @Nullable Exception exception) {
                // Counted as the module lists them: items with valid data.
                int count = 0;
                for (Item item : result) {
                    // Null items, items without data and items with invalid data are skipped. For
                    // example, 5 items with 1 null and 1 invalid give "3". An empty result gives
                    // "0".
                    if (item != null && item.getData() != null && item.getData().isValid()) {
                        count++;
                    }
                }
                final String text = String.valueOf(count);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The holder may have been bound to another tile meanwhile.
                        if (widgetHolder == holder) {
                            number.setText(text);
                        }
                    }
                });
                // This runs on the callback's thread, outside the posted Runnable, so loading ends
                // whether or not the text is applied.
                setLoadingState(false);
            }

            @Override
            public void onDataNotRetrieved(Exception exception) {
                // On failure the number keeps its previous text; only the loading state changes.
                setLoadingState(false);
            }
        });
    }
}
