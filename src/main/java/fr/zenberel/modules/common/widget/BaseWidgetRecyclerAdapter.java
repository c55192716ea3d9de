/*
 * Base for list adapters that feed a FlippingWidgetView: it keeps the widget's WidgetHolder for
 * subclasses, and passes loading-state changes to the flipping view it was built with, which shows
 * or hides its progress bar.
 */
package fr.zenberel.modules.common.widget;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;

public abstract class BaseWidgetRecyclerAdapter<D, VH extends RecyclerView.ViewHolder> extends ArrayListRecyclerAdapter<D, VH> {

    protected final WidgetHolder widgetHolder;
    private final FlippingWidgetView flippingWidgetView;

    protected BaseWidgetRecyclerAdapter(@NonNull FlippingWidgetView widgetView, @NonNull WidgetHolder widgetHolder) {
        super();
        this.flippingWidgetView = widgetView;
        this.widgetHolder = widgetHolder;
    }

    protected void setLoadingState(boolean loadingState) {
        flippingWidgetView.setLoadingState(loadingState);
    }

}
