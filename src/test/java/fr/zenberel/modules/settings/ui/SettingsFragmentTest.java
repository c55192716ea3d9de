/*
 * Tests the settings fragment against a stub CMS server: which preferences show for city and
 * mountain customers, how choosing a season version changes the app id that later configuration
 * loads use, the hidden id copy behind repeated taps on the version entry, and the terms and
 * tutorial links. setUp loads the configuration of app 1 before each test. show() sets the shared
 * customer type, then builds a new host activity and a new fragment that read it. tearDown resets
 * the customer type and the loader's private static temporaryAppId, because both would otherwise
 * carry over to the next test.
 */
package fr.zenberel.modules.settings.ui;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.widget.Button;
import android.widget.TextView;

import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.common.ui.TestHostActivity;
import fr.zenberel.modules.common.ui.WebViewActivity_;
import fr.zenberel.modules.settings.R;
import fr.zenberel.modules.tutorial.ui.TutorialActivity;
import fr.zenberel.stubs.CmsServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private CmsServer server;
    private TestHostActivity activity;
    private SettingsFragment fragment;

    @Before
    public void setUp() throws Exception {
        // Fixes the default locale so the English texts expected below do not depend on the
        // machine running the tests.
        Locale.setDefault(Locale.ENGLISH);
        server = new CmsServer(new File("src/test/resources/cms/settings")).start();
        ClientConfig.getInstance().rootUrl = server.getRootUrl();
        // Every test starts from app 1's configuration, which is why the version list below shows
        // "1" as selected.
        loadConfiguration(1);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        ClientConfig.getInstance().customerType = ClientConfig.CUSTOMER_TYPE_CITY;
        // Choosing a version stores a temporary id in this private static field; resetting it by
        // reflection keeps later loads on app 1.
        Field temporary = ConfigLoaderManager.class.getDeclaredField("temporaryAppId");
        temporary.setAccessible(true);
        temporary.set(null, null);
    }

    @Test
    public void cityHidesMountainEntriesAndMountainShowsTheVersions() {
        show(ClientConfig.CUSTOMER_TYPE_CITY);
        // None of these five preferences shows for a city customer.
        for (int key : new int[]{R.string.preference_section_i18n_key, R.string.preference_version_key,
                R.string.preference_distance_key, R.string.preference_temperature_key, R.string.preference_help_key}) {
            assertFalse(preference(key).isVisible());
        }
        assertTrue(preference(R.string.preference_language_key).isVisible());
        assertFalse("no terms URL given", preference(R.string.preference_cgu_key).isVisible());

        show(ClientConfig.CUSTOMER_TYPE_MOUNTAIN);
        ListPreference versions = (ListPreference) preference(R.string.preference_version_key);
        assertTrue(versions.isVisible());
        // The season entries come from the configuration the stub serves; the selected value "1"
        // is the id loaded in setUp.
        assertEquals(Arrays.<CharSequence>asList("Summer", "Winter"), Arrays.asList(versions.getEntries()));
        assertEquals("1", versions.getValue());
    }

    @Test
    public void choosingAVersionForcesItsIdAndOffersARestart() throws Exception {
        show(ClientConfig.CUSTOMER_TYPE_MOUNTAIN);
        ((ListPreference) preference(R.string.preference_version_key)).setValue("2");
        // Idling runs the work the value change posted, so the restart dialog exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.season_restart), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Loading without an explicit id must now pick the id forced by choosing version "2".
        loadConfiguration(null);
        assertEquals(2, Config.getInstance().getId());
    }

    @Test
    public void fourthTapOnTheVersionCopiesTheIds() {
        show(ClientConfig.CUSTOMER_TYPE_CITY);
        Preference version = preference(R.string.preference_info_version_key);
        // Only the start of the title is checked.
        assertTrue(version.getTitle().toString().startsWith("1.0 (2019051415)-127"));
        // The first three taps are not handled; the fourth returns true, copies the ids and opens
        // a dialog.
        for (int i = 0; i < 3; i++) {
            assertFalse(fragment.onPreferenceTreeClick(version));
        }
        assertTrue(fragment.onPreferenceTreeClick(version));

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String ids = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // Passing ids as the message shows the whole copied text when the check fails.
        assertTrue(ids, ids.contains("\nUid : " + SettingsManager_.getInstance_(activity).getUid()));
        assertTrue(ids.contains("\nPush Id : "));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void termsOpenTheWebViewAndTheTutorialShowsItsScreens() {
        // A terms URL given to the fragment is what makes the terms entry visible.
        show(ClientConfig.CUSTOMER_TYPE_CITY, "https://example.org/terms");
        assertTrue(preference(R.string.preference_cgu_key).isVisible());
        assertTrue(fragment.onPreferenceTreeClick(preference(R.string.preference_cgu_key)));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/terms", web.getStringExtra(WebViewActivity_.URL_EXTRA));

        assertTrue(preference(R.string.preference_tutorial_key).isVisible());
        assertTrue(fragment.onPreferenceTreeClick(preference(R.string.preference_tutorial_key)));
        Intent tutorialIntent = shadowOf(activity).getNextStartedActivity();
        // The tutorial is built from the intent the settings started, so it gets whatever extras
        // the settings put there.
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, tutorialIntent).setup().get();
        assertEquals("Welcome", ((TextView) tutorial.findViewById(fr.zenberel.modules.tutorial.R.id.tutorialTitle)).getText().toString());
        Button next = tutorial.findViewById(fr.zenberel.modules.tutorial.R.id.tutorialNext);
        next.performClick();
        // The first Next moves to the second screen; the second Next, on the last screen, finishes
        // the activity.
        assertEquals("Tap a tile.", ((TextView) tutorial.findViewById(fr.zenberel.modules.tutorial.R.id.tutorialText)).getText().toString());
        next.performClick();
        assertTrue(tutorial.isFinishing());
    }

    private void show(String customerType) {
        show(customerType, null);
    }

    private void show(String customerType, String cguUrl) {
        ClientConfig.getInstance().customerType = customerType;
        activity = Robolectric.buildActivity(TestHostActivity.class).setup().get();
        fragment = SettingsFragment_.builder().build();
        // The terms URL is set before the commit, so it is in place when the fragment creates its
        // preferences.
        fragment.setCguUrl(cguUrl);
        // commitNow runs the transaction at once, so the preferences can be looked up when show()
        // returns.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Preference preference(int key) {
        return fragment.findPreference(activity.getString(key));
    }

    private static void loadConfiguration(Integer appId) throws InterruptedException {
        // Both callbacks count down, so the wait ends whether the load succeeds or fails; the
        // assertion only checks that a callback came within 30 seconds.
        final CountDownLatch latch = new CountDownLatch(1);
        ConfigLoaderManager.OnConfigurationLoaded callback = new ConfigLoaderManager.OnConfigurationLoaded() {
            @Override
            public void onConfigurationLoaded() {
                latch.countDown();
            }

            @Override
            public void onConfigurationError() {
                latch.countDown();
            }
        };
        ConfigLoaderManager loader = new ConfigLoaderManager(RuntimeEnvironment.getApplication());
        if (appId != null) {
            loader.loadConfigurationOrTryDownload(appId, callback);
        } else {
            loader.loadConfigurationOrTryDownload(callback);
        }
        assertTrue(latch.await(30, TimeUnit.SECONDS));
    }
}
