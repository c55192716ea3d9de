/*
 * Fixes ResultDTO's type parameter to Article, so RestClient_ can pass it as a class literal.
 */
package fr.zenberel.modules.article.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.rest.dto.ResultDTO;

public class ResultDTO_Article extends ResultDTO<Article> {
}
