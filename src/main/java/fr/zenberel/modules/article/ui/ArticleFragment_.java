/*
 * Runs ArticleFragment's injections. onCreate reads the arguments and gets the article manager,
 * onCreateView keeps the root view, onViewCreated looks up the views and calls afterViews, and
 * onDestroyView clears them. The UI-thread methods are overridden so a call on the main thread
 * runs at once and a call from another thread is posted there; either way nothing happens while
 * the view is destroyed. The nested builder writes arguments under the same keys the injection
 * reads back.
 */
package fr.zenberel.modules.article.ui;

import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.article.core.ArticleManager_;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.BaseItem;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArticleFragment_
    extends ArticleFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys: each is written by the builder and read by injectFragmentArguments_, so the
     * two must stay equal.
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String ANALYTICS_ARG = "analytics";
    public final static String ID_ARG = "id";
    /**
     * This fragment's own notifier; onViewCreated fires it to fill the view fields.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView, the base of every lookup; null outside the view's lifetime.
     */
    private View contentView_;
    /**
     * True until onCreateView and again after onDestroyView; the forwarding methods test it and
     * drop the call while it is true.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier while init_ registers this fragment as its listener,
        // then restores the previous one, so the registration lands on this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView every lookup gives null.
        if (contentView_ == null) {
            return null;
        }
        // Unchecked cast: a wrong view type surfaces as a ClassCastException where the result is
        // assigned.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent inflates lp_article_fragment; the flag clears only once the view exists.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // View fields are cleared so the fragment drops the old hierarchy. article and
        // stateDelegate are left, which lets the next afterViews redraw from the stored article.
        super.onDestroyView();
        contentView_ = null;
        image = null;
        title = null;
        descriptionStub = null;
        slidingStub = null;
        accessibilityStub = null;
        amenitiesStub = null;
        commoditiesStub = null;
        videoStub = null;
        associatedStub = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        // Runs while onCreate has this fragment's notifier installed.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // A new manager per fragment creation, bound to the hosting activity.
        articleManager = ArticleManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After super, so the root view is already set when onViewChanged looks up ids.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ArticleFragment_.FragmentBuilder_ builder() {
        return new ArticleFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null; showArticle uses title and image
        // directly.
        image = ((ImageView) hasViews.internalFindViewById(R.id.image));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        descriptionStub = ((ViewStub) hasViews.internalFindViewById(R.id.description_stub));
        slidingStub = ((ViewStub) hasViews.internalFindViewById(R.id.sliding_stub));
        accessibilityStub = ((ViewStub) hasViews.internalFindViewById(R.id.accessibility_stub));
        amenitiesStub = ((ViewStub) hasViews.internalFindViewById(R.id.amenities_stub));
        commoditiesStub = ((ViewStub) hasViews.internalFindViewById(R.id.commodities_stub));
        videoStub = ((ViewStub) hasViews.internalFindViewById(R.id.video_stub));
        associatedStub = ((ViewStub) hasViews.internalFindViewById(R.id.associated_stub));
        // Runs once per view creation, after every field is set.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments every field keeps its default. Within a bundle only present keys
        // overwrite fields, e.g. no id key leaves id_ null.
        if (args_ != null) {
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = args_.getLong(SOURCE_ID_ARG);
            }
            if (args_.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args_.getString(OVERRIDE_TITLE_ARG);
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                // Cast of the parcelable stored by the builder's moduleMessage.
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args_.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args_.containsKey(ANALYTICS_ARG)) {
                analytics = args_.getString(ANALYTICS_ARG);
            }
            if (args_.containsKey(ID_ARG)) {
                id_ = args_.getString(ID_ARG);
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the call runs at once unless the view is gone.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            // From another thread the call is posted with no delay, and the view state is checked
            // when it runs, since the view may be destroyed in between.
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ArticleFragment_.super.setTitle(title);
                    }
                }

            }, 0L);
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ArticleFragment_.super.setLoadingState(active);
                    }
                }

            }, 0L);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ArticleFragment_.super.showToast(message, duration);
                    }
                }

            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem item, final boolean isFromConfig, final int removeCount, @Nullable final Action action) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(item, isFromConfig, removeCount, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ArticleFragment_.super.redirectDataModel(item, isFromConfig, removeCount, action);
                    }
                }

            }, 0L);
        }
    }

    /**
     * The cache callback may arrive on any thread; this routes it to the main thread. If the view
     * is destroyed before it runs, the answer is dropped and article stays null, so the next
     * afterViews loads again.
     */
    @Override
    public void onDataRetrieved(@NonNull final Article data, final boolean fromCache, @Nullable final Exception e) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onDataRetrieved(data, fromCache, e);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ArticleFragment_.super.onDataRetrieved(data, fromCache, e);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Errors go through the same route, so a destroyed view never reaches the state delegate.
     */
    @Override
    public void onDataNotRetrieved(final Exception e) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onDataNotRetrieved(e);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ArticleFragment_.super.onDataNotRetrieved(e);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Builds the fragment with its arguments; each setter writes one key into the inherited args
     * bundle and returns the builder for chaining.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ArticleFragment_.FragmentBuilder_, ArticleFragment>
    {

        @Override
        public ArticleFragment build() {
            // Returns the generated subclass, so the wiring above runs; arguments are set before
            // the fragment is attached.
            ArticleFragment_ fragment_ = new ArticleFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ArticleFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public ArticleFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public ArticleFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public ArticleFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public ArticleFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        /**
         * Writes under "id", which the parent's id_ argument is read from.
         */
        public ArticleFragment_.FragmentBuilder_ id(String id) {
            args.putString(ID_ARG, id);
            return this;
        }

    }

}
