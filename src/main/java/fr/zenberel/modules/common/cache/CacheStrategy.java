package fr.zenberel.modules.common.cache;

/**
 * How CacheManager.execute serves a value.
 */
public final class CacheStrategy {

    /**
     * The cached value when one was stored less than CacheManager.MAX_AGE ago, else a fetch (the
     * older cached value, if any, stands in when the fetch fails).
     */
    public static final int ASYNC_IF_NEEDED = 0;

    /**
     * The cached value when there is one, then always a fetch, whose value follows.
     */
    public static final int CACHE_THEN_ASYNC = 1;

    private CacheStrategy() {
    }
}
