/*
 * Base RecyclerView holder that inflates its row layout into the parent and reports clicks by
 * adapter position through an OnItemClicked callback. The item view listens for clicks only while
 * a callback is set.
 */
package fr.zenberel.modules.common.menu;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseClickableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    @Nullable
    protected OnItemClicked callback;

    public BaseClickableViewHolder(@NonNull ViewGroup parent, @LayoutRes int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    /**
     * With a null callback the click listener is removed, so the row stops being clickable.
     */
    public final void setCallback(@Nullable OnItemClicked callback) {
        this.callback = callback;
        if (callback != null) {
            itemView.setOnClickListener(this);
        } else {
            itemView.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            int adapterPosition = getAdapterPosition();
            // NO_POSITION is returned while the item is being removed or before layout; such
            // clicks are dropped.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                callback.onItemClicked(adapterPosition);
            }
        }
    }

    @NonNull
    public Context getContext() {
        return itemView.getContext();
    }

    public interface OnItemClicked {
        void onItemClicked(int position);
    }
}
