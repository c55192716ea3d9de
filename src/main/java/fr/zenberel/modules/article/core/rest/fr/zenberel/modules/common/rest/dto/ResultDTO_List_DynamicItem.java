/*
 * Fixes ResultDTO's type parameter to a DynamicItem list, so RestClient_ can pass a class literal.
 */
package fr.zenberel.modules.article.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.model.DynamicItem;
import fr.zenberel.modules.common.rest.dto.ResultDTO;

import java.util.List;

public class ResultDTO_List_DynamicItem extends ResultDTO<List<DynamicItem>> {
}
