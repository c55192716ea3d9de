package fr.zenberel.modules.common.ui;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.R;

import java.io.IOException;

/**
 * Switches a screen between its data view and the loading, empty and error views. The state views
 * are taken from the screen's layout (an include of lp_common_ui_state); a layout without them gets
 * them added next to the data view.
 */
public class UIStateDelegate {

    public enum UIState {
        LOADING,
        DATA,
        EMPTY,
        ERROR
    }

    @Nullable
    private View data;
    @Nullable
    private View states;
    @Nullable
    private View loading;
    @Nullable
    private View empty;
    @Nullable
    private View error;
    @Nullable
    private TextView errorMessage;
    @Nullable
    private View retry;
    @Nullable
    private Runnable onRetry;
    @NonNull
    private UIState state = UIState.DATA;

    public UIStateDelegate() {
    }

    public UIStateDelegate(@Nullable View root, @IdRes int dataId) {
        setViews(root, dataId);
    }

    /**
     * Binds the views of a (new) root view and shows the current state on them.
     */
    public void setViews(@Nullable View root, @IdRes int dataId) {
        if (root == null) {
            return;
        }
        data = root.findViewById(dataId);
        states = root.findViewById(R.id.lp_common_state);
        if (states == null && data != null && data.getParent() instanceof ViewGroup) {
            // The state views take the data view's place in its parent.
            ViewGroup parent = (ViewGroup) data.getParent();
            states = LayoutInflater.from(root.getContext()).inflate(R.layout.lp_common_ui_state, parent, false);
            states.setLayoutParams(new ViewGroup.LayoutParams(data.getLayoutParams()));
            parent.addView(states, parent.indexOfChild(data) + 1);
        }
        if (states != null) {
            loading = states.findViewById(R.id.lp_common_state_loading);
            empty = states.findViewById(R.id.lp_common_state_empty);
            error = states.findViewById(R.id.lp_common_state_error);
            errorMessage = states.findViewById(R.id.lp_common_state_error_message);
            retry = states.findViewById(R.id.lp_common_state_retry);
            if (retry != null) {
                retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onRetry != null) {
                            onRetry.run();
                        }
                    }
                });
            }
        }
        setState(state);
    }

    /**
     * The action of the error view's retry button; without one the button is hidden.
     */
    public void setOnRetryListener(@Nullable Runnable onRetry) {
        this.onRetry = onRetry;
        if (retry != null) {
            retry.setVisibility(onRetry != null ? View.VISIBLE : View.GONE);
        }
    }

    public void setState(@NonNull UIState state) {
        this.state = state;
        setVisible(data, state == UIState.DATA);
        setVisible(states, state != UIState.DATA);
        setVisible(loading, state == UIState.LOADING);
        setVisible(empty, state == UIState.EMPTY);
        setVisible(error, state == UIState.ERROR);
        if (retry != null) {
            retry.setVisibility(onRetry != null ? View.VISIBLE : View.GONE);
        }
    }

    @NonNull
    public UIState getState() {
        return state;
    }

    /**
     * Shows the error view, with the network message when the failure comes from the network.
     */
    public void error(@Nullable Exception e) {
        if (errorMessage != null) {
            errorMessage.setText(isNetworkError(e) ? R.string.lp_common_no_network_error : R.string.lp_common_error);
        }
        setState(UIState.ERROR);
    }

    private static boolean isNetworkError(@Nullable Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause() == t ? null : t.getCause()) {
            if (t instanceof IOException) {
                return true;
            }
        }
        return false;
    }

    private static void setVisible(@Nullable View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
