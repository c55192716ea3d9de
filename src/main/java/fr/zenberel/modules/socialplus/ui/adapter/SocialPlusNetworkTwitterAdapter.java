/*
 * Binds feed posts to rows of lp_socialplus_feed_item: text, author, a medium-format date and an
 * optional image loaded with Picasso. The Context set by the subclass is used to inflate rows. A
 * tap on a row reports its adapter position through the base class's fireOnClick to the listener
 * given to setOnClickListener.
 */
package fr.zenberel.modules.socialplus.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.socialplus.R;
import fr.zenberel.modules.socialplus.core.model.Item;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.joda.time.format.DateTimeFormat;

/**
 * The posts of a feed: text, author, date and image.
 */
@EBean
public class SocialPlusNetworkTwitterAdapter extends ArrayListRecyclerAdapter<Item, SocialPlusNetworkTwitterAdapter.ViewHolder> {

    /**
     * Set from the root Context when the bean is built; onCreateViewHolder inflates rows with it.
     */
    @RootContext
    Context context;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.lp_socialplus_feed_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Item item = getItem(position);
        holder.text.setText(item.getText());
        holder.author.setText(item.getAuthor());
        // getDate is parsed twice here and may be null for a missing or bad date. In that case the
        // text is cleared rather than left over from a recycled row.
        holder.date.setText(item.getDate() != null ? DateTimeFormat.mediumDate().print(item.getDate()) : null);
        // Visibility is set in both branches because holders are reused, so a row without an image
        // must hide one shown at an earlier binding.
        if (StringUtils.hasLength(item.getImageURL())) {
            holder.image.setVisibility(View.VISIBLE);
            Picasso.get().load(item.getImageURL()).into(holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final TextView author;
        final TextView date;
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            author = itemView.findViewById(R.id.author);
            date = itemView.findViewById(R.id.date);
            image = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects where the row is now, not
                    // where it was first bound.
                    fireOnClick(getAdapterPosition());
                }
            });
        }
    }
}
