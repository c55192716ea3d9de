/*
 * Concrete municipal-services fragment that adds lifecycle wiring on top of
 * MunicipalServiceFragment. onCreate registers the fragment with its own OnViewChangedNotifier,
 * copies the argument bundle into fields and fetches the infos manager. onViewCreated fires that
 * notifier, and onViewChanged binds the recycler view and swipe layout, then calls
 * configureSwipeRefreshLayout(). UI-facing overrides run their base version on the main thread,
 * posting there from other threads, and are skipped while viewDestroyed_ is set. FragmentBuilder_
 * fills the bundle under the keys that injectFragmentArguments_ reads.
 */
package fr.zenberel.modules.practicalinfos.ui;

import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.practicalinfos.R;
import fr.zenberel.modules.practicalinfos.core.InfosManager_;
import fr.zenberel.modules.practicalinfos.core.model.PracticalInfo;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MunicipalServiceFragment_
    extends MunicipalServiceFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys written by FragmentBuilder_ and read by injectFragmentArguments_; both sides must use
     * the same strings.
     */
    public final static String ANALYTICS_ARG = "analytics";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * True until onCreateView and again after onDestroyView; while set, every UI wrapper returns
     * without calling its base method.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so init_'s registration lands on
        // onViewChangedNotifier_, then restores the previous notifier once super.onCreate has
        // returned.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the arguments and infosManager are in place when the base
        // onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null whenever no content view exists, so lookups made outside the view lifecycle
     * yield null fields.
     */
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the base class's view as is. If that view is null, internalFindViewById returns
        // null and onViewChanged binds null fields.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears the bound views and the root view, then sets the flag so UI calls arriving later
        // are dropped.
        super.onDestroyView();
        contentView_ = null;
        recyclerView = null;
        swipe = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // The only manager this fragment needs; there is no location manager here.
        infosManager = InfosManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after the base onViewCreated so the view hierarchy is complete when onViewChanged
        // looks up its views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        swipe = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
        // Called after both assignments so the configuration sees the bound recyclerView and swipe
        // fields.
        configureSwipeRefreshLayout();
    }

    /**
     * Only keys present in the bundle overwrite fields; a null bundle changes nothing. For
     * example, builder().isCustomizable(true) sets isCustomizable and leaves the others unchanged.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(SOURCE_ID_ARG)) {
                sourceId = (args.getLong(SOURCE_ID_ARG));
            }
            if (args.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = (args.getString(OVERRIDE_TITLE_ARG));
            }
            if (args.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = (args.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = (args.getBoolean(IS_CUSTOMIZABLE_ARG));
            }
            if (args.containsKey(ANALYTICS_ARG)) {
                analytics = (args.getString(ANALYTICS_ARG));
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // Pattern shared by the overrides below: on the main thread the base method runs
        // immediately unless the view is destroyed. Otherwise the call is posted with zero delay,
        // and the flag is rechecked inside the task because the view can be destroyed before the
        // task runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (viewDestroyed_) {
                return ;
            }
            super.setTitle(title);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (viewDestroyed_) {
                        return ;
                    }
                    MunicipalServiceFragment_.super.setTitle(title);
                }

            }
            , 0);
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (viewDestroyed_) {
                return ;
            }
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (viewDestroyed_) {
                        return ;
                    }
                    MunicipalServiceFragment_.super.setLoadingState(active);
                }

            }
            , 0);
        }
    }

    @Override
    protected void showToast(final String message, final int length) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (viewDestroyed_) {
                return ;
            }
            super.showToast(message, length);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (viewDestroyed_) {
                        return ;
                    }
                    MunicipalServiceFragment_.super.showToast(message, length);
                }

            }
            , 0);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem item, final boolean isFromConfig, final int removeCount, @Nullable final Action action) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (viewDestroyed_) {
                return ;
            }
            super.redirectDataModel(item, isFromConfig, removeCount, action);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (viewDestroyed_) {
                        return ;
                    }
                    MunicipalServiceFragment_.super.redirectDataModel(item, isFromConfig, removeCount, action);
                }

            }
            , 0);
        }
    }

    /**
     * The list data, the cache flag and a possible exception are captured as finals, so a call
     * from a loader thread delivers them unchanged on the main thread.
     */
    @Override
    public void onDataRetrieved(@NonNull final PracticalInfo practicalInfo, final boolean wasInCache, @Nullable final Exception exception) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (viewDestroyed_) {
                return ;
            }
            super.onDataRetrieved(practicalInfo, wasInCache, exception);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (viewDestroyed_) {
                        return ;
                    }
                    MunicipalServiceFragment_.super.onDataRetrieved(practicalInfo, wasInCache, exception);
                }

            }
            , 0);
        }
    }

    /**
     * Errors that arrive after onDestroyView are discarded rather than shown.
     */
    @Override
    public void onDataNotRetrieved(final Exception exception) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (viewDestroyed_) {
                return ;
            }
            super.onDataNotRetrieved(exception);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (viewDestroyed_) {
                        return ;
                    }
                    MunicipalServiceFragment_.super.onDataNotRetrieved(exception);
                }

            }
            , 0);
        }
    }

    /**
     * Builder that stores each value in FragmentBuilder's args under the matching key and returns
     * this, so calls can be chained before build().
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MunicipalServiceFragment>
    {


        @Override
        public MunicipalServiceFragment build() {
            // Instantiates the subclass, so the returned fragment carries the wiring above despite
            // the base-class return type.
            MunicipalServiceFragment_ fragment_ = new MunicipalServiceFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

    }

}
