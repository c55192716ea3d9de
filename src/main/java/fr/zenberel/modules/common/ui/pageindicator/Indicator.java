/*
 * Draws a horizontally centred row of dots, sized from the page count and the screen density; the
 * dot at the current position keeps the colour's own alpha and the others are drawn at a lower
 * alpha. Changing the count re-measures the view, while changing colour or position only redraws
 * it.
 */
package fr.zenberel.modules.common.ui.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, the current one filled and the others faded.
 */
public class Indicator extends View {

    private static final int DOT_RADIUS_DP = 3;
    private static final int DOT_SPACING_DP = 6;
    private static final int FADED_ALPHA = 0x66;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int numberOfIndicator;
    private int position;
    @ColorInt
    private int color = Color.WHITE;

    public Indicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Sizes are in dp and turned into pixels once; at density 2 the radius is 6 px and the gap
        // 12 px.
        float density = context.getResources().getDisplayMetrics().density;
        radius = DOT_RADIUS_DP * density;
        spacing = DOT_SPACING_DP * density;
    }

    public void setNumberOfIndicator(int numberOfIndicator) {
        this.numberOfIndicator = Math.max(0, numberOfIndicator);
        requestLayout();
        invalidate();
    }

    public void setColor(@ColorInt int color) {
        this.color = color;
        invalidate();
    }

    /**
     * The page shown; a position out of range fills no dot.
     */
    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted width is n dots plus n-1 gaps plus padding: 3 dots at density 2 give 3*12 +
        // 2*12 = 60 px before padding.
        int width = (int) Math.ceil(numberOfIndicator * 2 * radius + Math.max(0, numberOfIndicator - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = numberOfIndicator * 2 * radius + Math.max(0, numberOfIndicator - 1) * spacing;
        // The row is centred within the view's width, and x starts at the first dot's centre.
        float x = (getWidth() - total) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < numberOfIndicator; i++) {
            // Setting the colour on each pass also resets the alpha left over from the previous
            // faded dot.
            paint.setColor(color);
            if (i != position) {
                paint.setAlpha(FADED_ALPHA);
            }
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + spacing;
        }
    }
}
