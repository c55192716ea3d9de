/*
 * Builds an ItemAdapter for a context and fills its injected fields: the context itself, and
 * DynamicManager and LocationManager instances obtained for that context.
 */
package fr.zenberel.modules.dynamic.ui.adapter;

import android.content.Context;

import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.dynamic.core.DynamicManager_;

public final class ItemAdapter_
		extends ItemAdapter
{
	private Context context_;

	private ItemAdapter_(Context context) {
		context_ = context;
		init_();
	}

	public static ItemAdapter_ getInstance_(Context context) {
		return new ItemAdapter_(context);
	}

	private void init_() {
		context = context_;
		dynamicManager = DynamicManager_.getInstance_(context_);
		locationManager = LocationManager_.getInstance_(context_);
	}

	/**
	 * Rebinding replaces the context and fetches both managers again for it.
	 */
	public void rebind(Context context) {
		context_ = context;
		init_();
	}
}
