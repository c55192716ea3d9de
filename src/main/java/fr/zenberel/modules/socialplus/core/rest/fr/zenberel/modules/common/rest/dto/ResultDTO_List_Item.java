/*
 * Typed result wrapper binding the shared ResultDTO to a list of social Items.
 */
package fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.socialplus.core.model.Item;

import java.util.List;

public class ResultDTO_List_Item extends ResultDTO<List<Item>> {
}
