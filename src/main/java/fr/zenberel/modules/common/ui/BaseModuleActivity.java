/*
 * Activity base that module fragments drive through ModuleFragmentListener: they show a loading
 * spinner, set the title, switch fullscreen, and open or close screens in R.id.container.
 * Navigation keeps one root fragment outside the back stack, with later screens stacked above it.
 * Every fragment operation first checks whether state is already saved; if not it runs
 * synchronously, otherwise it falls back to asynchronous pops and state-loss commits. Back presses
 * reach the top fragment before the default handling.
 */
package fr.zenberel.modules.common.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.R;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Activity hosting module screens in its R.id.container: one root screen, and the screens opened
 * from it on the back stack. Subclasses set a layout holding R.id.container.
 */
public abstract class BaseModuleActivity extends AppCompatActivity implements ModuleFragmentListener {

    /**
     * Created lazily on the first request to show loading, and only shown or hidden after that.
     */
    @Nullable
    private ProgressBar loadingView;

    /**
     * Shows a spinner over the content while loading.
     */
    @Override
    public void setLoadingState(boolean loading) {
        if (loadingView == null) {
            // Hiding before anything was ever shown needs no view.
            if (!loading) {
                return;
            }
            ViewGroup content = findViewById(android.R.id.content);
            if (content == null) {
                return;
            }
            loadingView = new ProgressBar(this);
            loadingView.setId(R.id.lp_common_activity_loading);
            // Centred by FrameLayout gravity over whatever the subclass layout shows.
            content.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setModuleTitle(@Nullable String title) {
        // A null title becomes empty, so no earlier title stays visible.
        setTitle(title == null ? "" : title);
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        ActionBar actionBar = getSupportActionBar();
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (actionBar != null) {
                actionBar.hide();
            }
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (actionBar != null) {
                actionBar.show();
            }
        }
    }

    @Override
    public void startFragment(@NonNull FragmentBuilder<?, ? extends AbstractModuleFragment> builder) {
        // Screens opened from a builder use their class name as tag and are stacked, unless the
        // container is empty.
        startFragmentWithTag(null, builder.build(), false, false);
    }

    /**
     * Shows the fragment in R.id.container. A root replaces every screen and clears the back stack;
     * another screen goes on the back stack, except in an empty container where it becomes the
     * root. The app has no login, so needLogin changes nothing.
     */
    protected void startFragmentWithTag(@Nullable String fragmentTag, @Nullable Fragment fragment, boolean needLogin, boolean isRoot) {
        if (fragment == null || isFinishing()) {
            return;
        }
        String tag = fragmentTag != null ? fragmentTag : fragment.getClass().getName();
        FragmentManager fragmentManager = getSupportFragmentManager();
        boolean stateSaved = fragmentManager.isStateSaved();
        if (!stateSaved) {
            // Flushing queued transactions first lets the container check below see a fragment
            // committed just before. This step is skipped once state is saved.
            fragmentManager.executePendingTransactions();
        }
        // A screen opened into an empty container becomes the root, so it is not put on the back
        // stack.
        boolean root = isRoot || fragmentManager.findFragmentById(R.id.container) == null;
        // Clearing the whole stack first leaves the new root as the only screen.
        if (root && fragmentManager.getBackStackEntryCount() > 0) {
            if (stateSaved) {
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction().replace(R.id.container, fragment, tag);
        if (!root) {
            transaction.addToBackStack(tag);
        }
        // A plain commit after the state is saved throws, so this commit accepts losing state
        // instead.
        if (stateSaved) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    /**
     * Closes the given number of screens from the top: back stack entries first, then the root.
     */
    @Override
    public void removeFragment(int count) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        boolean stateSaved = fragmentManager.isStateSaved();
        if (!stateSaved) {
            fragmentManager.executePendingTransactions();
        }
        // Never pops more entries than exist. For example, a count of 3 with 2 entries pops both,
        // and then the root is removed.
        int popped = Math.min(count, fragmentManager.getBackStackEntryCount());
        if (popped > 0) {
            // Popping inclusively to the entry that sits popped places below the top removes
            // exactly that many top entries in one step.
            int id = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - popped).getId();
            if (stateSaved) {
                fragmentManager.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                fragmentManager.popBackStackImmediate(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
        if (count > popped) {
            Fragment root = fragmentManager.findFragmentById(R.id.container);
            if (root != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction().remove(root);
                if (stateSaved) {
                    transaction.commitAllowingStateLoss();
                } else {
                    // commitNow applies the removal before returning, matching the immediate pop
                    // above.
                    transaction.commitNow();
                }
            }
        }
    }

    /**
     * The screen on top handles back first.
     */
    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
        // A fragment that returns true has consumed the back press.
        if (current instanceof AbstractModuleFragment && ((AbstractModuleFragment) current).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
