/*
 * Tests, under Robolectric, how a module screen hosted in TestHostActivity sends an item to the UI
 * a registered factory returns, and how it passes its source on to screens it starts. setUp
 * registers ItemFactory with Config, builds the activity and starts a root screen carrying source
 * id 42. top() drains the main looper and the pending fragment transactions before it reads the
 * container, so each assertion sees the screen that the last call left on top.
 */
package fr.zenberel.modules.common;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.ui.TestHostActivity;

import org.androidannotations.api.builder.FragmentBuilder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AbstractModuleFragmentTest {

    static class HandledItem extends BaseItem {
    }

    static class OtherItem extends BaseItem {
    }

    /** A module whose items (HandledItem) open a Screen marked "fromFactory". */
    static class ItemFactory extends BaseModuleFactory {
        @NonNull
        @Override
        public String getKey() {
            return "a2-items";
        }

        @Override
        public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {
            return null;
        }

        @Override
        public Object startModule(@NonNull Context context, @NonNull BaseItem item, boolean isFromConfig, @Nullable Action action) {
            // Gives a screen builder marked fromFactory for a HandledItem and null for anything
            // else; null tells the caller that this factory does not show the item.
            return item instanceof HandledItem ? new TestHostActivity.ScreenBuilder().arg("fromFactory", true) : null;
        }
    }

    private TestHostActivity activity;
    private FragmentManager fragments;

    @Before
    public void setUp() {
        // The factory has to be registered before any redirect asks Config for an item's UI.
        Config.registerFactory(new ItemFactory());
        activity = Robolectric.buildActivity(TestHostActivity.class).setup().get();
        fragments = activity.getSupportFragmentManager();
        // The root screen carries source id 42, which startFragmentGivesTheNewScreenThisSource
        // expects to be handed on to the screens it starts.
        activity.startFragment(new TestHostActivity.ScreenBuilder().arg("sourceIdArg", 42L));
    }

    private TestHostActivity.Screen top() {
        // Fragment transactions are posted to the main looper, so the looper is idled and pending
        // transactions are run before the lookup; otherwise the previous screen could still be
        // found.
        shadowOf(Looper.getMainLooper()).idle();
        fragments.executePendingTransactions();
        return (TestHostActivity.Screen) fragments.findFragmentById(R.id.container);
    }

    @Test
    public void redirectShowsTheUiTheFactoryGivesForTheItem() {
        TestHostActivity.Screen root = top();
        assertTrue(root.canRedirectDataModel(new HandledItem(), false));
        assertFalse(root.canRedirectDataModel(new OtherItem(), false));

        root.redirectDataModel(new HandledItem());
        TestHostActivity.Screen item = top();
        assertNotSame(root, item);
        assertTrue(item.getArguments().getBoolean("fromFactory"));
        // The root screen was started without a back stack entry, so a count of one means the
        // redirect pushed exactly one screen.
        assertEquals(1, fragments.getBackStackEntryCount());

        // removeCount 1: the item's screen takes the place of the current one
        item.redirectDataModel(new HandledItem(), false, 1, null);
        assertNotSame(item, top());
        // The replaced screen is detached and the count stays at one: with removeCount 1, one
        // entry is removed and one is pushed.
        assertFalse(item.isAdded());
        assertEquals(1, fragments.getBackStackEntryCount());

        // an item no factory shows changes nothing
        top().redirectDataModel(new OtherItem());
        assertEquals(1, fragments.getBackStackEntryCount());
    }

    @Test
    public void startFragmentGivesTheNewScreenThisSource() {
        top().startFragment(new TestHostActivity.ScreenBuilder());
        // The builder set no source id itself, so 42 can only come from the root screen that
        // started it.
        assertEquals(42L, top().getSourceId());
        assertEquals(1, fragments.getBackStackEntryCount());
    }
}
