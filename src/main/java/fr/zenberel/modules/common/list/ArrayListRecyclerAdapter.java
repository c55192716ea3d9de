package fr.zenberel.modules.common.list;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * RecyclerView adapter over an ArrayList, with an item click callback that subclasses fire from
 * their view holders.
 */
public abstract class ArrayListRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnClickListener<T> {
        void onItemClick(int position, T item);
    }

    private final ArrayList<T> items = new ArrayList<>();
    @Nullable
    private OnClickListener<T> onClickListener;

    public ArrayListRecyclerAdapter() {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @NonNull
    public List<T> getItems() {
        return items;
    }

    /**
     * Replaces the content; a null collection empties the list.
     */
    public void replaceAll(@Nullable Collection<? extends T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }


    public void addAll(@Nullable Collection<? extends T> newItems) {
        if (newItems == null || newItems.isEmpty()) {
            return;
        }
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    /**
     * Reorders the items.
     */
    public void sort(@NonNull Comparator<? super T> comparator) {
        Collections.sort(items, comparator);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setOnClickListener(@Nullable OnClickListener<T> onClickListener) {
        this.onClickListener = onClickListener;
    }

    public boolean hasOnClickListener() {
        return onClickListener != null;
    }

    /**
     * Reports a click on the item at that adapter position; positions outside the list are
     * dropped.
     */
    protected void fireOnClick(int position) {
        if (onClickListener != null && position >= 0 && position < items.size()) {
            onClickListener.onItemClick(position, items.get(position));
        }
    }
}
