/*
 * Typed result wrapper binding the shared ResultDTO to a Void payload.
 */
package fr.zenberel.modules.notifications.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;

public class ResultDTO_Void extends ResultDTO<Void> {
}
