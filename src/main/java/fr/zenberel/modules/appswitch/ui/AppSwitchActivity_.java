/*
 * Activity subclass that fills sourceId and overidedTitle from the launching intent and starts the
 * screen once its layout is set. It moves UI calls that arrive off the main thread onto it. It
 * also supplies an intent builder that writes the same extra keys the activity reads. Setting any
 * content view notifies the listener registered in onCreate, which calls afterViews.
 */
package fr.zenberel.modules.appswitch.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.appswitch.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppSwitchActivity_ extends AppSwitchActivity implements HasViews, OnViewChangedListener {

    /**
     * The builder writes these keys and injectExtras_ reads them, so renaming one side breaks
     * delivery of the extras.
     */
    public final static String SOURCE_ID_EXTRA = "sourceIdArg";
    public final static String OVERIDED_TITLE_EXTRA = "moduleTitleArg";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in temporarily so the registration in init_ lands on this
        // activity's notifier. The previous one is then restored for any enclosing setup.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the base class already sees sourceId and
        // overidedTitle.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, which leads to onViewChanged and then
        // afterViews; views are bound only after this call.
        setContentView(R.layout.lp_appswitch_container);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each setContentView overload notifies listeners after the view exists, so afterViews runs
     * again whenever content is replaced.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * A field is only overwritten when its key is present, so missing extras leave its current
     * value in place.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SOURCE_ID_EXTRA)) {
                sourceId = extras_.getLong(SOURCE_ID_EXTRA);
            }
            if (extras_.containsKey(OVERIDED_TITLE_EXTRA)) {
                overidedTitle = extras_.getString(OVERIDED_TITLE_EXTRA);
            }
        }
    }

    /**
     * A replacement intent re-runs injection, so later extras update the fields.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    /**
     * Called on the main thread, this runs at once. From another thread it is posted with zero
     * delay, so it runs later and the caller does not wait.
     */
    @Override
    public void setLoadingState(final boolean value) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(value);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    AppSwitchActivity_.super.setLoadingState(value);
                }

            }, 0L);
        }
    }

    /**
     * Same main-thread routing as setLoadingState, so fragment transactions are never started from
     * a background thread here.
     */
    @Override
    protected void startFragmentWithTag(@Nullable final String fragmentTag, @Nullable final android.support.v4.app.Fragment fragment, final boolean needLogin, final boolean isRoot) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.startFragmentWithTag(fragmentTag, fragment, needLogin, isRoot);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    AppSwitchActivity_.super.startFragmentWithTag(fragmentTag, fragment, needLogin, isRoot);
                }

            }, 0L);
        }
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * At most one of the two fragment fields is set, depending on the constructor used.
         * startForResult checks them in order so the result returns to that fragment.
         */
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, AppSwitchActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), AppSwitchActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AppSwitchActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launch order: support fragment, then platform fragment, then an Activity context. Any
         * other context falls back to startActivity, where requestCode is dropped and no result
         * returns. The support-fragment branch does not pass lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity originalContext = ((Activity) context);
                        ActivityCompat.startActivityForResult(originalContext, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stored as a long under SOURCE_ID_EXTRA, matching the getLong read in injectExtras_.
         */
        public IntentBuilder_ sourceId(long sourceId) {
            return super.extra(SOURCE_ID_EXTRA, sourceId);
        }

        public IntentBuilder_ overidedTitle(String overidedTitle) {
            return super.extra(OVERIDED_TITLE_EXTRA, overidedTitle);
        }

    }

}
