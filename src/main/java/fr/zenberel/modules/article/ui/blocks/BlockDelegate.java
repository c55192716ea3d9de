/*
 * Base for the article's section blocks. Each block holds the article and the ViewStub it may
 * fill, and subclasses inflate the stub in init when the article has content for that section. The
 * stub is held weakly, so get() must be checked for null before inflating.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.ViewStub;
import android.widget.TextView;

import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.utils.StringUtils;

import java.lang.ref.WeakReference;

public abstract class BlockDelegate {

    protected Article article;

    protected WeakReference<ViewStub> viewStub;

    public BlockDelegate(Article article, ViewStub viewStub) {
        this.article = article;
        this.viewStub = new WeakReference<>(viewStub);
    }

    public abstract void init(@NonNull Context context);

    protected void applySectionStyle(TextView view, @StringRes int textId) {
        view.setText(textId);
    }

    void applyHTML(TextView view, String content) {
        // The raw content goes through getFormattedString before it is parsed as HTML.
        view.setText(StringUtils.fromHtml(StringUtils.getFormattedString(content)));
    }
}
