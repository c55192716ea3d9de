/*
 * A non-generic subclass that gives Jackson the concrete type ResultDTO<Configuration> to decode.
 */
package fr.zenberel.modules.dynamic.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.dynamic.core.model.Configuration;

public class ResultDTO_Configuration
		extends ResultDTO<Configuration>
{
}
