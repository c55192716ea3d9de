/*
 * Checks that IntentUtils builds the right intent for each contact kind, and that its boolean
 * result says whether anything was started. Each launched intent is read from Robolectric's
 * ShadowApplication queue. A second test wraps the context so that store links throw
 * ActivityNotFoundException. It checks that the store launch falls back to the web page, and that
 * safelyStartActivity returns false instead of throwing.
 */
package fr.zenberel.modules.common.utils;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntentUtilsTest {

    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
    }

    private Intent next() {
        // Each call takes the oldest recorded intent off the queue and returns null once none
        // remain, so each launch can be read only once.
        return shadowApp.getNextStartedActivity();
    }

    @Test
    public void eachContactKindOpensItsIntent() {
        // The spaces around the number are trimmed, while the inner ones are kept in the tel: URI.
        assertTrue(IntentUtils.launchPhone(app, " 04 50 00 00 00 "));
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        assertEquals("04 50 00 00 00", dial.getData().getSchemeSpecificPart());

        // A list holding one number dials that number.
        IntentUtils.launchPhone(app, Arrays.asList("0600000000"));
        assertEquals("tel:0600000000", next().getDataString());

        assertTrue(IntentUtils.launchMail(app, "info@example.org", "Hello"));
        Intent mail = next();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:info@example.org", mail.getDataString());
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        assertTrue(IntentUtils.launchMap(app, "Town hall", 45.5, 6.25));
        // Both coordinates are written with six decimals, and the query repeats them with the
        // label in parentheses, URI-encoded.
        assertEquals("geo:45.500000,6.250000?q=" + Uri.encode("45.500000,6.250000(Town hall)"), next().getDataString());

        assertTrue(IntentUtils.launchWebBrowser(app, "www.example.org"));
        assertEquals("http://www.example.org", next().getDataString());

        // nothing to open
        assertFalse(IntentUtils.launchMail(app, "", null));
        assertFalse(IntentUtils.launchPhone(app, (String) null));
        // A null here proves that neither empty call queued an intent.
        assertNull(next());
    }

    @Test
    public void storeFallsBackToTheWebWhenNoStoreAppIsThere() {
        // a device without a store app: market links find no activity
        Context noStore = new ContextWrapper(app) {
            @Override
            public void startActivity(Intent intent) {
                // Only market links fail; any other intent reaches the application, so the queue
                // still records it.
                if ("market".equals(intent.getScheme())) {
                    throw new ActivityNotFoundException();
                }
                super.startActivity(intent);
            }
        };

        // The result is true because the web fallback was started.
        assertTrue(IntentUtils.launchPlayStore(noStore, "my.app"));
        assertEquals("https://play.google.com/store/apps/details?id=my.app", next().getDataString());
        // safelyStartActivity catches the exception and reports false.
        assertFalse(IntentUtils.safelyStartActivity(noStore, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=x"))));
    }
}
