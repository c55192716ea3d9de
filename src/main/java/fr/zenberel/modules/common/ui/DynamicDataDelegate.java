package fr.zenberel.modules.common.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.DynamicData;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.List;

/**
 * Shows an article's live values (e.g. "Snow depth: 120 cm"), one line each.
 */
public final class DynamicDataDelegate {

    private DynamicDataDelegate() {
    }

    /**
     * Replaces the container's lines with the article's values; the container is hidden when
     * there are none.
     */
    public static void populate(@NonNull Article article, @Nullable ViewGroup container) {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        List<DynamicData> datas = article.getDynamicDatas();
        if (datas != null) {
            for (DynamicData data : datas) {
                String text = format(data);
                if (data != null && StringUtils.hasLength(text)) {
                    TextView line = new TextView(container.getContext());
                    line.setText(text);
                    container.addView(line, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
        container.setVisibility(container.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * "label: value unit", without the parts that are missing; null without a value.
     */
    @Nullable
    static String format(@Nullable DynamicData data) {
        if (data == null || !StringUtils.hasLength(data.getValue())) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        if (StringUtils.hasLength(data.getLabel())) {
            text.append(data.getLabel()).append(": ");
        }
        text.append(data.getValue());
        if (StringUtils.hasLength(data.getUnit())) {
            text.append(' ').append(data.getUnit());
        }
        return text.toString();
    }
}
