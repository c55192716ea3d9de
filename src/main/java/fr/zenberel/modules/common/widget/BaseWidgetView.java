/*
 * A RecyclerView view holder for a dashboard tile. The layout constructor wraps the given layout
 * in a common frame that holds an optional background image and loading bar. init stores a
 * WidgetHolder and calls initContent, which applies the tile's background colour or image, title
 * text and colour, and icon, and hides views that have no data. setLoadingState goes through
 * runOnUiThread, so it can be called from any thread.
 */
package fr.zenberel.modules.common.widget;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.StringUtils;

public class BaseWidgetView extends RecyclerView.ViewHolder {

    @Nullable
    public final ProgressBar loading;
    @Nullable
    public final ImageView background;
    @Nullable
    public TextView name;
    @Nullable
    public ImageView icon;
    protected WidgetHolder widgetHolder;

    public BaseWidgetView(@NonNull ViewGroup parent, @LayoutRes int layout) {
        // The frame is inflated first and handed to the View constructor, so background and
        // loading are looked up in it; the given layout is then inflated into itemView, which must
        // therefore be a ViewGroup.
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_common_base_widget, parent, false));
        // fill widget view with given layout
        LayoutInflater.from(parent.getContext()).inflate(layout, (ViewGroup) itemView, true);
    }

    public BaseWidgetView(@NonNull View itemView) {
        super(itemView);
        background = itemView.findViewById(R.id.background);
        loading = itemView.findViewById(R.id.loading);
    }

    /**
     * A non-zero background colour wins and hides the image view. Otherwise a background image is
     * loaded with center-crop and no fade, and the view is hidden when there is no image or load
     * returns no request.
     */
    private void initBackground() {
        if (background != null) {
            if (widgetHolder.getTileView().getBackgroundColor() != 0) {
                background.setVisibility(View.GONE);
                itemView.setBackgroundColor(widgetHolder.getTileView().getBackgroundColor());
            } else if (widgetHolder.getTileView().getBackgroundImage() != null) {
                RequestCreator request = widgetHolder.getTileView().getBackgroundImage()
                        .load(background.getContext(), false);
                if (request != null) {
                    background.setVisibility(View.VISIBLE);
                    request.centerCrop().fit().noFade().into(background);
                } else {
                    background.setVisibility(View.GONE);
                }
            } else {
                background.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Final, so subclasses hook initContent instead; widgetHolder must be set here before
     * initContent runs, because initContent and initBackground dereference it.
     */
    public final void init(WidgetHolder widgetHolder) {
        this.widgetHolder = widgetHolder;
        initContent();
    }

    @CallSuper
    protected void initContent() {
        if (background != null) {
            // Cancelling the previous Picasso request and clearing the drawable keeps an image
            // requested for an earlier holder from landing in this recycled view.
            Picasso.get().cancelRequest(background);
            background.setImageDrawable(null);
            initBackground();
        }

        // Runs after initBackground and sets itemView to the tile colour in every case, including
        // 0 (transparent).
        itemView.setBackgroundColor(widgetHolder.getTileView().getBackgroundColor());

        if (name != null) {
            if (!StringUtils.isEmpty(widgetHolder.getTitle())) {
                name.setText(widgetHolder.getTitle());
                name.setVisibility(View.VISIBLE);
            } else {
                name.setVisibility(View.GONE);
            }
            name.setTextColor(widgetHolder.getTileView().getTextColor());
        }

        if (icon != null) {
            RequestCreator request = null;
            // With no icon or no request, any pending load into the icon is cancelled before
            // hiding it, so a stale icon from a recycled binding cannot appear later.
            if (widgetHolder.getTileView().getIcon() != null) {
                request = widgetHolder.getTileView().getIcon()
                        .load(icon.getContext(), true);
            }
            if (request != null) {
                request.into(icon);
                icon.setVisibility(View.VISIBLE);
            } else {
                Picasso.get().cancelRequest(icon);
                icon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The visibility change is posted, so it happens later even when called on the main thread;
     * nothing happens if the layout has no loading view.
     */
    public void setLoadingState(boolean loading) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (BaseWidgetView.this.loading != null) {
                    BaseWidgetView.this.loading.setVisibility(loading ? View.VISIBLE : View.GONE);
                }
            }
        });

    }

    public WidgetHolder getWidgetHolder() {
        return widgetHolder;
    }

    protected void runOnUiThread(@NonNull Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * By default there is no custom click handling and customClickActions does nothing; subclasses
     * can override both.
     */
    public boolean hasCustomClickActions() {
        return false;
    }

    public void customClickActions(ModuleFragmentListener moduleFragmentListener) {
    }
}
