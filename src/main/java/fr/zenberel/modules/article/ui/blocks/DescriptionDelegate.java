/*
 * Shows the article description as HTML inside a WebView and keeps links from loading inside it.
 * When the description is non-empty, init inflates the stub and sets the header. It installs a
 * WebViewClient that sends clicked links to the fragment's redirectDataModel as a Network item. It
 * also installs a WebChromeClient that catches pages asking for a new window and opens them in the
 * external browser. Last, the description is wrapped by buildHTML and loaded.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.article.ui.ArticleFragment;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.Network;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.StringUtils;

public class DescriptionDelegate extends BlockDelegate {

    private final ArticleFragment articleFragment;

    public DescriptionDelegate(Article article, ViewStub viewStub, @NonNull ArticleFragment articleFragment) {
        super(article, viewStub);
        this.articleFragment = articleFragment;
    }

    @Override
    public void init(@NonNull Context context) {
        if (!StringUtils.isEmpty(article.getDescription())) {

            // If the weak reference is already cleared, nothing is shown; the stub can also be
            // inflated only once.
            if (viewStub != null && viewStub.get() != null) {
                View view = viewStub.get().inflate();

                applySectionStyle((TextView) view.findViewById(R.id.header), R.string.article_section_description);

                final WebView webView = view.findViewById(R.id.description);
                // Both overloads are overridden: newer WebView versions call the one taking a
                // WebResourceRequest, older ones the one taking a String, and both route the link
                // the same way.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        articleFragment.redirectDataModel(new Network(articleFragment.getTitle(), request.getUrl().toString(),
                                false), true);
                        // Returning true stops the WebView from loading the URL itself, so the
                        // description stays in place.
                        return true;
                    }

                    @SuppressWarnings("deprecation")
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        articleFragment.redirectDataModel(new Network(articleFragment.getTitle(), url,
                                false), true);
                        return true;
                    }
                });

                // Enabling multiple windows makes requests for a new window arrive at
                // onCreateWindow below.
                webView.getSettings().setSupportMultipleWindows(true);
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                        // A child WebView is handed back through the transport message. Its first
                        // navigation is intercepted and opened in the external browser, so the
                        // page never shows inside the article, and the child is then removed.
                        WebView newView = new WebView(view.getContext());
                        view.addView(newView);
                        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                        transport.setWebView(newView);
                        // Delivers the child to the WebView, which then starts the requested
                        // navigation in it; that navigation reaches the child's
                        // shouldOverrideUrlLoading.
                        resultMsg.sendToTarget();

                        newView.setWebViewClient(new WebViewClient() {
                            @SuppressWarnings("deprecation")
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                // Uses the outer webView's context, because the parameter view is
                                // the child that is about to be destroyed.
                                IntentUtils.launchWebBrowser(webView.getContext(), url);
                                // Its work is done: the child leaves the description.
                                webView.removeView(view);
                                view.destroy();
                                return true;
                            }
                        });

                        // Returning true reports that a window was created and handed over through
                        // resultMsg.
                        return true;
                    }
                });

                // The asset base URL lets relative references in the generated HTML resolve to
                // files in the app's assets.
                webView.loadDataWithBaseURL("file:///android_asset/", StringUtils.buildHTML(webView.getContext(), article.getDescription(), 0f), "text/html", "utf-8", null);
                // Transparent, so the surrounding layout shows through instead of the WebView's
                // default background.
                webView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
}
