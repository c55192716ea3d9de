/*
 * Feeds a RecyclerView with one ImageView per entry of a list of drawable resource ids. Each cell
 * is inflated from one layout and filled in onBindViewHolder.
 */
package fr.zenberel.modules.article.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.zenberel.modules.article.R;

import java.util.List;

/**
 * Shows one pictogram per entry, optionally tinted. A null entry (a code without pictogram) keeps
 * its cell, empty.
 */
public class DrawableAdapter extends RecyclerView.Adapter<DrawableAdapter.ViewHolder> {

    /**
     * The caller's list is held as is, so changes to it only show after the caller notifies the
     * adapter.
     */
    private final List<Integer> drawables;
    private final boolean tint;

    public DrawableAdapter(@NonNull List<Integer> drawables, boolean tint) {
        this.drawables = drawables;
        this.tint = tint;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder((ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_article_drawable_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Integer drawable = drawables.get(position);
        // Both branches reset the image, because recycled holders keep the previous cell's
        // drawable. Without the null case, an empty entry would show a stale pictogram.
        if (drawable != null) {
            holder.image.setImageResource(drawable);
        } else {
            holder.image.setImageDrawable(null);
        }
        // Likewise, the filter is cleared when tinting is off, so a reused view never keeps an
        // earlier tint.
        if (tint) {
            holder.image.setColorFilter(ContextCompat.getColor(holder.image.getContext(), R.color.article_picto));
        } else {
            holder.image.clearColorFilter();
        }
    }

    @Override
    public int getItemCount() {
        return drawables.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(ImageView itemView) {
            super(itemView);
            image = itemView;
        }
    }
}
