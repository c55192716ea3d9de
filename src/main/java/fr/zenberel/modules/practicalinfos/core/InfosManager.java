/*
 * Loads the practical-info model for the current source id by handing a per-source cache key, the
 * caller's cache strategy and a network loader to the cache manager, which reports to the given
 * callback.
 */
package fr.zenberel.modules.practicalinfos.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.practicalinfos.core.model.PracticalInfo;
import fr.zenberel.modules.practicalinfos.core.rest.RestClientProxy;
import fr.zenberel.modules.practicalinfos.core.rest.converter.Converter;

import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class InfosManager extends AbstractManager {

	/**
	 * One cache entry per source: source id 42 gives ModulePracticalInfos_42, and Locale.US keeps
	 * the digits ASCII whatever the device locale.
	 */
	private static final String            CACHE_KEY_INFOS = "ModulePracticalInfos_%d";
	@Bean RestClientProxy restClient;
	@Bean CacheManager      cacheManager;

	public void retrievePracticalInfo(final int cacheStrategy,
									  CacheManager.CacheCallback<PracticalInfo> callback) {
		cacheManager.execute(String.format(Locale.US, CACHE_KEY_INFOS, getSourceId()),
							 cacheStrategy,
							 new CacheManager.AsyncExecutor<PracticalInfo>() {
								 @Override
								 public PracticalInfo execute() throws Exception {
									 // The loader asks the REST proxy for the same source id used
									 // in the key and maps the DTO to the model with Converter, so
									 // the cache entry and the network answer describe the same
									 // source.
									 return Converter.fromDTO(restClient
																	  .getPracticalInfo(getSourceId()));
								 }
							 },
							 callback);
	}
}
