/*
 * Carries one source's practical information as Converter.fromDTO builds it: for each of the
 * hours, municipal-services and useful-numbers screens, an enabled flag and that screen's content.
 * The constructor sets every field once, and the getters only read them.
 */
package fr.zenberel.modules.practicalinfos.core.model;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

/**
 * The practical information of one source: which services are enabled and their content.
 */
public class PracticalInfo implements Serializable {

	/**
	 * Each flag is copied unchanged from the DTO and does not depend on the matching content, so a
	 * section can be enabled while its list is empty or timeAndAccess is null.
	 */
	private boolean timeAndAccessEnabled;
	private boolean municipalServicesEnabled;
	private boolean usefullNumbersEnabled;
	/**
	 * Null when the CMS sent no times-and-access block; the converter puts no empty placeholder in
	 * its place.
	 */
	@Nullable private TimeAndAccess timeAndAccess;
	private List<MunicipalService> municipalServices;
	private List<PhoneNumber> usefullNumbers;

	public PracticalInfo(boolean timeAndAccessEnabled, boolean municipalServicesEnabled, boolean usefullNumbersEnabled,
						 @Nullable TimeAndAccess timeAndAccess, List<MunicipalService> municipalServices,
						 List<PhoneNumber> usefullNumbers) {
		this.timeAndAccessEnabled = timeAndAccessEnabled;
		this.municipalServicesEnabled = municipalServicesEnabled;
		this.usefullNumbersEnabled = usefullNumbersEnabled;
		this.timeAndAccess = timeAndAccess;
		this.municipalServices = municipalServices;
		this.usefullNumbers = usefullNumbers;
	}

	public boolean isTimeAndAccessEnabled() {
		return timeAndAccessEnabled;
	}

	public boolean isMunicipalServicesEnabled() {
		return municipalServicesEnabled;
	}

	public boolean isUsefullNumbersEnabled() {
		return usefullNumbersEnabled;
	}

	@Nullable
	public TimeAndAccess getTimeAndAccess() {
		return timeAndAccess;
	}

	public List<MunicipalService> getMunicipalServices() {
		return municipalServices;
	}

	public List<PhoneNumber> getUsefullNumbers() {
		return usefullNumbers;
	}
}
