/*
 * Shows one article. afterViews builds the state delegate and either redraws the article held in
 * the field or asks the article manager for it, with this fragment as cache callback. The first
 * answer is stored and drawn, later answers are dropped, and a failure goes to the state delegate,
 * whose retry loads again. Drawing sets the title text and header image, runs each block delegate,
 * then switches to the data state.
 */
package fr.zenberel.modules.article.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.article.core.ArticleManager;
import fr.zenberel.modules.article.ui.blocks.AccessibilityDelegate;
import fr.zenberel.modules.article.ui.blocks.AmenitiesDelegate;
import fr.zenberel.modules.article.ui.blocks.AssociatedDataDelegate;
import fr.zenberel.modules.article.ui.blocks.BlockDelegate;
import fr.zenberel.modules.article.ui.blocks.CommoditiesDelegate;
import fr.zenberel.modules.article.ui.blocks.DescriptionDelegate;
import fr.zenberel.modules.article.ui.blocks.SlidingDelegate;
import fr.zenberel.modules.article.ui.blocks.VideoDelegate;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.StringUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Article screen: loads the article {@code id} and lets each block delegate fill its view stub;
 * a block without data stays uninflated.
 */
@EFragment
public class ArticleFragment extends AbstractModuleFragment implements CacheManager.CacheCallback<Article> {

    /**
     * Article id from the argument named id, passed as-is to the article manager.
     */
    @FragmentArg("id")
    String id_;

    @Bean
    ArticleManager articleManager;

    @ViewById
    ImageView image;

    @ViewById
    TextView title;

    @ViewById(R.id.description_stub)
    ViewStub descriptionStub;

    @ViewById(R.id.sliding_stub)
    ViewStub slidingStub;

    @ViewById(R.id.accessibility_stub)
    ViewStub accessibilityStub;

    @ViewById(R.id.amenities_stub)
    ViewStub amenitiesStub;

    @ViewById(R.id.commodities_stub)
    ViewStub commoditiesStub;

    @ViewById(R.id.video_stub)
    ViewStub videoStub;

    @ViewById(R.id.associated_stub)
    ViewStub associatedStub;

    /**
     * Rebuilt in afterViews for each new view, so it works on the current layout.
     */
    private UIStateDelegate stateDelegate;

    /**
     * Outlives the view, unlike the view fields; it decides both whether afterViews redraws and
     * whether an answer is ignored.
     */
    @Nullable
    private Article article;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lp_article_fragment, container, false);
    }

    void afterViews() {
        // Set before the first request so it uses this module's source.
        articleManager.setSourceId(sourceId);
        stateDelegate = new UIStateDelegate(getView(), R.id.scrollView);
        stateDelegate.setOnRetryListener(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
        // The stubs of a view can be filled only once, so a view shown again (back from another
        // screen) is filled from the article already loaded.
        if (article != null) {
            showArticle(article);
        } else {
            load();
        }
    }

    private void load() {
        // Loading first, so a retry moves from the error state back to loading.
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);
        articleManager.getArticle(id_, CacheStrategy.ASYNC_IF_NEEDED, this);
    }

    @Override
    protected String getDefaultTitle() {
        // The article name once loaded and non-empty, else the resource title, e.g. before the
        // first answer.
        return article != null && StringUtils.hasLength(article.getName()) ? article.getName() : getString(R.string.article_title);
    }

    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void onDataRetrieved(@NonNull Article data, boolean fromCache, @Nullable Exception e) {
        // A second answer (fresh data after cached data) would find the stubs already inflated.
        if (article != null) {
            return;
        }
        // Stored before drawing and before setTitle, so both the later guard and getDefaultTitle
        // see it.
        article = data;
        showArticle(data);
        setTitle();
    }

    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void onDataNotRetrieved(Exception e) {
        // The field stays null on failure, so the retry runs load rather than a redraw.
        stateDelegate.error(e);
    }

    private void showArticle(@NonNull Article article) {
        title.setText(article.getName());
        // Without an image URL the image view is hidden instead of left empty.
        if (StringUtils.hasLength(article.getImageURL())) {
            image.setVisibility(View.VISIBLE);
            // fit and centerCrop scale the picture to the view's size and crop what overflows.
            Picasso.get().load(article.getImageURL()).fit().centerCrop().into(image);
        } else {
            image.setVisibility(View.GONE);
        }

        // Delegates run in this order; some get the fragment as well as the article and its stub.
        BlockDelegate[] blocks = {
                new DescriptionDelegate(article, descriptionStub, this),
                new SlidingDelegate(article, slidingStub, this, null),
                new AccessibilityDelegate(article, accessibilityStub),
                new AmenitiesDelegate(article, amenitiesStub),
                new CommoditiesDelegate(article, commoditiesStub),
                new VideoDelegate(article, videoStub),
                new AssociatedDataDelegate(article, associatedStub, this)
        };
        for (BlockDelegate block : blocks) {
            block.init(getContext());
        }
        // The data state is set only after the loop over the blocks has finished.
        stateDelegate.setState(UIStateDelegate.UIState.DATA);
    }
}
