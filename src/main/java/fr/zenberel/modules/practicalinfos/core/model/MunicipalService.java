package fr.zenberel.modules.practicalinfos.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * A municipal service and the numbers it can be reached at.
 */
public class MunicipalService implements Serializable {

	private List<PhoneNumber> services;

	public MunicipalService(List<PhoneNumber> services) {
		this.services = services;
	}

	public List<PhoneNumber> getServices() {
		return services;
	}
}
