/*
 * Supplies a minimal BaseModuleActivity for tests. Its content is a bare FrameLayout carrying
 * R.id.container, the id the tests look screens up by. Screen is a module fragment that takes its
 * source id from its arguments, and whose answer to Back is set by tests through consumeBack.
 * ScreenBuilder makes Screen instances with the builder's argument bundle.
 */
package fr.zenberel.modules.common.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Test host: a BaseModuleActivity with a bare container, and a module screen with its builder.
 */
public class TestHostActivity extends BaseModuleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container is built in code, so no layout resource is needed, but it must carry
        // R.id.container for fragment lookups by id.
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
    }

    /** A module screen; like the `_` classes it reads its source id from its arguments. */
    public static class Screen extends AbstractModuleFragment {
        /**
         * Package-private so tests in this package can flip it; onBackPressed returns it as is.
         */
        boolean consumeBack;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // The arguments can be null when a screen is built without them, and then the current
            // sourceId is kept. The read comes before super.onCreate, so any use of sourceId there
            // already sees the argument.
            if (getArguments() != null) {
                sourceId = getArguments().getLong("sourceIdArg", sourceId);
            }
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        protected String getDefaultTitle() {
            return "Screen";
        }

        @Override
        public boolean onBackPressed() {
            return consumeBack;
        }

        public long getSourceId() {
            return sourceId;
        }
    }

    public static class ScreenBuilder extends FragmentBuilder<ScreenBuilder, Screen> {
        @Override
        public Screen build() {
            Screen screen = new Screen();
            // args is the bundle the builder's setters fill, and Screen.onCreate reads the source
            // id back from it.
            screen.setArguments(args);
            return screen;
        }
    }
}
