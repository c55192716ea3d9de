/*
 * A non-generic subclass that gives Jackson the concrete type ResultDTO<List<Item>> to decode
 * into.
 */
package fr.zenberel.modules.dynamic.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.dynamic.core.model.Item;

import java.util.List;

public class ResultDTO_List_Item
		extends ResultDTO<List<Item>>
{
}
