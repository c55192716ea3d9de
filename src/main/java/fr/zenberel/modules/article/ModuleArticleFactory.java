/*
 * Builds the article module's UI. buildFragmentBuilder reads an "article" id and an optional
 * "type" from the Source, loads the matching BaseItem and asks Config for its UI: a
 * FragmentBuilder is returned, any other UI is shown through the ModuleFragmentListener context
 * and null is returned. startModule maps an Article to a PDF or article fragment builder, a
 * Contact to a ContactDialog and anything else to null. Widgets are ArticleWidgetView instances
 * and the module is registered under the key "article".
 */
package fr.zenberel.modules.article;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import fr.zenberel.components.pdf.PDFFragment_;
import fr.zenberel.modules.article.ui.ArticleFragment_;
import fr.zenberel.modules.article.ui.ContactDialog;
import fr.zenberel.modules.article.ui.widget.ArticleWidgetView;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.Contact;
import fr.zenberel.modules.common.model.item.DynamicType;
import fr.zenberel.modules.common.utils.EnumUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleArticleFactory extends BaseModuleFactory {
    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull final Context context, @NonNull final Source source) {
        // 0 is both the default and the "no article" value, so a missing key skips straight to
        // returning null.
        final long id = source.getLong("article", 0L);
        if (id != 0L) {
            try {
                // The "type" string is turned into a DynamicType, with ARTICLE given as the
                // fallback value.
                final BaseItem dataModel = BaseItem.get(id, EnumUtils.safeValueOf(DynamicType.class, source.getString("type"), DynamicType.ARTICLE));
                if (dataModel != null) {
                    final Object ui = Config.getInstance().getDataModelUi(context, dataModel, false, null);
                    if (ui instanceof FragmentBuilder) {
                        //noinspection unchecked
                        return (FragmentBuilder<?, ? extends AbstractModuleFragment>) ui;
                    }
                    // A UI that is not a fragment builder, such as a dialog, is shown directly
                    // when the context can host it; the method still returns null.
                    if (context instanceof ModuleFragmentListener) {
                        Config.showUi((ModuleFragmentListener) context, ui);
                    }
                }
            } catch (final Throwable t) {
                // Any failure while loading or building is only logged, and the method then
                // returns null like the other failed cases.
                Logger.error("", t);
            }
        }
        return null;
    }

    @Override
    public BaseWidgetView buildDynamicWidgetView(@NonNull final WidgetHolder holder, @NonNull final ViewGroup parent) {
        return new ArticleWidgetView(parent, holder.getTileView());
    }

    @Nullable
    @Override
    public Object startModule(@NonNull final Context context, @NonNull final BaseItem item, final boolean isFromConfig, @Nullable final Action action) {
        if (item instanceof Article) {
            // Articles return a fragment builder, with the id passed as a string; a PDF article
            // opens its document.
            if (item.getType() == DynamicType.PDF) {
                // A PDF article opens its document, with the item's name passed along with its id.
                return PDFFragment_.builder().id(String.valueOf(item.getId())).name(item.getName());
            }
            return ArticleFragment_.builder().id(String.valueOf(item.getId()));
        }
        if (item instanceof Contact) {
            // A contact opens a dialog; the dialog is returned rather than shown here.
            return new ContactDialog(context, (Contact) item);
        }
        return null;
    }

    @NonNull
    @Override
    public String getKey() {
        return "article";
    }
}
