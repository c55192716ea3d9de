/*
 * Base description of one layout element, deserialized from JSON with a type field selecting the
 * subclass. A caller gets a view from createView and passes it to configure, which converts
 * padding from percentages of screen width and then places the view in a ConstraintLayout between
 * percent guidelines that place adds for each axis. Subclasses call super first, then set their
 * own properties.
 */
package fr.zenberel.modules.common.widget.model;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v4.view.ViewCompat;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import fr.zenberel.modules.common.utils.ColorUtils;

import java.io.Serializable;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = ViewCfg.class, name = "view"),
        @JsonSubTypes.Type(value = TextViewCfg.class, name = "text"),
        @JsonSubTypes.Type(value = ImageViewCfg.class, name = "image"),
})
public class ViewCfg implements Serializable {

    // parameter
    private String id;
    // Edges are percentages of the parent measured inward from that side; -1 leaves the side
    // unconstrained.
    private float left = -1;
    private float right = -1;
    private float top = -1;
    private float bottom = -1;
    // Stays 0, transparent, unless setBackgroundColor parses a value, and configure applies it
    // either way.
    @ColorInt
    private int backgroundColor;
    private float paddingLeft;
    private float paddingRight;
    private float paddingTop;
    private float paddingBottom;
    private float alpha = 1;
    private float cornerRadius;

    @Nullable
    public String getId() {
        return id;
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    public float getTop() {
        return top;
    }

    public float getBottom() {
        return bottom;
    }

    @ColorInt
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = ColorUtils.parseRGBAColor(backgroundColor, Color.TRANSPARENT);
    }

    public float getPaddingLeft() {
        return paddingLeft;
    }

    public float getPaddingRight() {
        return paddingRight;
    }

    public float getPaddingTop() {
        return paddingTop;
    }

    public float getPaddingBottom() {
        return paddingBottom;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setPadding(float padding) {
        this.paddingLeft = padding;
        this.paddingRight = padding;
        this.paddingTop = padding;
        this.paddingBottom = padding;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    // Takes percent of the display width in pixels and halves it in landscape, so 5 gives 54 px on
    // a 1080 px portrait screen and 1920 × 5 / 100 / 2 = 48 px on a 1920 px landscape one.
    public static float convertSize(@NonNull Context context, float percent) {
        Resources res = context.getResources();
        float width = res.getDisplayMetrics().widthPixels;
        float value = width * percent / 100;
        boolean landscape = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape) {
            value = value / 2f;
        }
        return value;
    }

    @CallSuper
    public void configure(@NonNull ConstraintLayout parent, @NonNull View view) {
        // A view that already has a parent is left as is, so repeated calls do not add it twice;
        // subclasses still reapply their own settings after super returns.
        if (view.getParent() == null) {
            // Padding is truncated to whole pixels.
            int paddingLeft = (int) convertSize(view.getContext(), this.paddingLeft);
            int paddingRight = (int) convertSize(view.getContext(), this.paddingRight);
            int paddingTop = (int) convertSize(view.getContext(), this.paddingTop);
            int paddingBottom = (int) convertSize(view.getContext(), this.paddingBottom);
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            view.setAlpha(alpha);
            view.setBackgroundColor(backgroundColor);
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Left and right are placed with vertical guidelines and top and bottom with
            // horizontal ones; each call also writes the matching constraint ids into lp.
            lp.width = place(parent, left, right, ConstraintLayout.LayoutParams.VERTICAL, lp);
            lp.height = place(parent, top, bottom, ConstraintLayout.LayoutParams.HORIZONTAL, lp);
            // validate runs only after both axes have set their constraints, and before addView
            // uses the params.
            lp.validate();
            parent.addView(view, lp);
        }
    }

    private static int place(
            ConstraintLayout parent,
            float min,
            float max,
            int layoutOrientation,
            ConstraintLayout.LayoutParams lp) {
        // Both guidelines then sit at 50 percent, and because 50 + 50 = 100 the method returns
        // wrap content, so the view is centered on that line.
        if (min < 0 && max < 0) {
            // not constraints apply, choose center of parent
            min = 50;
            max = 50;
        }
        int minId = -1;
        int maxId = -1;
        if (min >= 0) {
            // add guideline min
            Guideline guideline = new Guideline(parent.getContext());
            // A generated id lets the view's constraint fields refer to this guideline.
            guideline.setId(ViewCompat.generateViewId());
            ConstraintLayout.LayoutParams guidelineLp = new ConstraintLayout.LayoutParams(
                    0,
                    0);
            guidelineLp.orientation = layoutOrientation;
            guidelineLp.guidePercent = min / 100;
            minId = guideline.getId();
            guideline.setLayoutParams(guidelineLp);
            if (layoutOrientation == ConstraintLayout.LayoutParams.VERTICAL) {
                lp.leftToLeft = minId;
            } else {
                lp.topToTop = minId;
            }
            parent.addView(guideline, guidelineLp);
        }
        if (max >= 0) {
            // add guideline max
            Guideline guideline = new Guideline(parent.getContext());
            guideline.setId(ViewCompat.generateViewId());
            ConstraintLayout.LayoutParams guidelineLp = new ConstraintLayout.LayoutParams(
                    0,
                    0);
            guidelineLp.orientation = layoutOrientation;
            // The end guideline is measured from the far side, so right = 20 gives guidePercent
            // 0.8.
            guidelineLp.guidePercent = 1 - max / 100;
            maxId = guideline.getId();
            guideline.setLayoutParams(guidelineLp);
            if (layoutOrientation == ConstraintLayout.LayoutParams.VERTICAL) {
                lp.rightToRight = maxId;
            } else {
                lp.bottomToBottom = maxId;
            }
            parent.addView(guideline, guidelineLp);
        }

        // layout param
        return min < 0 || max < 0 || min + max == 100 ? ViewGroup.LayoutParams.WRAP_CONTENT : ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
    }

    // The base class creates no view; TextViewCfg and ImageViewCfg return real ones.
    @Nullable
    public View createView(@NonNull Context context) {
        return null;
    }
}
