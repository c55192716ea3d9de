/*
 * Shows each sliding content item as a full-width WebView page built from that item's HTML, and
 * sends every link the user taps to the hosting fragment's redirection instead of loading it in
 * the page. Each bind reloads the recycled WebView with the current item's content. A finished
 * page asks for a new layout so the wrap-content height can follow the loaded content.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.model.item.Network;
import fr.zenberel.modules.common.model.item.article.SlidingContentItem;
import fr.zenberel.modules.common.utils.StringUtils;

public class SlidingAdapter extends ArrayListRecyclerAdapter<SlidingContentItem,SlidingAdapter.ViewHolder> {

    /**
     * Fragment that receives every link tapped inside a page.
     */
    private final AbstractModuleFragment abstractModuleFragment;

    SlidingAdapter(AbstractModuleFragment abstractModuleFragment) {
        this.abstractModuleFragment = abstractModuleFragment;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(new WebView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SlidingContentItem item = getItem(position);
        // Recycled holders keep their old page until this call replaces it with the HTML built
        // from this item's content.
        holder.webView.loadDataWithBaseURL(null, StringUtils.buildHTML(holder.webView.getContext(), item.getContent(), 0f),"text/html", "UTF-8", null);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final WebView webView;

        public ViewHolder(WebView itemView) {
            super(itemView);
            this.webView = itemView;
            // Width fills the list, and height wraps the content, so each page is as tall as its
            // HTML.
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            webView.setWebViewClient(new WebViewClient() {
                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Variant for Lollipop and later; returning true stops the WebView from
                    // navigating on its own.
                    abstractModuleFragment.redirectDataModel(new Network(null, request.getUrl().toString(), false), true);
                    return true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Variant for older platforms, with the same redirect, so taps behave the same
                    // on every level.
                    abstractModuleFragment.redirectDataModel(new Network(null, url, false), true);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The content height is only known after loading, so the view is measured
                    // again to pick up the wrap-content size.
                    webView.requestLayout();
                }
            });
        }
    }
}
