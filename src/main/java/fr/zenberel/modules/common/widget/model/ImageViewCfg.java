/*
 * Describes an image element: createView builds a rounded image view, and configure first lets the
 * base class size, pad and attach it. It then sets the corner radius from a percent of screen
 * width and applies the tint as a color filter.
 */
package fr.zenberel.modules.common.widget.model;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import com.makeramen.roundedimageview.RoundedImageView;

import fr.zenberel.modules.common.utils.ColorUtils;

public class ImageViewCfg extends ViewCfg {

    @ColorInt
    private int tintColor;

    @ColorInt
    public int getTintColor() {
        return tintColor;
    }

    public void setTintColor(String tintColor) {
        this.tintColor = ColorUtils.parseRGBAColor(tintColor, Color.TRANSPARENT);
    }

    @Override
    @Nullable
    public View createView(@NonNull Context context) {
        return new RoundedImageView(context);
    }

    @Override
    public void configure(@NonNull ConstraintLayout parent, @NonNull View view) {
        super.configure(parent, view);
        if (view instanceof RoundedImageView) {
            RoundedImageView imageView = (RoundedImageView) view;
            imageView.setCornerRadius(convertSize(view.getContext(), getCornerRadius()));
            // Transparent is both the parse fallback and the unset field value, so it means no
            // tint; a tint given as fully transparent is skipped as well.
            if (tintColor != Color.TRANSPARENT) {
                imageView.setColorFilter(tintColor);
            }
        }
    }
}
