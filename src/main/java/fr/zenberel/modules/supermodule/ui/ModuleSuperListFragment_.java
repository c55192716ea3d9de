/*
 * Extends ModuleSuperListFragment to fill its fields from the argument bundle, bind its list,
 * swipe and empty views once the view exists, and move UI calls onto the main thread. onCreate
 * installs this instance's notifier so that init_ registers the listener and injects arguments
 * before the parent's onCreate runs. onViewCreated then triggers onViewChanged, which looks views
 * up through contentView_ and only then calls configureSwipeRefreshLayout and afterViews. The
 * viewDestroyed_ flag is shared state: UI-forwarding overrides drop their call while it is true.
 * FragmentBuilder_ writes the same bundle keys that injectFragmentArguments_ reads.
 */
package fr.zenberel.modules.supermodule.ui;

import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.supermodule.R;
import fr.zenberel.modules.supermodule.core.model.SuperModuleTile;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModuleSuperListFragment_
    extends ModuleSuperListFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Both FragmentBuilder_ and injectFragmentArguments_ use these constants, so a key value
     * changed here stays paired on both sides.
     */
    public static final String ANALYTICS_ARG = "analytics";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MODULE_ITEMS_ARG = "moduleItems";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    private View contentView_;
    /**
     * Holds this fragment's onViewChanged listener; it is filled during onCreate and fired from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, so UI calls made before onCreateView are dropped; it is false only between
     * onCreateView and onDestroyView.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is current, so the swap must
        // come before init_, and the previous notifier is restored after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate so the parent's onCreate already sees
        // sourceId, moduleItems and the other fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView this returns null, so lookups then leave the
        // view fields null.
        View view = contentView_;
        if (view == null) {
            return null;
        } else {
            return ((T) view.findViewById(id));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent inflates the layout; keeping the root lets internalFindViewById search it
        // later.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references here, and raising viewDestroyed_ last, makes any runnable
        // still queued skip its parent call.
        contentView_ = null;
        listView = null;
        swipe = null;
        empty = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so view lookups and afterViews see a fully
        // created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ModuleSuperListFragment_.FragmentBuilder_ builder() {
        return new ModuleSuperListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout has no view with that id.
        listView = hasViews.internalFindViewById(R.id.listView);
        swipe = hasViews.internalFindViewById(R.id.swipe);
        empty = hasViews.internalFindViewById(R.id.empty);
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The cast requires every adapter item to be a SuperModuleTile; any other item
                    // type throws ClassCastException on click.
                    ModuleSuperListFragment_.this.listViewItemClicked(
                        ((SuperModuleTile) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        // Runs whether or not listView was found, and only after all three view fields are set.
        configureSwipeRefreshLayout();
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing key leaves its field unchanged; a builder that only called sourceId(7) sets
        // sourceId to 7 and nothing else.
        if (args_!= null) {
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = args_.getLong(SOURCE_ID_ARG);
            }
            if (args_.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args_.getString(OVERRIDE_TITLE_ARG);
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args_.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args_.containsKey(ANALYTICS_ARG)) {
                analytics = args_.getString(ANALYTICS_ARG);
            }
            if (args_.containsKey(MODULE_ITEMS_ARG)) {
                // Unchecked cast; the stored Serializable must really be an ArrayList, as
                // moduleItems() in the builder puts it.
                moduleItems = ((ArrayList<SuperModuleTile> ) args_.getSerializable(MODULE_ITEMS_ARG));
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the parent is called at once; from any other thread the call is
        // posted with zero delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The flag is checked again inside the runnable because the view can be destroyed
                // between posting and running.
                if (!viewDestroyed_) {
                    ModuleSuperListFragment_.super.setTitle(title);
                }
            }

        }
            , 0);
    }

    @Override
    protected void setLoadingState(final boolean active) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!viewDestroyed_) {
                    ModuleSuperListFragment_.super.setLoadingState(active);
                }
            }

        }
            , 0);
    }

    @Override
    protected void showToast(final String message, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!viewDestroyed_) {
                    ModuleSuperListFragment_.super.showToast(message, duration);
                }
            }

        }
            , 0);
    }

    @Override
    public void redirectDataModel(final BaseItem item, final boolean isFromConfig, final int removeCount, final @Nullable Action action) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(item, isFromConfig, removeCount, action);
            }
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!viewDestroyed_) {
                    ModuleSuperListFragment_.super.redirectDataModel(item, isFromConfig, removeCount, action);
                }
            }

        }
            , 0);
    }

    @Override
    protected void onRefreshFinished(final Object data) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onRefreshFinished(data);
            }
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!viewDestroyed_) {
                    ModuleSuperListFragment_.super.onRefreshFinished(data);
                }
            }

        }
            , 0);
    }

    @Override
    protected void setRefreshingState(final boolean isRefreshing) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setRefreshingState(isRefreshing);
            }
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (!viewDestroyed_) {
                    ModuleSuperListFragment_.super.setRefreshingState(isRefreshing);
                }
            }

        }
            , 0);
    }

    @Override
    public void onRefresh() {
        // The parent's onRefresh runs on a background executor, so the caller returns at once and
        // must not expect the refresh to be done.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ModuleSuperListFragment_.super.onRefresh();
                } catch (Throwable e) {
                    // Passing the Throwable to the default handler reports it as an uncaught
                    // exception of the worker thread instead of letting the executor swallow it.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Collects arguments in a bundle; calling a setter twice overwrites the earlier value for that
     * key.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ModuleSuperListFragment_.FragmentBuilder_, ModuleSuperListFragment>
    {


        @Override
        public ModuleSuperListFragment build() {
            ModuleSuperListFragment_ fragment_ = new ModuleSuperListFragment_();
            // The bundle is read back in onCreate by injectFragmentArguments_, and build() returns
            // the subclass typed as its parent.
            fragment_.setArguments(args);
            return fragment_;
        }

        public ModuleSuperListFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public ModuleSuperListFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public ModuleSuperListFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public ModuleSuperListFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public ModuleSuperListFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        public ModuleSuperListFragment_.FragmentBuilder_ moduleItems(ArrayList<SuperModuleTile> moduleItems) {
            // Stored as Serializable, so the list and its tiles must be serializable for the
            // bundle to be saved.
            args.putSerializable(MODULE_ITEMS_ARG, moduleItems);
            return this;
        }

    }

}
