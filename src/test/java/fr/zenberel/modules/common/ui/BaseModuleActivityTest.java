/*
 * Drives BaseModuleActivity's screen navigation through TestHostActivity. Screens are started from
 * a builder or passed as a ready fragment, and the stack is read back through the support
 * FragmentManager. top() settles the main looper and pending transactions before it reads the
 * container, so each assertion sees committed state. The tests cover a root screen against stacked
 * ones, how far removeFragment pops, and Back being offered to the top screen before the activity.
 */
package fr.zenberel.modules.common.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import fr.zenberel.modules.common.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseModuleActivityTest {

    private TestHostActivity activity;
    private FragmentManager fragments;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its container exists
        // before any screen is added.
        activity = Robolectric.buildActivity(TestHostActivity.class).setup().get();
        fragments = activity.getSupportFragmentManager();
    }

    /**
     * Commits can be queued on the main looper rather than run at once. Idling the looper, then
     * executing the pending transactions, makes findFragmentById see the latest screen.
     */
    private Fragment top() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        fragments.executePendingTransactions();
        return fragments.findFragmentById(R.id.container);
    }

    @Test
    public void firstScreenIsRootOthersStackAndRootClearsTheStack() {
        activity.startFragment(new TestHostActivity.ScreenBuilder());
        Fragment first = top();
        assertTrue(first instanceof TestHostActivity.Screen);
        // The first screen gets no back stack entry, and the title comes from its getDefaultTitle.
        assertEquals(0, fragments.getBackStackEntryCount());
        assertEquals("Screen", activity.getTitle().toString());

        activity.startFragment(new TestHostActivity.ScreenBuilder());
        Fragment second = top();
        assertEquals(1, fragments.getBackStackEntryCount());

        TestHostActivity.Screen root = new TestHostActivity.ScreenBuilder().build();
        // With the last flag set, the given fragment becomes the new root: the stack empties and
        // the stacked screen is removed.
        activity.startFragmentWithTag(null, root, false, true);
        assertSame(root, top());
        assertEquals(0, fragments.getBackStackEntryCount());
        assertFalse(second.isAdded());
    }

    @Test
    public void removeFragmentPopsTheStackThenTheRoot() {
        activity.startFragment(new TestHostActivity.ScreenBuilder());
        Fragment root = top();
        activity.startFragment(new TestHostActivity.ScreenBuilder());
        activity.startFragment(new TestHostActivity.ScreenBuilder());
        top();

        // One pop takes the stack from 2 entries to 1. Popping 2 then removes the last entry and
        // the root, which leaves the container empty.
        activity.removeFragment(1);
        assertEquals(1, fragments.getBackStackEntryCount());
        activity.removeFragment(2);
        assertEquals(0, fragments.getBackStackEntryCount());
        assertNull(top());
        assertFalse(root.isAdded());
    }

    @Test
    public void backGoesToTheTopScreenFirst() {
        activity.startFragment(new TestHostActivity.ScreenBuilder());
        activity.startFragment(new TestHostActivity.ScreenBuilder());
        TestHostActivity.Screen second = (TestHostActivity.Screen) top();

        // Screen.onBackPressed returns true here, so the activity must keep the screen on top.
        second.consumeBack = true;
        activity.onBackPressed();
        assertSame(second, top());

        second.consumeBack = false;
        // Now that the screen declines Back, the activity pops the stack instead.
        activity.onBackPressed();
        assertEquals(0, fragments.getBackStackEntryCount());
        assertFalse(second.isAdded());
    }
}
