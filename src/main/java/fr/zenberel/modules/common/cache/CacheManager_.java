/*
 * Supplies CacheManager's context. getInstance_ keeps one instance per application context, and a
 * newly built instance gets that context copied into the inherited context field by init_ before
 * it is returned.
 */
package fr.zenberel.modules.common.cache;

import android.content.Context;

public final class CacheManager_
    extends CacheManager
{
    private static CacheManager_ instance_;
    private Context context_;

    private CacheManager_(Context context) {
        context_ = context;
    }

    /**
     * One instance per application, so its memory is shared by every caller of that application.
     */
    public static synchronized CacheManager_ getInstance_(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // An application context other than the stored instance's replaces the instance, and the
        // new one starts with an empty memory map.
        if (instance_ == null || instance_.context_ != appContext) {
            instance_ = new CacheManager_(appContext);
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }
}
