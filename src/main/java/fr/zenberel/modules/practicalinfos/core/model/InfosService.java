package fr.zenberel.modules.practicalinfos.core.model;

/**
 * The services of the practical-info module, each with its own screen.
 */
public enum InfosService {
	HOURS,
	SERVICE,
	PHONE_NUMBERS
}
