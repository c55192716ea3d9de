/*
 * Chooses the first screen of the practical-info module from three configuration flags, each taken
 * as true when absent. buildFragmentBuilder counts the enabled services and, when exactly one is
 * on, jumps straight to that service's screen through getFragmentBuilder; with zero, two or three
 * on it returns the menu fragment. getFragmentBuilder is also used by the menu to open the screen
 * for a tapped entry.
 */
package fr.zenberel.modules.practicalinfos;

import android.content.Context;
import android.support.annotation.NonNull;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.practicalinfos.core.model.InfosService;
import fr.zenberel.modules.practicalinfos.ui.InfosFragment_;
import fr.zenberel.modules.practicalinfos.ui.InfosTimeAndAccessFragment_;
import fr.zenberel.modules.practicalinfos.ui.MunicipalServiceFragment_;
import fr.zenberel.modules.practicalinfos.ui.UsefullNumberFragment_;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModulePracticalInfosFactory extends BaseModuleFactory {

	@NonNull
	@Override
	public String getKey() {
		return "practicalinfos";
	}

	@Override
	public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {
		InfosService serviceType = null;
		// serviceType is overwritten by each enabled flag, so with a count of one it holds the
		// only enabled service; for example, only municipalServicesEnabled true gives count 1 and
		// SERVICE, which opens MunicipalServiceFragment_.
		int enabledCount = 0;
		if (source.getBoolean("timesAndAccessEnabled", true)) {
			enabledCount++;
			serviceType = InfosService.HOURS;
		}
		if (source.getBoolean("municipalServicesEnabled", true)) {
			enabledCount++;
			serviceType = InfosService.SERVICE;
		}
		if (source.getBoolean("usefulNumbersEnabled", true)) {
			enabledCount++;
			serviceType = InfosService.PHONE_NUMBERS;
		}

		// A single enabled service opens its screen directly instead of the menu
		if (enabledCount == 1) {
			return getFragmentBuilder(serviceType);
		}
		return InfosFragment_.builder();
	}

	public static FragmentBuilder<?, ? extends AbstractModuleFragment> getFragmentBuilder(InfosService type) {
		switch (type) {
			case HOURS:
				return InfosTimeAndAccessFragment_.builder();
			case SERVICE:
				return MunicipalServiceFragment_.builder();
			case PHONE_NUMBERS:
				return UsefullNumberFragment_.builder();
			default:
				break;
		}
		return null;
	}
}
