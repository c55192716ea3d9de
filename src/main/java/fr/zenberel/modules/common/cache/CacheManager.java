package fr.zenberel.modules.common.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Keeps values by key in memory and, when Serializable, in the app's cache folder, so they
 * outlive the process. execute() fetches off the main thread and calls back on the main thread.
 */
@EBean(scope = EBean.Scope.Singleton)
public class CacheManager {

    private static final String FOLDER = "lp_cache";

    public interface AsyncExecutor<T> {
        T execute() throws Exception;
    }

    public interface CacheCallback<T> {
        /**
         * fromCache tells a stored value from a fresh one. A stored value comes with the error of
         * the fetch that failed after it, if any.
         */
        void onDataRetrieved(@NonNull T data, boolean fromCache, @Nullable Exception e);

        /**
         * Nothing stored and the fetch failed.
         */
        void onDataNotRetrieved(Exception e);
    }

    @RootContext
    protected Context context;

    /**
     * How long a stored value is served by ASYNC_IF_NEEDED without a new fetch.
     */
    static final long MAX_AGE = 30000L;

    private final Map<String, Object> memory = new ConcurrentHashMap<>();
    /**
     * When each value was stored.
     */
    private final Map<String, Long> storedAt = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <T> void execute(@NonNull final String key, final int strategy, @NonNull final AsyncExecutor<T> executor, @NonNull final CacheCallback<T> callback) {
        ThreadUtils.executeOnBackground(new Runnable() {
            @Override
            public void run() {
                @SuppressWarnings("unchecked")
                final T cached = (T) get(key);
                if (cached != null) {
                    // A stale value is not given first: it only stands in for a failed fetch.
                    boolean stale = strategy == CacheStrategy.ASYNC_IF_NEEDED && System.currentTimeMillis() - storedAt.get(key) >= MAX_AGE;
                    if (!stale) {
                        deliver(callback, cached, true, null);
                        if (strategy == CacheStrategy.ASYNC_IF_NEEDED) {
                            return;
                        }
                    }
                }
                T fresh;
                Exception error = null;
                try {
                    fresh = executor.execute();
                    if (fresh == null) {
                        error = new IllegalStateException("No data for " + key);
                    }
                } catch (Exception e) {
                    fresh = null;
                    error = e;
                }
                if (fresh != null) {
                    put(key, fresh);
                    deliver(callback, fresh, false, null);
                } else if (cached != null) {
                    deliver(callback, cached, true, error);
                } else {
                    final Exception failure = error;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDataNotRetrieved(failure);
                        }
                    });
                }
            }
        });
    }

    private <T> void deliver(final CacheCallback<T> callback, final T data, final boolean fromCache, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDataRetrieved(data, fromCache, e);
            }
        });
    }

    /**
     * A null value removes the key. Values that are not Serializable stay in memory only.
     */
    public void put(@NonNull String key, @Nullable Object value) {
        File file = getFile(key);
        if (value == null) {
            memory.remove(key);
            //noinspection ResultOfMethodCallIgnored
            file.delete();
            return;
        }
        storedAt.put(key, System.currentTimeMillis());
        memory.put(key, value);
        if (value instanceof Serializable) {
            synchronized (this) {
                File tmp = new File(file.getPath() + ".tmp");
                try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
                    out.writeObject(value);
                } catch (Exception e) {
                    Logger.warn("Can't store %s", e, key);
                    //noinspection ResultOfMethodCallIgnored
                    tmp.delete();
                    return;
                }
                if (!tmp.renameTo(file)) {
                    Logger.warn("Can't store %s", key);
                }
            }
        }
    }

    @Nullable
    public Object get(@NonNull String key) {
        Object value = memory.get(key);
        if (value == null) {
            File file = getFile(key);
            if (file.exists()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    value = in.readObject();
                    storedAt.put(key, file.lastModified());
                    memory.put(key, value);
                } catch (Exception e) {
                    Logger.warn("Can't read %s", e, key);
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                }
            }
        }
        return value;
    }

    /**
     * Forgets every value, in memory and on disk.
     */
    public void clear() {
        memory.clear();
        File[] files = getFolder().listFiles();
        if (files != null) {
            for (File file : files) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
        }
    }

    private File getFolder() {
        File folder = new File(context.getCacheDir(), FOLDER);
        //noinspection ResultOfMethodCallIgnored
        folder.mkdirs();
        return folder;
    }

    private File getFile(String key) {
        StringBuilder name = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("SHA-1").digest(key.getBytes(Charset.forName("UTF-8")))) {
                name.append(String.format("%02x", b));
            }
        } catch (Exception e) {
            name.append(Integer.toHexString(key.hashCode()));
        }
        return new File(getFolder(), name.toString());
    }
}
