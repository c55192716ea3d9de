/*
 * Tests two static entry points of Config. getDataModelUi asks each registered factory for an
 * item's UI and opens Network items as link intents itself. showUi hands a fragment builder to the
 * listener and shows a dialog itself. PollFactory answers only for Poll items, with the object it
 * was given or with null. Builder is an empty FragmentBuilder; the test checks only its identity.
 */
package fr.zenberel.modules.common.config;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.DynamicType;
import fr.zenberel.modules.common.model.item.Network;
import fr.zenberel.modules.common.ui.WebViewActivity_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    /** An item kind that no module of the app opens. */
    static class Poll extends BaseItem {
    }

    /** Opens polls only (returns the given UI), or nothing at all when ui is null. */
    static class PollFactory extends BaseModuleFactory {
        private final String key;
        private final Object ui;

        PollFactory(String key, Object ui) {
            this.key = key;
            this.ui = ui;
        }

        @NonNull
        @Override
        public String getKey() {
            return key;
        }

        @Override
        public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {
            return null;
        }

        @Override
        public Object startModule(@NonNull Context context, @NonNull BaseItem item, boolean isFromConfig, @Nullable Action action) {
            // A null answer, for a non-poll item or a factory built with null, tells Config to ask
            // another factory.
            return item instanceof Poll ? ui : null;
        }
    }

    static class Builder extends FragmentBuilder<Builder, AbstractModuleFragment> {
        @Override
        public AbstractModuleFragment build() {
            return null;
        }
    }

    @Test
    public void getDataModelUiAsksTheFactoriesInTurnThenOpensLinks() {
        Context context = RuntimeEnvironment.getApplication();
        // The silent factory answers null for a poll, so getting "poll screen" back shows that
        // Config goes on to the next factory after a null.
        Config.registerFactory(new PollFactory("test-silent", null));
        Config.registerFactory(new PollFactory("test-poll", "poll screen"));

        assertEquals("poll screen", Config.getInstance().getDataModelUi(context, new Poll(), false, null));

        // A link flagged true is opened outside the app with an ACTION_VIEW intent on its URL.
        Intent link = (Intent) Config.getInstance().getDataModelUi(context, new Network("Site", "https://example.org/a", true), true, null);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.org/a", link.getDataString());
        // A link flagged false opens WebViewActivity_ inside the app, with the URL as an extra.
        Intent inApp = (Intent) Config.getInstance().getDataModelUi(context, new Network("Site", "https://example.org/b", false), true, null);
        assertEquals(WebViewActivity_.class.getName(), inApp.getComponent().getClassName());
        assertEquals("https://example.org/b", inApp.getStringExtra(WebViewActivity_.URL_EXTRA));

        // A video item that none of the registered factories answers for gives null.
        assertNull(Config.getInstance().getDataModelUi(context, BaseItem.get(5, DynamicType.VIDEO), true, null));
    }

    @Test
    public void showUiStartsAFragmentBuilderOrShowsADialog() {
        final List<Object> started = new ArrayList<>();
        // Only startFragment records anything; the other callbacks are not needed here.
        ModuleFragmentListener listener = new ModuleFragmentListener() {
            public void setLoadingState(boolean loading) {
            }

            public void setModuleTitle(@Nullable String title) {
            }

            public void setFullscreen(boolean fullscreen) {
            }

            public void startFragment(@NonNull FragmentBuilder<?, ? extends AbstractModuleFragment> builder) {
                started.add(builder);
            }

            public void removeFragment(int count) {
            }
        };
        Builder builder = new Builder();
        // A fragment builder is passed unchanged to the listener's startFragment.
        Config.showUi(listener, builder);
        assertEquals(1, started.size());
        assertSame(builder, started.get(0));

        Dialog dialog = new Dialog(RuntimeEnvironment.getApplication());
        // A dialog is shown by showUi itself.
        Config.showUi(listener, dialog);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
    }
}
