/*
 * Callback for choosing an item or a category, moving up to the parent category, and changing the
 * filter.
 */
package fr.zenberel.modules.dynamic.ui;

import android.support.annotation.NonNull;

import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Item;

public interface OnItemSelected {

    void onItemSelected(@NonNull Item item);

    void onCategorySelected(@NonNull Category category, boolean allowRedirect);

    void onParentCategorySelected();

    void onFilterChange();
}
