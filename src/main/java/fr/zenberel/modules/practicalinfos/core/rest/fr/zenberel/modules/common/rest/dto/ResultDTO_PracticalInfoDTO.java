/*
 * Fixes ResultDTO's type argument to PracticalInfoDTO so a single Class object describes the full
 * response type.
 */
package fr.zenberel.modules.practicalinfos.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.practicalinfos.core.rest.dto.PracticalInfoDTO;

public class ResultDTO_PracticalInfoDTO
		extends ResultDTO<PracticalInfoDTO>
{
}
