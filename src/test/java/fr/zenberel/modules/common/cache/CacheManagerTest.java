/*
 * Tests CacheManager, which answers a key from stored values and from an AsyncExecutor run off the
 * main thread, and reports through a CacheCallback, for two strategies and for a failing fetch.
 * Recorder turns each callback into a string in arrival order. Fetch counts its runs and throws
 * IOException when built with null. Both assert the thread they run on. setUp takes the shared
 * instance and clears it. waitFor idles the main looper until the expected number of callbacks has
 * arrived.
 */
package fr.zenberel.modules.common.cache;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    /** Records the calls a CacheManager makes, as "cached:x", "fresh:x", "cached:x!" (with error) or "error". */
    private static class Recorder implements CacheManager.CacheCallback<String> {
        /**
         * Calls in the order they arrive, so tests can compare the whole sequence, e.g. cached
         * then fresh.
         */
        final List<String> calls = new ArrayList<>();
        Exception error;

        @Override
        public void onDataRetrieved(String data, boolean fromCache, Exception e) {
            // Callbacks must arrive on the main thread, which is why waitFor has to idle the main
            // looper before they can run.
            assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
            calls.add((fromCache ? "cached:" : "fresh:") + data + (e != null ? "!" : ""));
        }

        @Override
        public void onDataNotRetrieved(Exception e) {
            error = e;
            calls.add("error");
        }
    }

    private static class Fetch implements CacheManager.AsyncExecutor<String> {
        final AtomicInteger count = new AtomicInteger();
        final String value;

        Fetch(String value) {
            this.value = value;
        }

        @Override
        public String execute() throws Exception {
            count.incrementAndGet();
            // The fetch must run off the main thread; a failure here surfaces as an exception from
            // execute.
            assertTrue(Looper.getMainLooper().getThread() != Thread.currentThread());
            if (value == null) {
                throw new IOException("offline");
            }
            return value;
        }
    }

    private CacheManager cacheManager;

    @Before
    public void setUp() {
        // Values are kept on disk and outlive an instance, so the shared instance is cleared to
        // keep one test's keys out of the next.
        cacheManager = CacheManager_.getInstance_(RuntimeEnvironment.getApplication());
        cacheManager.clear();
    }

    private static void waitFor(Recorder recorder, int calls) throws InterruptedException {
        // At most 3000 rounds of 10 ms, about 30 s, and it stops early once the recorder holds the
        // expected count.
        for (int i = 0; i < 3000 && recorder.calls.size() < calls; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // An extra pause and idle let any surplus callback land, so the exact-list assertions
        // catch a duplicate instead of passing early.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cacheThenAsyncGivesCachedThenFresh() throws Exception {
        cacheManager.put("news", "old");
        Recorder recorder = new Recorder();
        Fetch fetch = new Fetch("new");

        cacheManager.execute("news", CacheStrategy.CACHE_THEN_ASYNC, fetch, recorder);
        waitFor(recorder, 2);

        assertEquals(Arrays.asList("cached:old", "fresh:new"), recorder.calls);
        // The fresh value replaced the old one under the same key.
        assertEquals("new", cacheManager.get("news"));
    }

    @Test
    public void asyncIfNeededFetchesOnlyWithoutCachedValue() throws Exception {
        Fetch fetch = new Fetch("first");
        Recorder first = new Recorder();
        cacheManager.execute("agenda", CacheStrategy.ASYNC_IF_NEEDED, fetch, first);
        waitFor(first, 1);

        Recorder second = new Recorder();
        cacheManager.execute("agenda", CacheStrategy.ASYNC_IF_NEEDED, fetch, second);
        waitFor(second, 1);

        assertEquals(Arrays.asList("fresh:first"), first.calls);
        assertEquals(Arrays.asList("cached:first"), second.calls);
        // The second request was answered from storage alone; execute ran only once.
        assertEquals(1, fetch.count.get());

        // a value stored longer ago is fetched again, e.g. for a tile's timed refresh
        for (File file : new File(RuntimeEnvironment.getApplication().getCacheDir(), "lp_cache").listFiles()) {
            // Every stored file under lp_cache is dated MAX_AGE back, which makes it old enough to
            // be fetched again.
            assertTrue(file.setLastModified(System.currentTimeMillis() - CacheManager.MAX_AGE));
        }
        // A new instance with its context set by hand knows only what is on disk, not the memory
        // of the shared instance.
        CacheManager restarted = new CacheManager();
        restarted.context = RuntimeEnvironment.getApplication();
        Recorder third = new Recorder();
        restarted.execute("agenda", CacheStrategy.ASYNC_IF_NEEDED, new Fetch("second"), third);
        waitFor(third, 1);
        assertEquals(Arrays.asList("fresh:second"), third.calls);
    }

    @Test
    public void valuesOutliveTheInstanceOnDiskAndClearForgetsThem() {
        cacheManager.put("favourites", new ArrayList<>(Arrays.asList("a", "b")));

        CacheManager other = new CacheManager();
        other.context = RuntimeEnvironment.getApplication();
        // A second instance reads back an equal list, so the value was kept on disk and not only
        // in memory.
        assertEquals(Arrays.asList("a", "b"), other.get("favourites"));

        other.clear();
        CacheManager third = new CacheManager();
        third.context = RuntimeEnvironment.getApplication();
        // Clearing through one instance removed the files, so a third instance finds nothing.
        assertNull(third.get("favourites"));
    }

    @Test
    public void failedFetchGivesErrorOrTheCachedValueWithTheError() throws Exception {
        Recorder nothingCached = new Recorder();
        cacheManager.execute("infos", CacheStrategy.CACHE_THEN_ASYNC, new Fetch(null), nothingCached);
        waitFor(nothingCached, 1);
        // With nothing stored, a failed fetch gives only onDataNotRetrieved, carrying the
        // executor's exception.
        assertEquals(Arrays.asList("error"), nothingCached.calls);
        assertEquals("offline", nothingCached.error.getMessage());

        cacheManager.put("infos", "kept");
        Recorder cached = new Recorder();
        cacheManager.execute("infos", CacheStrategy.CACHE_THEN_ASYNC, new Fetch(null), cached);
        waitFor(cached, 2);
        // With a value stored, it is delivered first, then delivered again with the error flagged
        // by the trailing "!", and the failed fetch leaves the stored value as it was.
        assertEquals(Arrays.asList("cached:kept", "cached:kept!"), cached.calls);
        assertEquals("kept", cacheManager.get("infos"));
    }
}
