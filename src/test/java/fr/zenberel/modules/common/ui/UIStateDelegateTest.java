/*
 * Exercises UIStateDelegate, which switches a layout between its data view and its loading, empty
 * and error state views. One test walks the states on the common recycler layout and checks that
 * the error message tells a network failure, an IOException even when it is only the cause, from
 * any other error. Another shows the delegate adding state views to a layout that has none. The
 * last follows BaseRecyclerViewFragment from afterViews to a failed first load, then through the
 * retry button to a second load that succeeds.
 */
package fr.zenberel.modules.common.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.zenberel.modules.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UIStateDelegateTest {

    /** A list screen bound like its `_` class; its first load fails, the next ones succeed. */
    public static class ListScreen extends BaseRecyclerViewFragment {
        /**
         * Counts calls to load; the count also decides whether the current load fails.
         */
        int loads;

        @Override
        public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
            // The views are bound by hand, and configureSwipeRefreshLayout is called only once
            // both fields are set.
            super.onViewCreated(view, savedInstanceState);
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            swipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
            configureSwipeRefreshLayout();
        }

        @Override
        protected void afterViews() {
            // The first load runs with cache strategy 0.
            load(0);
        }

        @Override
        protected void load(int cacheStrategy) {
            loads++;
            // Only the first call fails, so a retry always reaches DATA.
            if (loads == 1) {
                stateDelegate.error(new IOException("down"));
            } else {
                stateDelegate.setState(UIStateDelegate.UIState.DATA);
            }
        }
    }

    private static int visibility(View root, int id) {
        // findViewById returns null for an id the layout lacks, so this throws instead of
        // returning a visibility.
        return root.findViewById(id).getVisibility();
    }

    @Test
    public void eachStateShowsItsViewAndErrorsTellNetworkFromOther() {
        // Inflated against a parent so layout params resolve, but not attached to it.
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.lp_common_recycler_view, new FrameLayout(RuntimeEnvironment.getApplication()), false);
        // The swipe layout is the data view, which the delegate hides in every state but DATA.
        UIStateDelegate delegate = new UIStateDelegate(root, R.id.swipe);

        delegate.setState(UIStateDelegate.UIState.LOADING);
        assertEquals(View.VISIBLE, visibility(root, R.id.lp_common_state_loading));
        assertEquals(View.GONE, visibility(root, R.id.swipe));

        delegate.setState(UIStateDelegate.UIState.EMPTY);
        assertEquals(View.VISIBLE, visibility(root, R.id.lp_common_state_empty));
        assertEquals(View.GONE, visibility(root, R.id.lp_common_state_loading));

        // A RuntimeException whose cause is an IOException still gets the no-network message, and
        // the retry button stays hidden on this bare delegate.
        delegate.error(new RuntimeException(new IOException("timeout")));
        TextView message = root.findViewById(R.id.lp_common_state_error_message);
        assertEquals(View.VISIBLE, visibility(root, R.id.lp_common_state_error));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lp_common_no_network_error), message.getText().toString());
        assertEquals(View.GONE, visibility(root, R.id.lp_common_state_retry));

        delegate.error(new IllegalStateException("bad data"));
        // With no IOException anywhere in the chain, the generic error text is shown.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lp_common_error), message.getText().toString());

        delegate.setState(UIStateDelegate.UIState.DATA);
        assertEquals(View.VISIBLE, visibility(root, R.id.swipe));
        // DATA hides the whole state container, not just its children.
        assertEquals(View.GONE, visibility(root, R.id.lp_common_state));
    }

    @Test
    public void layoutWithoutStateViewsGetsThemBesideTheData() {
        // A plain LinearLayout holding only the data view: the loading view found afterwards is
        // one the delegate itself added.
        LinearLayout root = new LinearLayout(RuntimeEnvironment.getApplication());
        View data = new View(RuntimeEnvironment.getApplication());
        data.setId(R.id.recyclerView);
        root.addView(data);

        new UIStateDelegate(root, R.id.recyclerView).setState(UIStateDelegate.UIState.LOADING);

        assertEquals(View.GONE, data.getVisibility());
        assertEquals(View.VISIBLE, visibility(root, R.id.lp_common_state_loading));
    }

    @Test
    public void listScreenStartsWithAfterViewsAndRetryLoadsAgain() {
        TestHostActivity activity = Robolectric.buildActivity(TestHostActivity.class).setup().get();
        ListScreen screen = new ListScreen();
        // commitNow runs the add at once, so the view exists and the first load has run by the
        // next line.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.container, screen).commitNow();
        View root = screen.getView();

        assertEquals(1, screen.loads);
        assertEquals(View.VISIBLE, visibility(root, R.id.lp_common_state_error));

        // The retry click is expected to run load again, and the second load succeeds.
        root.findViewById(R.id.lp_common_state_retry).performClick();

        assertEquals(2, screen.loads);
        assertEquals(View.VISIBLE, visibility(root, R.id.swipe));
        assertEquals(View.GONE, visibility(root, R.id.lp_common_state_error));
    }
}
