/*
 * Builds dashboard widgets of the dynamic module from configuration 0, served by a stub CMS, and
 * checks what they show once their source data arrives. setUp resets Hawk and the cache, registers
 * the dynamic module factory, points rootUrl at the server and loads the configuration. build then
 * takes a widget holder from dashboard 1 and creates and initialises its view. waitUntil pumps the
 * main looper until that view has content. loadConfiguration is also called by
 * DynamicMapFragmentTest.
 */
package fr.zenberel.modules.dynamic.ui.widget;

import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.common.utils.UserPreferencesManager;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.FlippingWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.dynamic.ModuleDynamicFactory;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.stubs.CmsServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DynamicWidgetsTest {

    /**
     * Started in setUp and stopped in tearDown for each test.
     */
    private CmsServer server;

    @Before
    public void setUp() throws Exception {
        Hawk.init(RuntimeEnvironment.getApplication()).setEncryption(new NoEncryption()).build();
        CacheManager_.getInstance_(RuntimeEnvironment.getApplication()).clear();
        Config.registerFactory(new ModuleDynamicFactory());
        server = new CmsServer(new File("src/test/resources/cms/dynamicmap")).start();
        ClientConfig.getInstance().rootUrl = server.getRootUrl();
        loadConfiguration(0);
    }

    /** Loads the app's configuration from the CMS server that rootUrl names. */
    public static void loadConfiguration(int appId) throws InterruptedException {
        // Only the success callback counts the latch down. The error callback does nothing, so a
        // failed load shows up as the await below timing out.
        final CountDownLatch loaded = new CountDownLatch(1);
        new ConfigLoaderManager(RuntimeEnvironment.getApplication()).loadConfigurationOrTryDownload(appId, new ConfigLoaderManager.OnConfigurationLoaded() {
            @Override
            public void onConfigurationLoaded() {
                loaded.countDown();
            }

            @Override
            public void onConfigurationError() {
            }
        });
        // await returns false after 30 s without a load, and the assertion then fails the test.
        assertTrue(loaded.await(30, TimeUnit.SECONDS));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void numberWidgetShowsTheItemCount() throws Exception {
        BaseWidgetView view = build(0);
        // Index 0 must hold a NumberWidgetView, or this cast throws.
        TextView number = ((NumberWidgetView) view).number;
        // Waits until the number's text has at least one character.
        waitUntil(number, 1);
        // the item without a name does not count
        assertEquals("6", number.getText().toString());
        // The widget's name label comes from the configuration, not from the items.
        assertEquals("Places", view.name.getText().toString());
    }

    @Test
    public void flippingWidgetHoldsTheFirstItemsOfTheSource() throws Exception {
        FlippingWidgetView view = (FlippingWidgetView) build(1);
        // Waits until the flipper holds the widget's maximum number of children; the expected list
        // then gives the first items of the source in order.
        waitUntil(view.flipper, FlippingWidgetView.DEFAULT_MAX_ITEMS);
        assertEquals(Arrays.asList("Bakery", "Bookshop", "Museum", "Gallery"), names(view));
    }

    @Test
    public void flippingWidgetKeepsToTheSavedCategorySelection() throws Exception {
        // Written before build, because the widget reads the selection when it loads. With it set,
        // Bakery and Bookshop drop out, and later items fill the four places.
        new UserPreferencesManager().add("dynamic_preference_7", "72");
        FlippingWidgetView view = (FlippingWidgetView) build(1);
        waitUntil(view.flipper, 4);
        assertEquals(Arrays.asList("Museum", "Gallery", "Zoo", "Park"), names(view));
    }

    private static BaseWidgetView build(int index) {
        // index picks a widget holder of dashboard 1 in configuration order.
        WidgetHolder holder = Config.getInstance().getDashboard(1).getWidgetHolders().get(index);
        // The themed context lets the widget's layout resolve attributes from AppTheme when it
        // inflates.
        FrameLayout parent = new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        BaseWidgetView view = holder.getSource().getFactory().buildWidgetView(holder, parent);
        // init(holder) is what starts loading the widget's items; without it, waitUntil would run
        // out its rounds.
        view.init(holder);
        return view;
    }

    /** Idles the main looper until the flipper holds that many children, or the number a text. */
    private static void waitUntil(Object view, int count) throws InterruptedException {
        for (int round = 0; round < 3000 && (view instanceof TextView
                ? ((TextView) view).length() < count : ((android.view.ViewGroup) view).getChildCount() < count); round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // One last idle after the count is reached runs what the final update posted, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static List<String> names(FlippingWidgetView view) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.flipper.getChildCount(); i++) {
            // Reads each flipper child's name label in child order.
            names.add(((TextView) view.flipper.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }
}
