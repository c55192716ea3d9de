/*
 * Shows an article's PDF. afterViews sets the source id, wires the retry button and calls load,
 * which shows the loading view and asks the article manager for the article. On success,
 * onArticleLoaded takes the PDF URL and copies it on a background thread into a cache file,
 * posting percentages to the main thread. It then posts showDocument, which hands the file to the
 * PDF view. What is visible is driven by showState, which makes one of five state views visible;
 * article, download and PDF failures each end in the error view.
 */
package fr.zenberel.components.pdf;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import fr.zenberel.modules.article.core.ArticleManager;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Shows the PDF document of the article {@code id}: the article is loaded through the article
 * manager, its document downloaded to the cache folder with its progress shown, then shown in the
 * PDF view. An article without document shows the empty state; a failure the error state, whose
 * retry button loads again.
 */
@EFragment
public class PDFFragment extends AbstractModuleFragment {

    /**
     * Article id from the argument named id. It keys both the article request and the cache file
     * name, so each article gets its own PDF file.
     */
    @FragmentArg("id")
    String id_;

    /**
     * Used as the title when it has a length; see getDefaultTitle.
     */
    @FragmentArg
    String name;

    @Bean
    ArticleManager articleManager;

    /**
     * Shown while the article itself is fetched. loadingLayout is the separate view with the
     * progress bar and text, shown during the download.
     */
    @ViewById
    View loading;

    @ViewById(R.id.horizontal_progress_bar)
    ProgressBar horizontalProgressBar;

    @ViewById(R.id.loading_text)
    TextView loadingText;

    @ViewById
    View empty;

    @ViewById
    View error;

    @ViewById(R.id.retry_button)
    View retryButton;

    @ViewById(R.id.pdf_container)
    View pdfContainer;

    @ViewById(R.id.loading_layout)
    View loadingLayout;

    @ViewById(R.id.pdf_view)
    PDFView pdfView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lp_pdf_fragment, container, false);
    }

    /**
     * The source id goes to the manager before the first load so requests use this module's
     * source. Retry runs load again from the article request, not just the download.
     */
    void afterViews() {
        articleManager.setSourceId(sourceId);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        load();
    }

    @Override
    protected String getDefaultTitle() {
        return StringUtils.hasLength(name) ? name : getString(R.string.pdf_title);
    }

    private void load() {
        // Showing loading first is what hides the error view when retry is pressed.
        showState(loading);
        articleManager.getArticle(id_, CacheStrategy.ASYNC_IF_NEEDED, new CacheManager.CacheCallback<Article>() {
            @Override
            public void onDataRetrieved(@NonNull Article article, boolean fromCache, @Nullable Exception e) {
                onArticleLoaded(article);
            }

            @Override
            public void onDataNotRetrieved(Exception e) {
                // Logged with the id, then the error view is shown, whose retry starts over.
                Logger.error("PDF article %s not loaded", e, id_);
                onArticleError();
            }
        });
    }

    /**
     * Downloads the article's document off the main thread, then shows it.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    protected void onArticleLoaded(final Article article) {
        final String url = article.getPdfURL();
        // No URL means nothing to download: the empty view is shown and no file is written.
        if (!StringUtils.hasLength(url)) {
            showState(empty);
            return;
        }
        // The bar stays indeterminate until a known content length lets showProgress report a
        // percentage.
        horizontalProgressBar.setIndeterminate(true);
        loadingText.setText(R.string.pdf_loading);
        showState(loadingLayout);
        // Fixed name per id, e.g. id 42 gives pdf_42.pdf in the cache folder; FileOutputStream
        // overwrites an earlier copy.
        final File file = new File(getContext().getCacheDir(), "pdf_" + id_ + ".pdf");
        // Network and file work run off the main thread; the PDF view is only touched from the
        // posted runnable.
        ThreadUtils.executeOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, file);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDocument(file);
                        }
                    });
                } catch (IOException e) {
                    // Opening, reading or writing can throw here; onArticleError moves itself to
                    // the main thread through its annotation.
                    Logger.error("PDF %s not downloaded", e, url);
                    onArticleError();
                }
            }
        });
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    protected void onArticleError() {
        showState(error);
    }

    private void download(String url, File file) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        // URLConnection gives -1 when the server sends no length, which turns off percentages
        // below.
        final int length = connection.getContentLength();
        InputStream in = connection.getInputStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int total = 0;
            int read;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                total += read;
                if (length > 0) {
                    // Example: length 200000 and total 50000 give 50000 * 100 / 200000 = 25;
                    // integer division rounds down.
                    showProgress(total * 100 / length);
                }
            }
        } finally {
            // In finally, so both streams are closed when the copy throws.
            out.close();
            in.close();
        }
    }

    /**
     * Called from the download thread once per buffer. Each update is posted to the main thread
     * and skipped there when the bar field is null.
     */
    private void showProgress(final int percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (horizontalProgressBar != null) {
                    horizontalProgressBar.setIndeterminate(false);
                    horizontalProgressBar.setProgress(percent);
                    loadingText.setText(getString(R.string.pdf_progress, percent));
                }
            }
        });
    }

    /**
     * With no PDF view field the call returns and the progress layout stays shown.
     */
    private void showDocument(File file) {
        if (pdfView == null) {
            return;
        }
        pdfView.fromFile(file)
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        // The PDF container appears only once the library has loaded the file, so
                        // the progress layout stays up until then.
                        showState(pdfContainer);
                    }
                })
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        // A downloaded file the library cannot read ends in the error view, like a
                        // failed download.
                        Logger.error("PDF of article %s not readable", t, id_);
                        onArticleError();
                    }
                })
                .load();
    }

    /**
     * Shows one of the state views and hides the others.
     */
    private void showState(View visible) {
        // Null views are skipped; a view outside this list hides all five.
        for (View view : new View[]{loading, loadingLayout, empty, error, pdfContainer}) {
            if (view != null) {
                view.setVisibility(view == visible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
