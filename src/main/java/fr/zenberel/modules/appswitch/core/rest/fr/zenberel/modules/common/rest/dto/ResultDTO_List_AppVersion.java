/*
 * A concrete result type carrying a list of app versions.
 */
package fr.zenberel.modules.appswitch.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.appswitch.core.model.AppVersion;
import fr.zenberel.modules.common.rest.dto.ResultDTO;

import java.util.List;

/**
 * Subclassing fixes the List<AppVersion> type argument, which reflection can read from the generic
 * superclass.
 */
public class ResultDTO_List_AppVersion extends ResultDTO<List<AppVersion>> {
}
