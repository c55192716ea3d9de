/*
 * Builds an InfosManager tied to a context: each getInstance_ call returns a new instance whose
 * REST proxy and cache manager are obtained from that context.
 */
package fr.zenberel.modules.practicalinfos.core;

import android.content.Context;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.practicalinfos.core.rest.RestClientProxy_;

public final class InfosManager_
		extends InfosManager
{
	private Context context_;

	private InfosManager_(Context context) {
		context_ = context;
		init_();
	}

	public static InfosManager_ getInstance_(Context context) {
		return new InfosManager_(context);
	}

	private void init_() {
		restClient = RestClientProxy_.getInstance_(context_);
		cacheManager = CacheManager_.getInstance_(context_);
	}

	/**
	 * Swaps the context and rewires both collaborators from it.
	 */
	public void rebind(Context context) {
		context_ = context;
		init_();
	}
}
