/*
 * Describes a text element: createView makes a plain TextView, and configure, after the base class
 * has placed it, applies the line limit with end ellipsis, text size, color, bold style, all-caps
 * and a combined gravity. Text size is a percent of screen width turned into pixels by
 * convertSize.
 */
package fr.zenberel.modules.common.widget.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import fr.zenberel.modules.common.utils.ColorUtils;

public class TextViewCfg extends ViewCfg {

    // parameter
    private String text;
    private int maxLines;
    private int textColor;
    /**
     * Percent of screen width: on a 1080 px wide portrait screen the default 3.5 gives 37.8 px,
     * and landscape halves that; zero or less keeps the TextView's own size.
     */
    private float textSize = 3.5f;
    private HorizontalGravity hGravity = HorizontalGravity.CENTER;
    private VerticalGravity vGravity = VerticalGravity.CENTER;
    private boolean bold;
    private boolean uppercase;

    @Nullable
    public String getText() {
        return text;
    }

    public int getMaxLines() {
        return maxLines;
    }

    @ColorInt
    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        // Black is passed as the default; if this setter never runs the field stays 0, which is
        // transparent, and configure then leaves the TextView's own color.
        this.textColor = ColorUtils.parseRGBAColor(textColor, Color.BLACK);
    }

    public float getTextSize() {
        return textSize;
    }

    @NonNull
    public HorizontalGravity gethGravity() {
        return hGravity;
    }

    public void sethGravity(@Nullable HorizontalGravity hGravity) {
        this.hGravity = hGravity == null ? HorizontalGravity.CENTER : hGravity;
    }

    public VerticalGravity getvGravity() {
        return vGravity;
    }

    public void setvGravity(@Nullable VerticalGravity vGravity) {
        this.vGravity = vGravity == null ? VerticalGravity.CENTER : vGravity;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isUppercase() {
        return uppercase;
    }

    @Override
    @Nullable
    public View createView(@NonNull Context context) {
        return new TextView(context);
    }

    @Override
    public void configure(@NonNull ConstraintLayout parent, @NonNull View view) {
        super.configure(parent, view);
        // The cast assumes the view came from createView.
        TextView textView = (TextView) view;
        // Zero or negative maxLines means no line limit.
        textView.setMaxLines(maxLines > 0 ? maxLines : Integer.MAX_VALUE);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, convertSize(textView.getContext(), textSize));
        }
        if (textColor != Color.TRANSPARENT) {
            textView.setTextColor(textColor);
        }
        // Passing the current typeface keeps its family and only switches the style.
        textView.setTypeface(textView.getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL);
        textView.setAllCaps(uppercase);

        // apply gravity
        int gravity = 0;
        switch (vGravity) {
            case TOP:
                gravity = Gravity.TOP;
                break;
            case CENTER:
                gravity = Gravity.CENTER_VERTICAL;
                break;
            case BOTTOM:
                gravity = Gravity.BOTTOM;
                break;
        }
        switch (hGravity) {
            case LEFT:
                gravity = gravity | Gravity.LEFT;
                break;
            case CENTER:
                gravity = gravity | Gravity.CENTER_HORIZONTAL;
                break;
            case RIGHT:
                gravity = gravity | Gravity.RIGHT;
                break;
        }
        textView.setGravity(gravity);
    }
}
